/*
 * Dialog button handler that cancels whichever dialog it is attached to, whichever button index
 * fires it.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class ChatPreferencesCancelListener implements DialogInterface.OnClickListener {
	
	final wiki_Chat_Preferences preferences;
	
	ChatPreferencesCancelListener(wiki_Chat_Preferences prefs) {
		preferences = prefs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	} // onClick()
	
} // class
