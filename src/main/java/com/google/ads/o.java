/*
 * Handles a message carrying a comma-separated "urls" list. For each entry it checks whether an
 * installed activity can handle the URL and optional action, then passes the resulting map to the
 * static bridge along with the WebView.
 */
package com.google.ads;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * A handler for determining whether a set of URLs can be opened.
 */
public class o implements n {

    private static final com.google.ads.internal.a bridge = com.google.ads.internal.a.a.b();

    @Override
    public void a(final com.google.ads.internal.d adContext, final HashMap<String, String> properties, final WebView webView) {
        final String urls = properties.get("urls");
        if (urls == null) {
            // If the parameter is missing, only this log line is written and the bridge gets no
            // reply.
            com.google.ads.util.b.e("Could not get the urls param from canOpenURLs gmsg.");
            return;
        }
        final String[] split = urls.split(",");
        final HashMap<String, Boolean> hm = new HashMap<>();
        final PackageManager packageManager = webView.getContext().getPackageManager();
        // Each entry is a URL, optionally followed by ';' and an intent action.
        for (final String entry : split) {
            // The limit of 2 splits only at the first ';', so "tel:1;a;b" gives the URL "tel:1"
            // and the action "a;b".
            final String[] split2 = entry.split(";", 2);
            final String url = split2[0];
            String action;
            if (split2.length >= 2) {
                action = split2[1];
            } else {
                action = "android.intent.action.VIEW";
            }
            // Keys are the raw entries, action suffix included, so duplicate entries collapse into
            // one key. MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category.
            hm.put(entry, packageManager.resolveActivity(new Intent(action, Uri.parse(url)), PackageManager.MATCH_DEFAULT_ONLY) != null);
        }
        bridge.a(webView, hm);
    }
}
