package com.rgbVcXxa.uRnKKzxG70431;

import android.content.Context;

// Stand-in for the Airpush push-ad SDK: no ad service; its calls do nothing.
public class Airpush {

	public Airpush(Context context) {
	}

	public void startPushNotification(boolean testMode) {
	}

	public void startIconAd() {
	}

	public void startSmartWallAd() {
	}
}
