package com.google.ads;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ViewFlipper;

// Stand-in for the AdSense for mobile apps view: child 0 is blank, child 1 a web view that shows
// the ad markup it is given (AdWebViewClient flips to it once the markup has loaded), again on each
// refresh (RefreshRunnable, started when the view gains window focus). No ad service.
public class GoogleAdView extends ViewFlipper {

    public interface AdViewListener {
        void onStartFetchAd();

        void onFinishFetchAd();

        void onClickAd();
    }

    AdViewListener adViewListener;
    // the ad markup to show
    String markup;
    // refresh interval in seconds
    int refreshInterval;
    // time the last load took, in milliseconds
    int loadTime;
    private final WebView webView;
    private final RefreshRunnable refresher = new RefreshRunnable(this, (byte) 0);

    public GoogleAdView(final Context context) {
        super(context);
        addView(new View(context));
        this.webView = new WebView(context);
        this.webView.setWebViewClient(new AdWebViewClient(this, (byte) 0));
        addView(this.webView);
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            removeCallbacks(this.refresher);
            post(this.refresher);
        }
    }

    void showAd(final String markup) {
        this.webView.loadData(markup, "text/html", "utf-8");
    }
}
