/*
 * Feeds C2DMReceiver the intents a push host would send, by running the receiver's handleIntent
 * synchronously on the test thread, and reads the notification posted with id 0. Payload fields
 * are split on "|||": the small-site form has five fields and the large-site form three, and a
 * payload that fits neither posts nothing. The registration test checks the REGISTER request made
 * at app start and that a saved id stops it from being made again.
 */
package elderix.talk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.c2dm.C2DMBaseReceiver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import elderix.talk.guide.activity.wiki_ArticleTabs;
import elderix.talk.guide.activity.wiki_MainMenu;

// A push message reaches C2DMReceiver as the service's intent and becomes a notification, whose
// main menu opens the article
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}

	@After
	public void tearDown()
	{
		// Host.start does not reset this static, so a large-site test must restore it or later
		// tests would parse payloads in the large-site form.
		wikiApplication.isLargeSite = false;
	}

	static Notification push(String payload)
	{
		Intent intent = new Intent(C2DMBaseReceiver.RECEIVE_INTENT).putExtra("payload", payload);
		Robolectric.buildIntentService(C2DMReceiver.class, intent).create().handleIntent();
		// Returns null when no notification was posted, which the malformed-payload test depends
		// on.
		return shadowOf(wikiApplication.notificationManager).getNotification(0);
	}

	private static Intent opens(Notification notification)
	{
		// The saved intent is the one the PendingIntent wraps, so it is what a tap on the notice
		// would open.
		return shadowOf(notification.contentIntent).getSavedIntent();
	}

	@Test
	public void smallSiteFormOpensTheMainMenuOnItsTitle()
	{
		// In this form the title is the second field; the notice text is a fixed string, not the
		// description field.
		Notification n = push("0|||Aardvark|||Burrowing mammal|||http://images.talkguide.example/a.jpg|||1.5");
		assertEquals("Aardvark", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Talk Guide: New article of the day", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("Talk Guide: New article of the day", n.tickerText.toString());
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		Intent open = opens(n);
		assertEquals(wiki_MainMenu.class.getName(), open.getComponent().getClassName());
		assertEquals("Aardvark", open.getStringExtra("RealTitle"));

		// The main menu it opens opens that article and tracks the notice under its title
		wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class, open).setup().get();
		assertEquals(wiki_ArticleTabs.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Aardvark", wikiApplication.getGlobalQuery());
		// Takes the first event in the wiki_MainMenu category; get() fails the test if there is
		// none.
		GoogleAnalyticsTracker.Event event = wikiApplication.analyticsTracker.events.stream().filter(e -> e.category.equals("wiki_MainMenu")).findFirst().get();
		assertEquals("Aardvark", event.label);
	}

	@Test
	public void largeSiteFormOpensItsUrl()
	{
		wikiApplication.isLargeSite = true;
		// In the large-site form the fields are title, text and URL, and the notice opens that URL
		// directly.
		Notification n = push("Big news|||Read all about it|||http://www.talkguide.example/news");
		assertEquals("Big news", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Read all about it", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = opens(n);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.talkguide.example/news", open.getDataString());
	}

	@Test
	public void startAsksForARegistrationOnceAndNotAgainWithASavedId()
	{
		wikiApplication app = (wikiApplication) RuntimeEnvironment.getApplication();
		// The app's start already queued exactly one REGISTER request; the second poll below shows
		// that there was no other.
		Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("push-sender@mail.example", register.getStringExtra("sender"));
		assertTrue(register.getParcelableExtra("app") instanceof PendingIntent);
		assertNull(shadowOf(app).getNextStartedService());

		// The host answers with an id; the next start asks for no other
		Robolectric.buildIntentService(C2DMReceiver.class, new Intent(C2DMBaseReceiver.REGISTRATION_INTENT).putExtra("registration_id", "rid-1")).create().handleIntent();
		// Calling onCreate again plays the next start of the app; the id saved from the reply
		// above keeps it from asking again.
		app.onCreate();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void malformedPayloadOrNoticesOffPostNothing()
	{
		// Two fields fit neither payload form, so nothing is posted.
		assertNull(push("0|||Aardvark"));
		// commit writes the setting at once, so the very next push already sees notifications
		// turned off, even with a well-formed payload.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("notifications", false).commit();
		assertNull(push("0|||Aardvark|||Burrowing mammal|||http://images.talkguide.example/a.jpg|||1.5"));
	}
}
