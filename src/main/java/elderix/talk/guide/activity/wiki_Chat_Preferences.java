/*
 * Lets the user edit chat preferences and sends them to the server, returning an OK result once
 * they are accepted. These preferences are the persona checkbox, the chat user id and the profile
 * message. The save button and the back key both run onClick, which checks the stored preferences.
 * It then shows an error dialog, starts a login, finishes at once, or calls saveChatSettings to
 * start HTTP request id 1. onDone reads the one-byte reply. On code 0 it copies the stored values
 * into static fields of wikiApplication and sets settingsSaved, so any later click simply
 * finishes. onActivityResult shows a prompt in the static activeDialog after a login returns, and
 * onDone cancels it when the save reply arrives.
 */
package elderix.talk.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import java.io.DataInputStream;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.ResourceIds;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.facebook.FacebookHelper;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.util.AppUtils;

public class wiki_Chat_Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener, HttpResultListener{
    
    /**
     * Set in onCreate; onKeyDown passes it to onClick so the back key takes the same save path as
     * the button.
     */
    Button saveButton;
    /**
     * Becomes true only when the server answers with code 0; after that both onClick and the end
     * of onDone finish the screen instead of saving again.
     */
    boolean settingsSaved = false;
    boolean sessionReady = false;
    boolean pendingFlag = false;
    String extraText = null;
    String profileMessage = null;
    /**
     * Holds the request most recently started by saveChatSettings.
     */
    HttpRequestThread request;
    
    /**
     * Shown by onActivityResult after a login returns, and cancelled in onDone after each reply to
     * request 1.
     */
    public static AlertDialog activeDialog;
    
    
    /**
     * Builds a form-style query from the site, subscription, language and topic held in
     * wikiApplication, plus the given values, and starts request 1; the reply arrives in onDone.
     * pChatUserId and pProfileMessage must be non-null because both are trimmed, while the picture
     * parameter is added only when a URL is given.
     */
    public final void saveChatSettings(String pChatUserId, String pProfileMessage, String pProfileImageUrl)
    {
    	String query = "Command=Wiki2_SaveChatSettings" + 
        "&sid=" + wikiApplication.siteId + 
        "&sn=" + wikiApplication.subscriptionId + 
        "&l=" + wikiApplication.languageId + 
    	"&top=" + AppUtils.urlEncode(wikiApplication.chatTopic);
    	
    	query += "&uid=" + AppUtils.urlEncode(pChatUserId.trim());
    	query += "&pmsg=" + AppUtils.urlEncode(pProfileMessage.trim());
    	if (pProfileImageUrl != null)
    		query += "&upic=" + AppUtils.urlEncode(pProfileImageUrl.trim());
    	
    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // fb=1 and udis are added only when the persona preference, which defaults to true, is set
        // and a session exists.
        if (prefs.getBoolean("use_facebook_persona", true) && wikiApplication.sessionHelper.getSession() != null)
        {
        	query += "&fb=1";
        	query += "&udis=";
        	
        	// Username(s) to display in activity feed if other subscribers want to add us.
        	// If name is available, use it.
        	if (wikiApplication.sessionHelper.getUserName() != null)
        		query += AppUtils.urlEncode( wikiApplication.sessionHelper.getUserName() );
        	else
        		query += AppUtils.urlEncode( wikiApplication.sessionHelper.getUserId() );
        }
        
        // The last argument, 1, is the request id that onDone tests with getRequestId.
        request = HttpRequestThread.startRequest(this, this, wikiApplication.analyticsUrlQuery, query, true, false, 60000, 1);
    }
    
