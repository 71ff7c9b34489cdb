package com.google.ads.internal;

import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONObject;

// Stand-in for the mobile ads SDK's bridge back to an ad's web page: it hands a result to the
// page's script as JSON.
public class a {

    public static final Holder a = new Holder();

    public static final class Holder {

        private final com.google.ads.internal.a bridge = new com.google.ads.internal.a();

        public com.google.ads.internal.a b() {
            return this.bridge;
        }
    }

    // Tells the page which URLs can be opened, e.g. {"market://details?id=x":true}.
    public void a(final WebView webView, final HashMap<String, Boolean> openable) {
        webView.loadUrl("javascript:onOpenableURLs(" + new JSONObject(openable) + ");");
    }
}
