package com.google.ads;

import android.view.View;

final class lsimgtlj implements Runnable {

    final e rmcpqhsy;
    final f hfyeowam;
    final View lzpgarym;

    lsimgtlj(final e manager, final View view, final f listener) {
        this.rmcpqhsy = manager;
        this.lzpgarym = view;
        this.hfyeowam = listener;
    }

    /**
     * Holds the manager, view and listener so the call can run later, with true as the last
     * argument.
     */
    @Override
    public final void run() {
        rmcpqhsy.lzpgarym.a(this.lzpgarym, this.rmcpqhsy.hfyeowam, this.hfyeowam, true);
    }
}
