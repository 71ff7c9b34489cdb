/*
 * Dialog button handler that cancels the clicked dialog, whatever button index it receives, and
 * does nothing else with the preferences screen it keeps.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class CancelClickListener implements android.content.DialogInterface.OnClickListener {
	final wiki_Chat_Preferences preferences;
CancelClickListener(wiki_Chat_Preferences preferences) {
	this.preferences = preferences;
}

public final void onClick(DialogInterface dialog, int which) {
	dialog.cancel();
}

}
