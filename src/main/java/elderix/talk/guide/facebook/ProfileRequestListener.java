/*
 * Receives the reply to a user-profile request for a FacebookHelper and copies the reply's fields
 * into that helper. Each error callback hands the error to the superclass, clears the helper's
 * user and sends an analytics event. A successful reply is parsed as JSON, and four fields are
 * copied one at a time. Then a UserRequestCompleteTask is posted to the helper's handler. A reply
 * that cannot be parsed instead records an event and shows a toast on the helper's activity.
 */
package elderix.talk.guide.facebook;

import android.app.Activity;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONException;
import org.json.JSONObject;

import elderix.talk.guide.wikiApplication;

/**
 * Reads the user's profile data from the request reply.
 */
public final class ProfileRequestListener extends LoggingErrorListener {

    /**
     * Creates a listener that fills in the given helper's user data
     */
    public ProfileRequestListener(final FacebookHelper f) {
        owner = f;
    }

    /**
     * Handle onFacebookError
     */
    @Override
    public final void onFacebookError(com.social.android.SocialError e, Object state) {
        // Each error handler first lets the superclass handle the error, then clears the owner's
        // user and records an analytics event carrying the owner's current userId.
        super.onFacebookError(e, state);
        owner.clearUser();
        // userId is read after clearUser(), so the event carries whatever value clearUser leaves
        // in it.
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onFacebookError", owner.userId, 0);
    }

    /**
     * Handle onFileNotFoundException
     */
    @Override
    public final void onFileNotFoundException(FileNotFoundException e, Object state) {
        super.onFileNotFoundException(e, state);
        owner.clearUser();
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onFileNotFoundException", owner.userId, 0);
    }

    /**
     * Handle onIOException
     */
    @Override
    public final void onIOException(IOException e, Object state) {
        super.onIOException(e, state);
        owner.clearUser();
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onIOException", owner.userId, 0);
    }

    /**
     * Handle onMalformedURLException
     */
    @Override
    public final void onMalformedURLException(MalformedURLException e, Object state) {
        super.onMalformedURLException(e, state);
        owner.clearUser();
        wikiApplication.analyticsTracker.trackEvent("FB_Main", "UserRequestListener.onMalformedURLException", owner.userId, 0);
    }

    /**
     * Handle onComplete
     */
    @Override
    public final void onComplete(String data) {
        JSONObject jsonObject = null;
        try {
            // The JSONObject constructor throws on malformed data; the empty catch leaves
            // jsonObject null, which is the only way the null branch below is reached.
            jsonObject = new JSONObject(data);
        } catch (JSONException e) { }
        if(jsonObject == null) {
            String errorTag = "UserRequestListener.onComplete failed with null jsonObject";
            wikiApplication.analyticsTracker.trackEvent("FB_Main", errorTag, null, 0);
            Activity a = (Activity) owner.activityReference.get();
            Toast.makeText(a, "jsonObject==null", Toast.LENGTH_LONG).show();
        } else {
            try {
                // Each key sits in its own try, so a missing or non-string key leaves that helper
                // field at its earlier value without stopping the others.
                owner.pictureUrl = jsonObject.getString("picture");
            } catch (JSONException e) { }
            try {
                owner.userName = jsonObject.getString("name");
            } catch (JSONException e) { }
            try {
                owner.userLink = jsonObject.getString("username");
            } catch (JSONException e) { }
            try {
                owner.userId = jsonObject.getString("id");
            } catch (JSONException e) { }
            // The task is posted only after a successful parse and after all four fields are
            // assigned, and it runs on the handler's thread.
            owner.handler.post(new UserRequestCompleteTask(this));
        }
    }

    final FacebookHelper owner;
}
