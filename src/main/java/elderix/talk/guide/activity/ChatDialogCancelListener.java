/*
 * Cancels the dialog it is attached to when any of its buttons is clicked, keeping the chat
 * activity alongside.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class ChatDialogCancelListener implements android.content.DialogInterface.OnClickListener {
	final wiki_Chat chat;
	
	ChatDialogCancelListener(wiki_Chat wiki_Chat) {
		this.chat = wiki_Chat;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
