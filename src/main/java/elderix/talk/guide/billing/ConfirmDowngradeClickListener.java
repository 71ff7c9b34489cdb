/*
 * Positive-button handler for the dialog from WikiBilling.beginDowngradeFlow. On click it starts a
 * server request carrying DOWNGRADE_TYPE, with adMaxCount as the price, and passes owner as the
 * result listener. The request id 1 sends the reply to the downgrade branch of WikiBilling.onDone.
 */
package elderix.talk.guide.billing;

import android.app.Activity;
import android.content.DialogInterface;

import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.http.HttpRequestThread;

final class ConfirmDowngradeClickListener implements DialogInterface.OnClickListener {
	final WikiBilling owner;
	private final Activity activity;

	ConfirmDowngradeClickListener(WikiBilling wikiBilling, Activity activity) {
		owner = wikiBilling;
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		owner.purchaseRequest = HttpRequestThread.startRequest(owner, activity, wikiApplication.analyticsUrlQuery, "Command=ATTDirectBill&a=" + WikiBilling.DOWNGRADE_TYPE + "&buyType=MRC&price="
				+ wikiApplication.adMaxCount, true, false, 45000, 1L);
	}
}
