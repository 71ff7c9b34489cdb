/*
 * Dialog button handler that cancels the dialog on any click; the button index is ignored, so one
 * instance can serve several buttons.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class ChatPreferencesDismissListener implements DialogInterface.OnClickListener {
	
	final wiki_Chat_Preferences preferences;
	
	ChatPreferencesDismissListener(wiki_Chat_Preferences prefs) {
		preferences = prefs;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Cancel out of the dialog
		dialog.cancel();
	} // onClick()
	
}
