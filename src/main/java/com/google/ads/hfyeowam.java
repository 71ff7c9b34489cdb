package com.google.ads;

// Refreshes the ad and reschedules itself while the view has window focus.
final class hfyeowam implements Runnable {

    final GoogleAdView lzpgarym;

    private hfyeowam(final GoogleAdView adView) {
        this.lzpgarym = adView;
    }

    hfyeowam(final GoogleAdView adView, final byte b) {
        this(adView);
    }

    @Override
    public final void run() {
        // Without the stored value or window focus, the cycle ends here until something posts it
        // again.
        if (this.lzpgarym.msdjgzdg != null && this.lzpgarym.hasWindowFocus()) {
            this.lzpgarym.showAd(this.lzpgarym.msdjgzdg);
            if (this.lzpgarym.moripcyi > 0) {
                // The interval is in seconds and a value of zero or less stops rescheduling. For
                // example, 30 posts the next run 30000 ms later.
                this.lzpgarym.postDelayed(this, this.lzpgarym.moripcyi * 1000);
            }
        }
    }
}
