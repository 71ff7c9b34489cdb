/*
 * Shows one chat user's profile, taken from intent extras: the name, a quoted status message and a
 * picture. It also lets the viewer add or remove that user through a confirm dialog. onCreate
 * fills the views and sets the button label from whether IgnoreItem already holds the user.
 * onResume starts a single picture download, guarded by imageRequested. onDone then replaces the
 * placeholder with the decoded bitmap or a fallback icon. The confirm dialog passes the answer to
 * ProfilePopupIgnoreListener or ProfilePopupCloseListener.
 */
package elderix.talk.guide.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.history.IgnoreItem;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;

public class wiki_Chat_ProfilePopup extends _wiki_BonfireActivity implements View.OnClickListener, HttpResultListener{
    
    TextView profileMessageView;
    Button contactButton;
    Button closeButton;
    TextView usernameView;
    ImageView profileImageView;
    String username;
    String profileMessage;
    String profilePicUrl;
    /**
     * Null when the download failed, had an out-of-range size or did not decode.
     */
    Bitmap profileBitmap;
    /**
     * Keeps onResume from starting a second download, including the onResume calls made from
     * onDone.
     */
    boolean imageRequested;
    
	/**
	 * Returns an OK result to the caller and closes the popup.
	 */
	static void finishWithResult(wiki_Chat_ProfilePopup popup)
	{
		// The bundle is empty; only the result code carries information.
		Bundle bundle = new Bundle();
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		popup.setResult(RESULT_OK, mIntent);
		popup.finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// No managed dialogs are created; the confirm dialog is built and shown directly in
		// onClick.
		return null;
	}
    
	@Override
	final boolean shouldShowHeader()
	{
		return false;
	}
	
	@Override
	final String getPageTitle()
	{
		return null;
	}
	
	@Override
	final boolean hasBackButton()
	{
		return true;
	}
	
	@Override
	public final int getThemeId()
	{
		return 0;
	}
	
	@Override
	final View [] getIconViews()
	{
		return new View [] {
				contactButton,
				closeButton
				};
	}


	@Override
	public void onClick(View pView) {
				
		if( pView == contactButton){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(wiki_Chat_ProfilePopup.this);
			
    		// Add or remove is decided from the button's current label, which onCreate set from
    		// IgnoreItem, so the text must equal addLabel exactly.
    		boolean isAdd = contactButton.getText().toString().equals(getString(StringRes.addLabel));
    		String templateMessage = getString(StringRes.addMessage);
    		if (!isAdd)
    			templateMessage = getString(StringRes.removeMessage);
    		// Every "xxx" in the template is replaced by the shown name, so a template "Add xxx?"
    		// with the name Ann gives "Add Ann?".
    		String message = templateMessage.replace("xxx", usernameView.getText().toString());
			builder.setMessage(message)
    	    	.setCancelable(false)
    	    	.setPositiveButton(StringRes.confirm, new ProfilePopupIgnoreListener(this))
    	    	.setNegativeButton(StringRes.dismiss, new ProfilePopupCloseListener(this));
			AlertDialog alert = builder.create();
			alert.show();
					
		}
		else if (pView == closeButton)
			finish();
	}

	@Override
	public final void onStatusText(String pStatus)
	{
		// Not used.
	}

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(LayoutRes.chatProfilePopup);
    	
    	usernameView = (TextView) this.findViewById(ViewIds.usernameView);
    	profileMessageView = (TextView) this.findViewById(ViewIds.profileMessageView);
    	profileImageView = (ImageView) this.findViewById(ViewIds.profileImage);
    	
    	// Set default image.
		Resources resources = getResources();
		// Placeholder icon shown until the download finishes.
		Drawable [] layer = new Drawable [] {
			resources.getDrawable(DrawableIds.iconFavorite)
			};
		LayerDrawable layerDrawable = new LayerDrawable(layer);
		profileImageView.setImageDrawable(layerDrawable);
    	
    	contactButton = (Button) this.findViewById(ViewIds.contactButton);
    	if (contactButton != null)
    		contactButton.setOnClickListener(this);
    	closeButton = (Button) this.findViewById(ViewIds.closeButton);
    	if (closeButton != null)
    		closeButton.setOnClickListener(this);
        
    	Bundle extras = getIntent().getExtras();
    	// Without extras, the name, message and picture URL stay null, and no download is started.
    	if (extras != null)
    	{
    		username = extras.getString("Username");
    		profileMessage = extras.getString("ProfMsg");
    		profilePicUrl = extras.getString("ProfPicURL");
    	}
    	    	    	
