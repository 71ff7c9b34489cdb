/*
 * Dialog button handler that opens the chat preferences with the flag true, then cancels the
 * dialog.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

// Open chat preferences, then close the dialog

final class ChatClearListener implements DialogInterface.OnClickListener 
{
	final wiki_Chat chat;
	
	ChatClearListener(final wiki_Chat chat)
	{
		this.chat = chat;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) 
	{
		this.chat.openPreferences(true);
		// Runs after openPreferences returns, so the dialog stays up until that call finishes.
		dialog.cancel();
	}
};
