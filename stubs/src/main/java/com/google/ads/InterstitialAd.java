package com.google.ads;

import android.app.Activity;

// Stand-in for the mobile ads SDK's full-screen ad; no ad service, so nothing is shown.
public class InterstitialAd implements Ad {

	public InterstitialAd(Activity activity, String adUnitId) {
	}

	public void loadAd(AdRequest request) {
	}

	public void show() {
	}
}
