package com.google.ads;

import android.app.Activity;

// Stand-in for the mobile ads SDK's full-screen ad; no ad service, so nothing is drawn. It counts
// the ads shown once loaded, as the host would see them come up.
public class InterstitialAd implements Ad {

	public static int shown = 0;
	private boolean loaded = false;

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Ready at once; the SDK is ready only once an ad arrives.
		loaded = true;
	}

	public void show() {
		if (loaded)
			shown++;
	}
}
