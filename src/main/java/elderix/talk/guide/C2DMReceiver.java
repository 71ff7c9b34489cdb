/*
 * Handles C2DM push messages by reloading application state and, only when aotdEnabled is set,
 * parsing the payload extra into fields split on a literal "|||" and posting one notification.
 * Non-large sites expect five fields and always open wiki_MainMenu. Large sites take up to three
 * fields and open the third as a URL when it has more than one character. A parse failure logs,
 * tracks an analytics event and returns without notifying, while both branches end in one shared
 * builder step.
 */
package elderix.talk.guide;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.c2dm.C2DMBaseReceiver;

import elderix.talk.guide.activity.wiki_MainMenu;
import elderix.talk.guide.search.SearchResult;
import elderix.talk.guide.util.AppUtils;

/**
 * Receives C2DM push messages and shows them as notifications.
 */
public class C2DMReceiver extends C2DMBaseReceiver {
	/**
	 * Passed to the base receiver by the constructor.
	 */
	static final String SENDER = "push-sender@mail.example";

	public C2DMReceiver() {
		super(SENDER);
	}

	// Registration callback
	@Override
	public final void onRegistered() {
		wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "onRegistered", Integer.toString(wikiApplication.siteId), wikiApplication.languageId);
	}

	@Override
	protected final void onMessage(Context context, Intent intent) {
		String payload = null;

		Bundle extras = intent.getExtras();
		if (extras != null) {
			// payload stays null without extras; split below then throws, which the catch blocks
			// treat as a bad message.
			payload = extras.getString("payload");
		}

		// These three calls come before any wikiApplication field below is read.
		wikiApplication.loadSettings(context.getApplicationContext(), false);
		wikiApplication.restoreSession(context.getApplicationContext());
		wikiApplication.initServices(context.getApplicationContext());

		wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "C2DMReceiver.onMessage", Integer.toString(wikiApplication.siteId), wikiApplication.languageId);

		if (wikiApplication.aotdEnabled) {
			String title = null;
			String description = null;
			String url = null;
			Notification notification = null;
			PendingIntent contentIntent = null;

			if (!wikiApplication.isLargeSite) {
				SearchResult result = new SearchResult();
				String[] split = null;
				try {
					// \Q...\E quotes the pipes so the split is on the literal "|||"; e.g.
					// "3|||Hi|||Text|||img.png|||1.5" gives languageId 3, title "Hi", aspectRatio
					// 1.5, while fewer than five fields or a non-numeric first or fifth field
					// throws and ends here.
					split = payload.split("\\Q|||\\E");
					result.languageId = Integer.parseInt(split[0]);
					result.title = split[1];
					result.description = split[2];
					result.imageUrl = split[3];
					result.aspectRatio = Float.parseFloat(split[4]);
				} catch (Exception ex) {
					android.util.Log.e("fanapp", "C2DMReceiver.onMessage: " + ex.toString());
					wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "C2DMReceiver.onMessage got exception", ex.toString(), wikiApplication.languageId);
					return;
				}

				// Ticker and content text come from two string resources, not from the payload.
				description = context.getString(StringRes.appName) + ": " + context.getString(StringRes.messageTitle);
				title = result.title;
				final int notice = DrawableIds.iconCart;
				notification = new Notification(notice, description, System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				Intent notificationIntent = new Intent(this, wiki_MainMenu.class);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("GA_event_label", result.title);
				notificationIntent.putExtra("RealTitle", result.title);

				// The title's hash is the request code, so distinct titles get separate
				// PendingIntents; with flags 0 a matching existing one is reused as is.
				contentIntent = PendingIntent.getActivity(this, (int) AppUtils.stringHash(result.title), notificationIntent, 0);
			} else {
				String[] split = null;
				try {
					split = payload.split("\\Q|||\\E");
					if (split.length > 0) {
						// Missing fields stay null; e.g. "Hi|||Read this" gives title "Hi",
						// description "Read this" and no url.
						title = split[0];
					}

					if (split.length > 1) {
						description = split[1];
					}

					if (split.length > 2) {
						url = split[2];
					}
				} catch (Exception ex) {
					android.util.Log.e("fanapp", "C2DMReceiver.onMessage: " + ex.toString() + ". " + payload + " " + (split != null ? split.length : 0));
					wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "C2DMReceiver.onMessage got exception", ex.toString(), wikiApplication.languageId);
					return;
				}

				final int notice = DrawableIds.iconCart;
				notification = new Notification(notice, description, System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;

				// A url of zero or one character falls back to opening the main menu.
				if (url != null && url.length() > 1) {
					Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					contentIntent = PendingIntent.getActivity(this, (int) AppUtils.stringHash(description), notificationIntent, 0);
				} else {
					Intent notificationIntent = new Intent(this, wiki_MainMenu.class);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					notificationIntent.putExtra("GA_event_label", Integer.toString(wikiApplication.siteId));

					contentIntent = PendingIntent.getActivity(this, (int) AppUtils.stringHash(description), notificationIntent, 0);
				}
			}

			// recoverBuilder wraps the legacy notification so title, text and intent can be set on
			// it, then build yields a new object.
			notification = Notification.Builder.recoverBuilder(this, notification).setContentTitle(title).setContentText(description).setContentIntent(contentIntent).build();
			// Set after build so the sound and light defaults land on the notification actually
			// posted.
			notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;

			// Fixed id 0: each new message replaces the previous notification.
			wikiApplication.notificationManager.notify(0, notification);

			wikiApplication.analyticsTracker.trackEvent("C2DMReceiver", "onMessage", Integer.toString(wikiApplication.siteId), wikiApplication.languageId);
		}
	}

	// Error callback
	@Override
	public final void onError(String errorId) {
		// Errors are only logged.
		android.util.Log.e("C2DM", "Wiki2: Error occured!!! " + errorId);
	}
}
