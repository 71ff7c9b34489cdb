package com.google.android.apps.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in for the analytics SDK's install referrer receiver: no network; it keeps the referrer
// it is given in memory, where tests can read it.
public class AnalyticsReceiver extends BroadcastReceiver {

	public static String referrer = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		referrer = intent.getStringExtra("referrer");
	}
}
