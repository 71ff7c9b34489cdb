/*
 * Dialog button handler for the profile popup that toggles the shown user's ignore state. The
 * contact button's current label decides the direction: when it reads the ignore string, the user
 * is updated or inserted in the ignore table; otherwise the entry is deleted. The label is then
 * flipped, the dialog cancelled and the popup finished with a result.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.history.IgnoreItem;
import elderix.talk.guide.wikiApplication;

final class ProfilePopupIgnoreListener implements DialogInterface.OnClickListener {
	
	final wiki_Chat_ProfilePopup popup;
	
	ProfilePopupIgnoreListener(wiki_Chat_ProfilePopup _popup) {
		popup = _popup;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		
    	// Compares against the localized string, so the toggle direction depends on the label this
    	// method sets on each click.
    	if (popup.contactButton.getText().toString().equals(popup.getString(StringRes.ignoreUser))) {
    		
    		String userId = popup.usernameView.getText().toString();
    		Cursor c = null;
    	    try {
    	    	c = wikiApplication.database.findIgnore(userId);
    	    	// A row already present for this user is updated rather than inserted again, so no
    	    	// duplicate entry is created.
    	    	if (c.getCount() > 0) {
    	    		Log.d("fanapp", "IgnoreList.MarkIgnore() userId="+userId+". update_result="+wikiApplication.database.updateIgnore(userId));
    	    	}
    	    	else {
    	    		Log.d("fanapp", "IgnoreList.MarkIgnore() userId="+userId+". insert_result="+wikiApplication.database.insertIgnore(userId));
    	    	}
    	    }
    	    catch (SQLException e) {
    	    	Log.e("fanapp", "IgnoreList.MarkIgnore() e="+e);
    	    }
    	    // Closed outside the try, so the cursor is released even after an SQLException. It
    	    // stays null if findIgnore throws.
    	    if (c != null) c.close();
    		
    		popup.contactButton.setText(StringRes.unignoreUser);
    	}
    	else {
    		IgnoreItem.delete(popup.usernameView.getText().toString());
    		popup.contactButton.setText(StringRes.ignoreUser);
    	}
		
    	// Exit out
		dialog.cancel();
		wiki_Chat_ProfilePopup.finishWithResult(popup);
	} // onClick()
	
}
