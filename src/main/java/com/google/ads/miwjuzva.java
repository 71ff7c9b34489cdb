package com.google.ads;

final class miwjuzva implements Runnable {

    final e rmcpqhsy;
    final c lzpgarym;
    final AdRequest hfyeowam;

    miwjuzva(final e manager, final c loader, final AdRequest request) {
        this.rmcpqhsy = manager;
        this.lzpgarym = loader;
        this.hfyeowam = request;
    }

    @Override
    public final void run() {
        this.rmcpqhsy.loadAd(this.lzpgarym, this.hfyeowam);
        // The first step runs unlocked. Only the second step holds the manager's dysjwbyy lock.
        synchronized (this.rmcpqhsy.dysjwbyy) {
            this.rmcpqhsy.finish();
        }
    }
}
