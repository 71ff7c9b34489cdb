package com.google.ads;

final class LoadAdRunnable implements Runnable {

    final e manager;
    final c loader;
    final AdRequest request;

    LoadAdRunnable(final e manager, final c loader, final AdRequest request) {
        this.manager = manager;
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        this.manager.loadAd(this.loader, this.request);
        // The first step runs unlocked. Only the second step holds the manager's lock.
        synchronized (this.manager.lock) {
            this.manager.finish();
        }
    }
}
