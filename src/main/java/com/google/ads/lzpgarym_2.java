package com.google.ads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Random;

final class lzpgarym_2 extends WebViewClient {

    final GoogleAdView lzpgarym;

    private long rmcpqhsy = 0;

    private Random sssmgcrm = new Random();

    boolean hfyeowam;

    private lzpgarym_2(final GoogleAdView adView) {
        this.lzpgarym = adView;
    }

    lzpgarym_2(final GoogleAdView googleAdView, final byte b) {
        this(googleAdView);
    }

    /**
     * Clears the pending-load flag so a later finish event is ignored.
     */
    static void access$1300(final lzpgarym_2 client) {
        client.hfyeowam = false;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String s) {
        final boolean b = true;
        super.onPageFinished(webView, s);
        // Only a data URL load announced by onPageStarted counts. Clearing the flag keeps a
        // repeated finish event from running this twice.
        if (!this.hfyeowam || !URLUtil.isDataUrl(s)) {
            return;
        }
        this.hfyeowam = false;
        // b is always true, so child 1 is always shown.
        this.lzpgarym.setDisplayedChild(b ? 1 : 0);
        // The load time is recorded for about 5% of loads.
        if (this.sssmgcrm.nextInt(100) < 5) {
            // Milliseconds since onPageStarted. For example, start 1000 and finish 1450 records
            // 450.
            this.lzpgarym.lsimgtlj = (int) (SystemClock.elapsedRealtime() - this.rmcpqhsy);
        }
        if (this.lzpgarym.hfyeowam != null) {
            this.lzpgarym.hfyeowam.onFinishFetchAd();
        }
    }

    @Override
    public final void onPageStarted(final WebView webView, final String s, final Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
        if (URLUtil.isDataUrl(s)) {
            this.hfyeowam = true;
            this.rmcpqhsy = SystemClock.elapsedRealtime();
            if (this.lzpgarym.hfyeowam != null) {
                this.lzpgarym.hfyeowam.onStartFetchAd();
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String s) {
        final Uri parse = Uri.parse(s);
        if (this.lzpgarym.hfyeowam != null) {
            this.lzpgarym.hfyeowam.onClickAd();
        }
        // Every navigation is cancelled in the WebView by returning true, and sent to an external
        // browsable activity instead.
        final Intent intent = new Intent("android.intent.action.VIEW", parse);
        intent.addCategory("android.intent.category.BROWSABLE");
        this.lzpgarym.getContext().startActivity(intent);
        return true;
    }
}
