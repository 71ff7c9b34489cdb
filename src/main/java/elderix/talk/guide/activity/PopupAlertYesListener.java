/*
 * Handles the positive answer to a popup alert: it logs a Yes event with the alert's label and
 * value, then opens the alert's URL with a VIEW intent.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import elderix.talk.guide.wikiApplication;

final class PopupAlertYesListener implements DialogInterface.OnClickListener {
	final wiki_PopupAlert alert;
	
	PopupAlertYesListener(wiki_PopupAlert alert) {
		this.alert = alert;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		wikiApplication.analyticsTracker.trackEvent("App", "NotificationTrayAlertService PopupAlert Yes", alert.trackLabel, alert.trackValue);
		final Intent i = new Intent("android.intent.action.VIEW", Uri.parse(alert.alertUrl));
		// These flags start the target in a new task, even when one already exists, and keep it
		// out of recents and off the back stack.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS); 
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY); 
        i.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK); 

		alert.startActivityForResult(i, 0);
	}
}
