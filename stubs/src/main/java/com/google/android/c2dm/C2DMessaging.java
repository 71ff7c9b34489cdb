package com.google.android.c2dm;

import android.content.Context;

// Stand-in for the cloud-to-device messaging client library: the registration id that
// C2DMBaseReceiver saved, or "" before any registration.
public class C2DMessaging {

	static final String PREFERENCES = "c2dm";
	static final String REGISTRATION_ID = "registration_id";

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(REGISTRATION_ID, "");
	}
}
