package com.google.ads;

import android.webkit.WebView;

import java.util.HashMap;

// Stand-in for the mobile ads SDK's handler of a message that an ad's web page sends.
public interface n {

    void a(com.google.ads.internal.d adContext, HashMap<String, String> properties, WebView webView);
}
