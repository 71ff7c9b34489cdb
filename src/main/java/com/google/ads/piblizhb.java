package com.google.ads;

final class piblizhb implements Runnable {

    final e hfyeowam;
    final c lzpgarym;

    piblizhb(final e manager, final c loader) {
        this.hfyeowam = manager;
        this.lzpgarym = loader;
    }

    /**
     * Deferred call that hands the captured loader to the manager's lzpgarym.b.
     */
    @Override
    public final void run() {
        this.hfyeowam.lzpgarym.b(this.lzpgarym);
    }
}
