package elderix.talk.guide.activity;

import android.content.DialogInterface;

import elderix.talk.guide.location.LocationState;

final class NearMeLocationListener implements android.content.DialogInterface.OnClickListener {
	final wiki_NearMe nearMe;
	NearMeLocationListener(wiki_NearMe wiki_NearMe) {
		this.nearMe = wiki_NearMe;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Starts locating for this screen with arguments 1 and true; the dialog is not cancelled
		// here.
		LocationState.startLocating(nearMe, 1, true);
	}

}
