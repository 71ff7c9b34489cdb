package elderix.talk.guide.billing;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.ads.AdConfig;
import elderix.talk.guide.http.HttpRequestThread;

/**
 * Positive-button handler of the unlock offer: reports the redirect and opens the offer.
 */
final class UnlockOfferClickListener implements DialogInterface.OnClickListener {
	/**
	 * purchaseRequest in owner is replaced by the report request started in onClick.
	 */
	final WikiBilling owner;
	private final AdConfig offer;
	private final Activity activity;

	UnlockOfferClickListener(WikiBilling wikiBilling, AdConfig offer2, Activity activity) {
		owner = wikiBilling;
		offer = offer2;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// The redirect that showUnlockOffer only counted; tag 2 routes the reply to the redirect
		// branch of onDone.
		owner.purchaseRequest = HttpRequestThread.startRequest(owner, activity, wikiApplication.analyticsUrlQuery,
				"Command=Wiki2_OfferRedirect&i=" + offer.backgroundColor + "&t=0", true, false, 20000, 2L);
		// The offer opens at once, without waiting for the report's reply.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(offer.clickUrl)));
	}
}
