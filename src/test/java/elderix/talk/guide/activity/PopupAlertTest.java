/*
 * Robolectric tests for wiki_PopupAlert. setUp builds it with a message, a URL in "hardCodedData"
 * and an analytics label and value. answer checks the shown message, presses a button and idles
 * the main looper. assertTracked then checks that the last analytics event carries the given
 * action with label "today" and value 7.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import elderix.talk.guide.Host;
import elderix.talk.guide.wikiApplication;

// The popup alert asks whether to open its URL; both answers are tracked
@RunWith(RobolectricTestRunner.class)
public class PopupAlertTest
{
	/**
	 * A fresh alert activity built in setUp for each test.
	 */
	wiki_PopupAlert alert;

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), wiki_PopupAlert.class)
			.putExtra("message", "Read today's article?")
			.putExtra("hardCodedData", "http://www.talkguide.example/today")
			.putExtra("GA_event_label", "today")
			.putExtra("GA_event_value", 7);
		alert = Robolectric.buildActivity(wiki_PopupAlert.class, intent).setup().get();
	}

	/**
	 * Returns the dialog so that callers can check its state after the click.
	 */
	private AlertDialog answer(int button)
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Read today's article?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		dialog.getButton(button).performClick();
		// Idling the main looper runs the work posted by the click before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	private static void assertTracked(String action)
	{
		GoogleAnalyticsTracker.Event event = wikiApplication.analyticsTracker.events.lastElement();
		assertEquals(action, event.action);
		assertEquals("today", event.label);
		assertEquals(7, event.value);
	}

	@Test
	public void yesOpensTheUrlInANewTask()
	{
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent open = shadowOf(alert).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.talkguide.example/today", open.getDataString());
		// The NEW_TASK bit must be set in the flags of the view intent.
		assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTracked("NotificationTrayAlertService PopupAlert Yes");
		
		// The viewer's result closes the alert
		shadowOf(alert).receiveResult(open, Activity.RESULT_CANCELED, null);
		assertTrue(alert.isFinishing());
	}

	@Test
	public void noClosesIt()
	{
		AlertDialog dialog = answer(DialogInterface.BUTTON_NEGATIVE);
		// "No" both closes the dialog and finishes the activity.
		assertFalse(dialog.isShowing());
		assertTrue(alert.isFinishing());
		assertTracked("NotificationTrayAlertService PopupAlert No");
	}
}
