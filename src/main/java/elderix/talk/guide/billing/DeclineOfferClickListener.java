/*
 * Negative-button handler for the unlock-offer dialog from WikiBilling.showUnlockOffer. It logs a
 * decline event with the chosen offer's adKey and backgroundColor, then cancels the dialog.
 */
package elderix.talk.guide.billing;

import android.content.DialogInterface;

import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.ads.AdConfig;

final class DeclineOfferClickListener implements DialogInterface.OnClickListener {
	final WikiBilling owner;
	private final AdConfig offer;

	DeclineOfferClickListener(WikiBilling wikiBilling, AdConfig offer2) {
		owner = wikiBilling;
		offer = offer2;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		wikiApplication.analyticsTracker.trackEvent("App",
				"Unlocking Offer Dialog No", offer.adKey, offer.backgroundColor);
		dialog.cancel();
	}
}
