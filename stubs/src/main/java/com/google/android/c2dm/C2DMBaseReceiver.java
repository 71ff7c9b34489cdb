package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

// Stand-in for the cloud-to-device messaging client library's receiver service: it saves the
// registration id of a registration intent and calls onRegistered(), calls onError(error) for a
// failed one, and hands a received message to onMessage.
public abstract class C2DMBaseReceiver extends IntentService {

	public static final String REGISTRATION_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE_INTENT = "com.google.android.c2dm.intent.RECEIVE";

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
	}

	protected abstract void onMessage(Context context, Intent intent);

	// registered
	public abstract void onRegistered();

	// registration failed
	public abstract void onError(String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (REGISTRATION_INTENT.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			// Unlike the library, an unregistration reply also lands here and calls onRegistered.
			if (error != null) {
				onError(error);
			} else {
				context.getSharedPreferences(C2DMessaging.PREFERENCES, Context.MODE_PRIVATE).edit()
						.putString(C2DMessaging.REGISTRATION_ID, intent.getStringExtra("registration_id")).commit();
				onRegistered();
			}
		} else if (RECEIVE_INTENT.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}
}
