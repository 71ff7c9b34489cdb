package com.social.android;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

// Stand-in for the social sign-in SDK's session: no network and no sign-in dialog. A login waits
// until a test or caller completes it with a user (completeLogin), whose profile then goes to the
// login's listener as the reply text (keys id, name, username, picture); a cancelled activity
// result ends it without a user.
public class Session {

	// the session whose login waits to be completed
	public static Session pendingLogin = null;

	private JSONObject user = null;
	private RequestListener loginListener = null;

	public Session(String applicationId) {
	}

	public void login(Activity activity, int requestCode, String scopes, RequestListener listener) {
		loginListener = listener;
		pendingLogin = this;
	}

	public void completeLogin(JSONObject user) {
		this.user = user;
		RequestListener listener = loginListener;
		loginListener = null;
		if (pendingLogin == this)
			pendingLogin = null;
		if (listener != null)
			listener.onComplete(user.toString());
	}

	// a login's activity result: a cancelled login ends without a user
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_CANCELED && pendingLogin == this) {
			loginListener = null;
			pendingLogin = null;
		}
	}

	// the signed-in user as a saved session keeps it; null before a login
	public String save() {
		return (user == null) ? null : user.toString();
	}

	public void restore(String saved) {
		try {
			user = new JSONObject(saved);
		} catch (JSONException e) {
			user = null;
		}
	}

	public boolean isSessionValid() {
		return user != null;
	}
}