    /**
     * Only request id 1 is processed; any other id skips straight to the settingsSaved check at
     * the end.
     */
    @Override
	public final void onDone(HttpRequestThread pFinishedRequest) {
        
    	DataInputStream responseStream = pFinishedRequest.getResponseStream();
        
        int requestStatus = pFinishedRequest.getStatus();
        
        long requestType = pFinishedRequest.getRequestId();
        
        try{
        
        	if (requestType == 1){
        	//Status of the request; a missing response stream is treated as status 2.
        	int err = (responseStream!=null?requestStatus:2);
        	        	
        	switch (err){
        		//Request failed.
        		case 1:
            	case 2:
            	case 3:
            		this.settingsSaved = false;
            	break;
            	//Processed and Ready
            	case 4:
            		try
            		{
            		// The reply starts with one status byte. 0 means saved, and 9 is followed by a
            		// UTF string shown in a dialog. Any other value becomes a toast, so a byte of
            		// 5 shows "Failed with status=5".
            		int responseCode = responseStream.readByte();
                	if (responseCode == 0)
                	{
                		// Mark that we can dismiss the activity when the user presses back or OK.
                		settingsSaved = true;
                		
                		// Put values into an application object.
                		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                	    
                	    // The stored preferences, not the values sent in the query, are copied
                	    // into wikiApplication here.
                	    wikiApplication.usesFacebookPersona = prefs.getBoolean("use_facebook_persona", true);
                	    wikiApplication.profileMessage = prefs.getString("chat_prof_msg", "");
                	    
                	    if (wikiApplication.usesFacebookPersona)
                		{
	                	    // With the persona on but no session, chatUserId keeps its previous
	                	    // value.
	                	    if (wikiApplication.sessionHelper.getSession() !=  null)
	                	    {
	                	    	if (wikiApplication.sessionHelper.getUserName() != null)
	                	    		wikiApplication.chatUserId = wikiApplication.sessionHelper.getUserName();
	                	    	else
	                	    		wikiApplication.chatUserId = wikiApplication.sessionHelper.getUserId();
	                	    }
                		}
                		else
                			wikiApplication.chatUserId = prefs.getString("chat_user_id", null);
                	    
                	    // We are done. Return to caller.
                	    Bundle bundle = new Bundle();
            			Intent mIntent = new Intent();
            			mIntent.putExtras(bundle);
            			setResult(RESULT_OK, mIntent);
            			finish();
                	}
                	else if (responseCode == 9)
                	{
                		// Code 9 keeps the screen open; the server text from readUTF becomes the
                		// message and CancelClickListener handles OK.
                		settingsSaved = false;
                    	
                		AlertDialog.Builder builder = new AlertDialog.Builder(wiki_Chat_Preferences.this);
                		builder.setMessage(responseStream.readUTF())
                	    .setCancelable(false)
                	    .setPositiveButton(StringRes.ok, new CancelClickListener(this));
                		AlertDialog alert = builder.create();
                		alert.show();
                	}
                	else
                		Toast.makeText(wiki_Chat_Preferences.this, "Failed with status=" + responseCode, Toast.LENGTH_LONG).show();
            		}
            		catch (Exception e)
            		{
            			// A short or unreadable reply lands here, and settingsSaved keeps whatever
            			// value it had before.
            			e.printStackTrace();
            			Toast.makeText(wiki_Chat_Preferences.this, "Failed with " + e, Toast.LENGTH_LONG).show();
            		}
            	break;
            	default:
            	break;
        		
        		
        	}
        	 // The login prompt, if one is showing, is cancelled after every reply to request 1,
        	 // whatever its status.
        	 if(activeDialog!=null)
             {
             	activeDialog.cancel();
             }
        	}	
        }
        catch(Exception e){
        	e.printStackTrace();
        }
        
        // Runs for every finished request, so once settingsSaved is true a reply to any id
        // finishes the screen.
        if (settingsSaved)
        {
        	// We are done. Return to caller.
        	Bundle bundle = new Bundle();
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_OK, mIntent);
			finish();
        }
    }
    
    /**
     * Only request id 2 moves the bar. Window progress runs from 0 to 10000, so a pProgress of 100
     * fills it.
     */
    @Override
	public final void onProgress(HttpRequestThread pFinishedRequest, int pProgress){
    	
    	if (pFinishedRequest.getRequestId()==2){
    		//Update the loading dialog with the progress.
    		setProgress(pProgress*100);
    	}	
   }
    	
    
    /**
     * Only the login request code is handled. Unless the login was cancelled, a cancellable
     * confirm prompt is stored in activeDialog and shown. The result is passed to the session
     * helper in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
		super.onActivityResult(requestCode, resultCode, data);
		
		Bundle extras = (data == null) ? null : data.getExtras();
		
		switch (requestCode)
		{
		case FacebookHelper.LOGIN_REQUEST_CODE:
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(wiki_Chat_Preferences.this);
			builder.setMessage(StringRes.confirmPrompt)
	    	    	.setCancelable(true)
	    	    	.setNegativeButton(StringRes.cancel, new ChatPreferencesCancelListener(this));
			
			if (resultCode != RESULT_CANCELED)
			{
				activeDialog = builder.create();
				activeDialog.show();
			}
			
			wikiApplication.sessionHelper.handleActivityResult(requestCode, resultCode, data);
		}	
		break;
		default:
		break;
		}
    }
    
    /**
     * Non-cancellable dialog used by onClick for validation errors; ChatPreferencesDismissListener
     * receives the OK press.
     */
    private void showErrorDialog(String pErrorMessage)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(pErrorMessage)
	    	    	.setCancelable(false)
	    	    	.setPositiveButton(StringRes.ok,new ChatPreferencesDismissListener(this));
		AlertDialog alert = builder.create();
		alert.show();
    }
	
	/**
	 * Returns RESULT_OK with an empty extras bundle and closes the screen.
	 */
	private void finishWithResult()
	{
    	Bundle bundle = new Bundle();
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
    }

	/**
	 * Save settings and finish activity.
	 */
	@Override
	public void onClick(View pView) {
		
		// Once the server has accepted the settings, any click, including back via onKeyDown, only
		// finishes.
		if (settingsSaved)
		{
			finishWithResult();
			return;
		}
					
		if( pView == saveButton){
			
			// Save settings.
			
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            boolean usePersona = prefs.getBoolean("use_facebook_persona", true);
            
			// Username and profile message are regarded the same for facebook and non-facebook users.
            String userId = null;
            String imageUrl = null;
            
            // With the persona on and a session, the id is the session user name, or the user id
            // when that is null, and the picture URL is sent too. With the persona on and no
            // session, userId stays null.
            if (usePersona)
            {
            	if (wikiApplication.sessionHelper.getSession() != null)
            	{
            		userId = wikiApplication.sessionHelper.getUserName();
		    		if (userId == null)
		    			userId = wikiApplication.sessionHelper.getUserId();
            		imageUrl = wikiApplication.sessionHelper.getUserPicture();
            	}
            }
            else
            	userId = prefs.getString("chat_user_id", null);
            
        	String prof = prefs.getString("chat_prof_msg", "");
			
			//Check to see that we are posting correct parameters.
            String[] profileMessageCheck = prof.split("\\n");
            boolean correcterParameters = true;
            
            if(profileMessageCheck.length>3){
            	correcterParameters = false;
            	
            }
            // Checks run in order and the first failure wins: too many lines, a newline in the id,
            // then an id over 20 characters, so a 21-character id shows userIdTooLong.
            if(!correcterParameters){
        		showErrorDialog(getString(StringRes.tooManyLines));
            }
            else  if (userId != null && userId.indexOf("\n") != -1)
            {
        		showErrorDialog(getString(StringRes.newlineInUserId));
            }
            else if (userId != null && userId.length() > 20)
            {
        		showErrorDialog(getString(StringRes.userIdTooLong));
            }
            else if (userId != null)
            {
            	//Update the setting with all of the data.
            	this.saveChatSettings(userId, prof, imageUrl);
            }
            else if (usePersona)
            {
            	// Authenticate
            	PreferencesUpdateTask settingUpdateTask = new PreferencesUpdateTask(this, userId, prof, this);
        		// A null id with the persona on arises when there is no session, so login is
        		// started with a task carrying the null id and the message.
        		if (wikiApplication.sessionHelper.getSession() == null)
        			wikiApplication.sessionHelper.login(this, settingUpdateTask);
        		else
        			finishWithResult();
            }
            else
            {
            	// Login id and required image upload.
        		wikiApplication.chatUserId = userId;
        		// Persona off with no stored id: the null id is stored and the screen closes
        		// without any request.
        		wikiApplication.usesFacebookPersona = usePersona;
            	
        		// We are done. Return to caller.
        		finishWithResult();
            }
		}
	}

	@Override
	public final void onStatusText(String pStatus)
	{
		// Not used.
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// Window features must be requested before content is added, so both calls come before
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    	this.requestWindowFeature(Window.FEATURE_PROGRESS);
    	super.onCreate(savedInstanceState);
    	
    	addPreferencesFromResource(ResourceIds.chatPreferencesXml);
  		
    	setContentView(LayoutRes.chatPreferences);
    	
    	Bundle extras = getIntent().getExtras();
    	
    	// The createUserName extra turns the persona off, including the stored checkbox value, so
    	// the id field is enabled for typing.
    	boolean createUserId = (extras != null) ? extras.getBoolean("createUserName") : false; 

    	//Find the saved preferences to enable the selected preference option.
    	final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
    	boolean usePersona = prefs.getBoolean("use_facebook_persona", true);
    	
    	// Are we creating a user name from the Wiki site?
    	if (createUserId)
    	{
    		CheckBoxPreference pref = (CheckBoxPreference) findPreference("use_facebook_persona");
        	pref.setChecked(false);
        	usePersona = false;
    	}
    	//Use facebook persona.
    	if (usePersona)
    		findPreference("chat_user_id").setEnabled(false);
    	else
    	{
    		findPreference("chat_user_id").setEnabled(true);
    		
    		// Expand chat user id now.
        	if (createUserId)
        	{
        		// Simulates a tap at list position getOrder()+1 to open the chat_user_id entry
        		// straight away.
        		PreferenceScreen screen = getPreferenceScreen();
        		if (screen != null)
        			screen.onItemClick(null, null, findPreference("chat_user_id").getOrder() + 1, 0);
        	}
    	}
    	//Save the chat preferences.
    	saveButton = ((Button) findViewById(ViewIds.saveButton));
    	saveButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The static field must not keep this screen's dialog, and so the screen, past its end.
		activeDialog = null;
		super.onDestroy();
	}
	
	/**
	 * Catch back press.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = false;
		
		// Back never closes the screen directly. It runs the save path, which finishes only after
		// success or when no request is needed.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			onClick(saveButton);
			result = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Repeats onCreate's enabling rule, since the persona preference may have changed while
		// the screen was away.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        
        //If the user decides to use the facebook persona, then disable changing the chat user name.
        if (prefs.getBoolean("use_facebook_persona", true))
        	findPreference("chat_user_id").setEnabled(false);
        else
        	findPreference("chat_user_id").setEnabled(true);
        
        // A new toggle listener replaces any previous one on each resume.
        findPreference("use_facebook_persona").setOnPreferenceChangeListener(new ChatUserIdToggleListener(this));
        
        // The page view is recorded under the activity's local class name.
        wikiApplication.analyticsTracker.trackPageView(getLocalClassName());
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onSharedPreferenceChanged (SharedPreferences pSharedPreferences, String key)
	{
		// Re-enables the id field only when the persona checkbox itself is disabled.
		if (key.equals("use_facebook_persona"))
		{
			if (findPreference("use_facebook_persona").isEnabled() == false)
				findPreference("chat_user_id").setEnabled(true);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
	

  
  
  
}
