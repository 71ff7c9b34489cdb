package com.google.android.c2dm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

// Stand-in for the cloud-to-device messaging client library: register sends the registration
// request to the push service as the library does (its answer comes from the host, as the
// REGISTRATION intent); the registration id that C2DMBaseReceiver saved, or "" before any
// registration.
public class C2DMessaging {

	static final String PREFERENCES = "c2dm";
	static final String REGISTRATION_ID = "registration_id";

	public static void register(Context context, String senderId) {
		Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
		registrationIntent.setPackage("com.google.android.gsf");
		registrationIntent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		registrationIntent.putExtra("sender", senderId);
		context.startService(registrationIntent);
	}

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
	}
}
