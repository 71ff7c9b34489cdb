/*
 * Negative-button handler that cancels its dialog; WikiBilling uses it for both the purchase and
 * the downgrade confirmations.
 */
package elderix.talk.guide.billing;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	final WikiBilling owner;

	CancelClickListener(WikiBilling wikiBilling) {
		owner = wikiBilling;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
