package elderix.talk.guide.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.social.android.Session;

import java.lang.ref.WeakReference;

import elderix.talk.guide.wikiApplication;

// The signed-in persona (name, id, link, picture) through the sign-in SDK's session

public final class FacebookHelper
{
	static final String APP_ID = "TALKGUIDE_SOCIAL_APP_ID";
	static final String SCOPES = "public_profile";
	public static final int LOGIN_REQUEST_CODE = 5;	// the activities hand result 5 to handleActivityResult
	
	Session session;
	Runnable pendingTask = null;	// runs once a login has completed
	/**
	 * Main-thread handler: login starts from it, and ProfileRequestListener posts its completion
	 * task to it.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Weak so a finished screen can be freed; get() may return null.
	 */
	WeakReference<Context> activityReference;
	
	String userId = null;
	String userName = null;
	String userLink = null;
	String pictureUrl = null;
	
	// A saved session (wikiApplication.pendingCookie) is restored with its user
	public FacebookHelper(final Context context)
	{
		activityReference = new WeakReference<Context>(context);
		session = new Session(APP_ID);
		if(wikiApplication.pendingCookie != null)
		{
			session.restore(wikiApplication.pendingCookie);
			// The saved string is parsed as the profile reply; if it is not JSON, onComplete takes
			// its error branch.
			new ProfileRequestListener(this).onComplete(wikiApplication.pendingCookie);
		}
	}
	
	public void setActivity(final Activity activity)
	{
		activityReference = new WeakReference<Context>(activity);
	}
	
	public void handleActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		session.onActivityResult(requestCode, resultCode, data);
	}
	
	// The session while a user is signed in, else null
	public Session getSession()
	{
		// A session that is no longer valid reads as signed out.
		return session.isSessionValid() ? session : null;
	}
	
	// Signs in; task runs after the login has completed
	public void login(final Activity activity, final Runnable task)
	{
		setActivity(activity);
		// A second login before the first completes replaces this task.
		pendingTask = task;
		// Posted, not called: the login starts on the main thread after the current message.
		handler.post(new LoginRunnable(this, activity, APP_ID, LOGIN_REQUEST_CODE, null, SCOPES, null, null, null));
	}
	
	void login(final Activity activity, final String applicationId, final int requestCode, final String actionApplicationSpecific, final String scopes, final String defaultAudience, final String authorizationType, final String appIdForDialogBasedLogin)
	{
		// A fresh session each time; only activity, applicationId, requestCode and scopes are
		// used.
		session = new Session(applicationId);
		session.login(activity, requestCode, scopes, new ProfileRequestListener(this));
	}
	
	// Signs out: the user and the saved session are cleared, then task runs
	public void reset(final Activity activity, final Runnable task)
	{
		setActivity(activity);
		clearUser();
		session = new Session(APP_ID);
		// Cleared so a login started earlier runs no task after the sign-out.
		pendingTask = null;
		wikiApplication.pendingCookie = null;
		// Removes the saved "session" preference as well as the in-memory copy.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("session").commit();
		// Runs at once on the caller's thread after everything is cleared; task must not be null.
		task.run();
	}
	
	void clearUser()
	{
		userId = null;
		userName = null;
		userLink = null;
		pictureUrl = null;
	}
	
	// Opens the image at url in the viewer that handles it
	public void openImage(final Activity activity, final String query, final String url, final String title)
	{
		// query and title are not used.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	// The chat id when the persona has none: this install's id
	public String getDefaultUserId()
	{
		return wikiApplication.instanceId;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public String getUserLink()
	{
		return userLink;
	}
	
	public String getUserPicture()
	{
		return pictureUrl;
	}
}
