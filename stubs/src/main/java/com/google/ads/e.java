package com.google.ads;

import android.os.Handler;
import android.os.Looper;

// Stand-in for the mobile ads SDK's mediation manager: it runs a loader for a request and tells
// the ad controller the outcome. There is no ad network, so every loader comes back without an ad.
public class e {

    final com.google.ads.internal.d lzpgarym;
    final c hfyeowam;
    final Object dysjwbyy = new Object();

    public e(final com.google.ads.internal.d controller, final c loader) {
        this.lzpgarym = controller;
        this.hfyeowam = loader;
    }

    void loadAd(final c loader, final AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new piblizhb(this, loader));
    }

    // Called with dysjwbyy held.
    void finish() {
        this.dysjwbyy.notifyAll();
    }
}
