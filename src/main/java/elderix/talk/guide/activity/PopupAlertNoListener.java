/*
 * Handles the negative answer to a popup alert: it logs a No event with the alert's label and
 * value, cancels the dialog and finishes the alert activity.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

import elderix.talk.guide.wikiApplication;

final class PopupAlertNoListener implements DialogInterface.OnClickListener {
	final wiki_PopupAlert alert;
	
	PopupAlertNoListener(wiki_PopupAlert popupAlert) {
		this.alert = popupAlert;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		wikiApplication.analyticsTracker.trackEvent("App", "NotificationTrayAlertService PopupAlert No", alert.trackLabel, alert.trackValue);
		dialog.cancel();
		alert.finish();
	}
}
