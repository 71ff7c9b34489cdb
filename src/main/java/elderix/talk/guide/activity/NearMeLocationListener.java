package elderix.talk.guide.activity;

import android.content.DialogInterface;

final class NearMeLocationListener implements android.content.DialogInterface.OnClickListener {
	final wiki_NearMe nearMe;
	NearMeLocationListener(wiki_NearMe wiki_NearMe) {
		this.nearMe = wiki_NearMe;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Locates again as onResume does, which offers the settings again while no provider is on
		nearMe.onResume();
	}

}
