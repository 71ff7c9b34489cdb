/*
 * Keeps the ad context it is built with and uses it on each click to call
 * AdActivity.launchAdActivity with the name "intent" and a one-entry parameter map.
 */
package com.google.ads;

import android.content.DialogInterface;

import java.util.HashMap;

// Opens the Google+ market page when the dialog button is clicked.
final class OpenMarketClickListener implements DialogInterface.OnClickListener {

    private com.google.ads.internal.d adContext;

    public OpenMarketClickListener(final com.google.ads.internal.d adContext) {
        this.adContext = adContext;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int n) {
        final HashMap<String, String> hashMap = new HashMap<>();
        // The only entry is the "u" key with the market URI.
        hashMap.put("u", "market://details?id=com.google.android.apps.plus");
        AdActivity.launchAdActivity(this.adContext, new com.google.ads.internal.e("intent", hashMap));
    }
}
