package com.google.ads.util;

import android.util.Log;

// Stand-in for the mobile ads SDK's log helper.
public final class b {

    public static void e(final String message) {
        Log.e("Ads", message);
    }
}
