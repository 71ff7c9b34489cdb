/*
 * Dialog button handler that calls the near-me screen's openLocationSettings for any button,
 * without cancelling the dialog itself.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class NearMeClickListener implements android.content.DialogInterface.OnClickListener {
	final wiki_NearMe nearMe;
	NearMeClickListener(wiki_NearMe wiki_NearMe) {
		this.nearMe = wiki_NearMe;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		nearMe.openLocationSettings();
	}

}
