package com.google.ads;

// Stand-in for the mobile ads SDK's ad type (a banner view or an interstitial); no ad service.
public interface Ad {
}
