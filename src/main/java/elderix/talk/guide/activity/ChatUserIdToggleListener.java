/*
 * Watches a boolean preference, disabling the chat_user_id preference while the new value is true
 * and enabling it again when false.
 */
package elderix.talk.guide.activity;

import android.preference.Preference;

final class ChatUserIdToggleListener implements Preference.OnPreferenceChangeListener {
	final wiki_Chat_Preferences preferences;
ChatUserIdToggleListener(wiki_Chat_Preferences preferences) {
	this.preferences = preferences;
}

public final boolean onPreferenceChange(Preference preference, Object newValue) {
	if ( newValue instanceof Boolean ) {
		if ( (Boolean)newValue ) {
			preferences.findPreference("chat_user_id").setEnabled(false);
		}
		else {
			preferences.findPreference("chat_user_id").setEnabled(true);
		}
	}
	// Returning true accepts every change, including non-Boolean values that skip the toggle.
	return true;
}

}
