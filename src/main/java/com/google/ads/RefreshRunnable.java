/*
 * Posted on a GoogleAdView to show its stored markup again on a timer.
 */
package com.google.ads;

// Refreshes the ad and reschedules itself while the view has window focus.
final class RefreshRunnable implements Runnable {

    final GoogleAdView adView;

    private RefreshRunnable(final GoogleAdView adView) {
        this.adView = adView;
    }

    RefreshRunnable(final GoogleAdView adView, final byte b) {
        this(adView);
    }

    @Override
    public final void run() {
        // If markup is null or focus is lost, nothing is reposted, so the cycle stops until
        // something posts it again.
        if (this.adView.markup != null && this.adView.hasWindowFocus()) {
            this.adView.showAd(this.adView.markup);
            // refreshInterval is in seconds: 30 gives a 30000 ms delay, and zero or less means a
            // single refresh.
            if (this.adView.refreshInterval > 0) {
                this.adView.postDelayed(this, this.adView.refreshInterval * 1000);
            }
        }
    }
}