    	if (username != null)
    	{
    		usernameView.setText(username);
    		usernameView.setTypeface(Typeface.DEFAULT_BOLD);
    	}
    	
    	// Status text is enclosed in quotes.
    	String statusText;
    	// An empty or missing message falls back to noStatus, and both branches add quotes, so a
    	// message of hi is shown as "hi".
    	if (profileMessage != null && profileMessage.length() > 0)
    	{
    		statusText = (profileMessage != null && profileMessage.length() > 0) ? profileMessage : getString(StringRes.noStatus);
    		statusText = "\"" + statusText + "\"";
    	}
    	else
    	{
    		statusText = getString(StringRes.noStatus);
    		statusText = "\"" + statusText + "\"";
    	}
    	
    	profileMessageView.setText(statusText);
    	profileMessageView.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
    	
    	// A user already listed gets the remove label, otherwise the add label; onClick later
    	// reads this label back.
    	if (IgnoreItem.getIgnoreItem(username) != null)
			contactButton.setText(StringRes.removeLabel);
		else
			contactButton.setText(StringRes.addLabel);
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Start request for profile image.
		if (profilePicUrl != null && !imageRequested)
		{
			imageRequested = true;
			// Request id 1 passes the non-zero check in onDone.
			HttpRequestThread.startRequest(this, this, profilePicUrl, "", false, true, 30000, 1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public final void onDone(HttpRequestThread pFinishedRequest) {
        
        long requestType = pFinishedRequest.getRequestId();
        
        try
        {
        // Only non-zero request ids are processed.
        if (requestType != 0)
        {
        	long imageId = pFinishedRequest.getRequestId();
        	int status = pFinishedRequest.getStatus();
        	byte [] imageData = pFinishedRequest.getResponseData();
	    	
        	// A missing response stream is treated as status 2.
        	int err = (pFinishedRequest.getResponseStream()!=null?status:2);
    	         	
        	// Statuses other than 1 to 4 leave the placeholder image in place.
        	switch (err){
        	//Valid Status.
        	case 4:
                int contentLength = pFinishedRequest.getContentLength();
                
                if (imageData == null)
                {
                	profileBitmap = null;
                	Log.w("fanapp", "ChatMsgListAdapter.onHTTPRequestDone: msg name " + username + " of size " + contentLength + " had null imageData.");
                }
                else if (contentLength <= 80000 && contentLength >= 5) // Bail out if image is not small, or impossible small as to be bogus.
                {
                	try
                	{
	            		profileBitmap = BitmapFactory.decodeByteArray(imageData, 0, contentLength, wikiApplication.bitmapOptions);
                	}
                	catch (Throwable t)
                	{
	            		// Decoding may throw; fall back to no image.
	            		profileBitmap = null;
	            		Log.e("fanapp", "Image " + imageId + " threw " + t);
                	}
	            	
	            	// Set image received from server, or the fallback image when it did not decode.
            		Resources resources = getResources();
                	Drawable [] layer = new Drawable [] {
                		profileBitmap != null ? new BitmapDrawable(resources, profileBitmap) : resources.getDrawable(DrawableIds.iconCloud)
            			};
                	LayerDrawable layerDrawable = new LayerDrawable(layer);
    				profileImageView.setImageDrawable(layerDrawable);
                	// This onResume call starts no new download because imageRequested is already
                	// true.
                	onResume();
                }
                else
                {
                	profileBitmap = null;
                	Log.w("fanapp", "ChatMsgListAdapter.onHTTPRequestDone: profile " + username + " of size " + contentLength + " is odd. Ignoring.");
                }
        	break;

        	case 1:
        	case 2:
        	case 3:
            	//Could not download image, show the fallback image.
        		Resources resources = getResources();
            	Drawable [] layer = new Drawable [] {
            		resources.getDrawable(DrawableIds.iconCloud)
        			};
            	LayerDrawable layerDrawable = new LayerDrawable(layer);
				profileImageView.setImageDrawable(layerDrawable);
            	onResume();

            	break;
        	}
        }
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }
    }

	@Override
	public final void onProgress(HttpRequestThread pFinishedRequest, int pProgress){
    	// Only request id 0 moves the window progress, scaled by 100 onto the 0 to 10000 range.
    	if (pFinishedRequest.getRequestId()==0){
    		//Update the loading dialog with the progress.
    		setProgress(pProgress*100);
    	}	
   }
}
