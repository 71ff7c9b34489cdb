package com.google.ads;

final class NoAdRunnable implements Runnable {

    final e manager;
    final c loader;

    NoAdRunnable(final e manager, final c loader) {
        this.manager = manager;
        this.loader = loader;
    }

    /**
     * Deferred call that hands the captured loader to the manager's controller.b.
     */
    @Override
    public final void run() {
        this.manager.controller.b(this.loader);
    }
}
