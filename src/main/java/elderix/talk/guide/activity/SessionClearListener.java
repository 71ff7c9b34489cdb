/*
 * Dialog button handler that resets the shared session through sessionHelper.reset, passing the
 * stored activity and callback, then cancels the dialog.
 */
package elderix.talk.guide.activity;

import android.app.Activity;
import android.content.DialogInterface;

import elderix.talk.guide.wikiApplication;

final class SessionClearListener implements android.content.DialogInterface.OnClickListener {
	final wiki_Chat chat;
	Activity activity;
	Runnable callback;
	public SessionClearListener(wiki_Chat wiki_Chat, Activity activity, Runnable r) {
		this.chat = wiki_Chat;
		this.activity = activity;
		this.callback = r;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The callback is handed on to reset and is not run here, and the reset is called before
		// the dialog is cancelled.
		wikiApplication.sessionHelper.reset(activity, callback);
		dialog.cancel();
	}

}
