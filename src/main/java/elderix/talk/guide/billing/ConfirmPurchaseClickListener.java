/*
 * Positive-button handler for the carrier-billing upgrade dialog from
 * WikiBilling.beginPurchaseFlow. On click it starts a server request carrying UPGRADE_TYPE, with
 * adMaxCount as the price. It tags the request with id 0, so WikiBilling.onDone handles the reply
 * and may retry the purchase flow.
 */
package elderix.talk.guide.billing;

import android.app.Activity;
import android.content.DialogInterface;

import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.http.HttpRequestThread;

final class ConfirmPurchaseClickListener implements DialogInterface.OnClickListener {
	final WikiBilling owner;
	private final Activity activity;

	ConfirmPurchaseClickListener(WikiBilling wikiBilling, Activity activity) {
		owner = wikiBilling;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		owner.purchaseRequest = HttpRequestThread.startRequest(owner, activity,
				wikiApplication.analyticsUrlQuery, "Command=ATTDirectBill&a="
						+ WikiBilling.UPGRADE_TYPE + "&buyType=MRC&price="
						+ wikiApplication.adMaxCount, true, false, 45000, 0L);
	}
}
