package com.google.ads.internal;

import android.content.Context;

import com.google.ads.AdSize;

// Stand-in for the mobile ads SDK's ad type: a banner of a size in pixels, or the full-screen
// type (h.a) that an ad without a size takes.
public final class h {

    public static final h a = new h(null, 0, 0);

    private final AdSize size;
    public final int width;
    public final int height;

    private h(final AdSize size, final int width, final int height) {
        this.size = size;
        this.width = width;
        this.height = height;
    }

    public static h a(final AdSize adSize, final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        return new h(adSize, (int) (adSize.getWidth() * density), (int) (adSize.getHeight() * density));
    }

    // true for the full-screen type
    public boolean a() {
        return this.size == null;
    }
}
