package com.google.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in for the cloud-to-device messaging client library's broadcast receiver: it hands each
// push or registration intent to the app's C2DMReceiver service.
public class C2DMBroadcastReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Unlike the library, no wake lock is held.
		intent.setClassName(context.getPackageName(), context.getPackageName() + ".C2DMReceiver");
		context.startService(intent);
	}
}
