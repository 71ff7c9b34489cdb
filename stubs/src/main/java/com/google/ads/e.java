package com.google.ads;

import android.os.Handler;
import android.os.Looper;

// Stand-in for the mobile ads SDK's mediation manager: it runs a loader for a request and tells
// the ad controller the outcome. There is no ad network, so every loader comes back without an ad.
public class e {

    final com.google.ads.internal.d controller;
    final c loader;
    final Object lock = new Object();

    public e(final com.google.ads.internal.d controller, final c loader) {
        this.controller = controller;
        this.loader = loader;
    }

    void loadAd(final c loader, final AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new NoAdRunnable(this, loader));
    }

    // Called with lock held.
    void finish() {
        this.lock.notifyAll();
    }
}
