package com.flurry.android;

import android.content.Context;

// Stand-in for the Flurry analytics agent: no analytics service; its calls do nothing.
public final class FlurryAgent {

	public static void enableAppCircle() {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void setUseHttps(boolean useHttps) {
	}

	public static void onEndSession(Context context) {
	}
}
