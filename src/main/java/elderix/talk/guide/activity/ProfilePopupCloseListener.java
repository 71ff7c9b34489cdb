/*
 * Closing a profile popup dialog cancels the dialog first and then calls the static
 * finishWithResult on the popup activity it holds.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class ProfilePopupCloseListener implements android.content.DialogInterface.OnClickListener {
	final wiki_Chat_ProfilePopup popup;
	ProfilePopupCloseListener(wiki_Chat_ProfilePopup profilePopup) {
		this.popup = profilePopup;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		wiki_Chat_ProfilePopup.finishWithResult(popup);
	}

}
