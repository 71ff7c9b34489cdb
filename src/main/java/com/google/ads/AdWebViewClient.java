/*
 * Watches a WebView for pages loaded from data URLs and sends every link navigation to an external
 * browsable activity. onPageStarted sets dataLoadPending and records the start time when a data
 * URL begins loading. onPageFinished handles a data-URL finish only while that flag is set, then
 * clears it, so its work runs at most once per started load. clearDataLoadPending lets other
 * package code cancel a pending finish.
 */
package com.google.ads;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Random;

final class AdWebViewClient extends WebViewClient {

    final GoogleAdView adView;

    /**
     * Uses elapsedRealtime, so the difference is in milliseconds and is not shifted by wall-clock
     * changes.
     */
    private long loadStartTime = 0;

    private Random random = new Random();

    /**
     * Set by onPageStarted and cleared by onPageFinished or clearDataLoadPending.
     */
    boolean dataLoadPending;

    private AdWebViewClient(final GoogleAdView adView) {
        this.adView = adView;
    }

    /**
     * The byte argument is ignored; it only gives a package-visible signature that delegates to
     * the private constructor.
     */
    AdWebViewClient(final GoogleAdView googleAdView, final byte b) {
        this(googleAdView);
    }

    static void clearDataLoadPending(final AdWebViewClient client) {
        client.dataLoadPending = false;
    }

    @Override
    public final void onPageFinished(final WebView webView, final String url) {
        super.onPageFinished(webView, url);
        // A finish for a non-data URL, or one with no pending start, does nothing beyond the
        // superclass call.
        if (!this.dataLoadPending || !URLUtil.isDataUrl(url)) {
            return;
        }
        this.dataLoadPending = false;
        // Shows the child at index 1 once the ad page has loaded.
        this.adView.setDisplayedChild(1);
        // The load time is recorded for about 5% of loads.
        if (this.random.nextInt(100) < 5) {
            // The long millisecond difference is narrowed to int; when a load is not sampled,
            // loadTime keeps its previous value.
            this.adView.loadTime = (int) (SystemClock.elapsedRealtime() - this.loadStartTime);
        }
        if (this.adView.adViewListener != null) {
            this.adView.adViewListener.onFinishFetchAd();
        }
    }

    @Override
    public final void onPageStarted(final WebView webView, final String url, final Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
        if (URLUtil.isDataUrl(url)) {
            this.dataLoadPending = true;
            this.loadStartTime = SystemClock.elapsedRealtime();
            if (this.adView.adViewListener != null) {
                this.adView.adViewListener.onStartFetchAd();
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView webView, final String url) {
        // Each navigation is handled here: the listener hears a click, the URI opens in a VIEW
        // activity, and returning true stops the WebView from loading it itself.
        final Uri uri = Uri.parse(url);
        if (this.adView.adViewListener != null) {
            this.adView.adViewListener.onClickAd();
        }
        final Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addCategory("android.intent.category.BROWSABLE");
        this.adView.getContext().startActivity(intent);
        return true;
    }
}
