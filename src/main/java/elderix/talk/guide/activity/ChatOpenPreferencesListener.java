/*
 * On any dialog click, this calls the chat's openPreferences with false and then cancels the
 * dialog.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class ChatOpenPreferencesListener implements android.content.DialogInterface.OnClickListener {
	final wiki_Chat chat;
	
	ChatOpenPreferencesListener(wiki_Chat wiki_Chat) {
		this.chat = wiki_Chat;
	}

	@Override
    public final void onClick(DialogInterface dialog, int which) {
        chat.openPreferences(false);
        dialog.cancel();
    }
}
