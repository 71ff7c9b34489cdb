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
        e.access$1500(this.rmcpqhsy, this.lzpgarym, this.hfyeowam);
        // The first step runs unlocked. Only the second step holds the manager's dysjwbyy lock.
        synchronized (this.rmcpqhsy.dysjwbyy) {
            e.access$1300(this.rmcpqhsy);
        }
    }
}
