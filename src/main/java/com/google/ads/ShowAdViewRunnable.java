package com.google.ads;

import android.view.View;

final class ShowAdViewRunnable implements Runnable {

    final e manager;
    final f listener;
    final View view;

    ShowAdViewRunnable(final e manager, final View view, final f listener) {
        this.manager = manager;
        this.view = view;
        this.listener = listener;
    }

    /**
     * Holds the manager, view and listener so the call can run later, with true as the last
     * argument.
     */
    @Override
    public final void run() {
        manager.controller.a(this.view, this.manager.loader, this.listener, true);
    }
}
