package com.google.ads.internal;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.c;
import com.google.ads.f;
import com.google.ads.m;

// Stand-in for the mobile ads SDK's ad controller: it holds the ad's state and puts a loaded ad
// view into the banner container. No ad service.
public class d {

    private final m state;

    public d(final m state) {
        this.state = state;
    }

    public Activity getActivity() {
        return this.state.c.a();
    }

    // A loader found an ad view; it is shown when show is set.
    public void a(final View view, final c loader, final f listener, final boolean show) {
        final ViewGroup container = this.state.e.a();
        if (show && container != null) {
            container.removeAllViews();
            container.addView(view);
        }
    }

    // A loader came back without an ad: the banner stays as it is.
    public void b(final c loader) {
    }
}
