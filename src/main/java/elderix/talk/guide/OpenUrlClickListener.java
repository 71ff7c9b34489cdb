package elderix.talk.guide;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Launches dialogUrl as a URI with dialogAction as the intent action when both are set. It
 * then always finishes the current activity and shuts the app down.
 */
final class OpenUrlClickListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The action must be non-empty, and a null tag skips the launch. Either way, the steps
		// after this block still run.
		if (wikiApplication.dialogAction != null && !wikiApplication.dialogAction.equals("")) {
			if (wikiApplication.dialogUrl != null) {
				Uri uri = Uri.parse(wikiApplication.dialogUrl);

				Intent intent = new Intent(wikiApplication.dialogAction, uri);
				// The launch goes through wikiApplication.instance rather than the dialog's
				// activity, so it is started in a new task.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				wikiApplication.instance.startActivity(intent);
			}
		}

		// This runs for every button, because `which` is never checked.
		wikiApplication.currentActivity.finish();
		wikiApplication.shutdown();
	}
}
