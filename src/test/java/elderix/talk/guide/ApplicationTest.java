/*
 * Checks behaviour shared across screens through the Application: page-view tracking, a server
 * message that can open a URL and end the open screen, full-screen ads at a configured chance, and
 * the banner layout's life with its activity. Host.start runs before each test, and Host.settle is
 * called before asserting on work that finishes later.
 */
package elderix.talk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.InterstitialAd;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import elderix.talk.guide.activity.wiki_About;
import elderix.talk.guide.activity.wiki_History;

// The Application and the services each screen shares
@RunWith(RobolectricTestRunner.class)
public class ApplicationTest
{
	wikiApplication app;

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		app = (wikiApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	public void eachScreenIsTracked()
	{
		Robolectric.buildActivity(wiki_About.class).setup();
		Robolectric.buildActivity(wiki_History.class).setup();
		Host.settle();
		assertTrue(wikiApplication.analyticsTracker.pageViews.contains("activity.wiki_About"));
		assertTrue(wikiApplication.analyticsTracker.pageViews.contains("activity.wiki_History"));
	}

	@Test
	public void serverMessageOpensItsUrlAndQuits() throws Exception
	{
		final wiki_About about = Robolectric.buildActivity(wiki_About.class).setup().get();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The three strings become, in order, the dialog text, the action and the data of the
		// intent started when the user confirms.
		final DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF("Please update Talk Guide.");
		out.writeUTF(Intent.ACTION_VIEW);
		out.writeUTF("market://details?id=elderix.talk.guide");
		app.handleServerMessage(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please update Talk Guide.", shadowOf(dialog).getMessage().toString());
		// Confirming starts the intent from the application and finishes the screen that was open.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle();
		final Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("market://details?id=elderix.talk.guide", opened.getDataString());
		assertTrue(about.isFinishing());
	}

	@Test
	public void fullScreenAdsShowAtTheConfiguredChance()
	{
		// Sets adChance in the stub server's state to 100; at that value the test expects both ads
		// a list screen shows on resume.
		Host.server.state.put("adChance", 100);
		Robolectric.buildActivity(wiki_About.class).setup();
		Host.settle();
		// The baseline is taken after the first screen settles, so the difference counts only the
		// list screen's ads.
		final int shown = InterstitialAd.shown;
		// A list screen resumes: ChartBoost and RevMob
		Robolectric.buildActivity(wiki_History.class).setup();
		assertEquals(shown + 2, InterstitialAd.shown);
	}

	@Test
	public void bannerIsPlacedOnResumeAndRemovedOnDestroy()
	{
		final ActivityController<wiki_About> controller = Robolectric.buildActivity(wiki_About.class).setup();
		final ViewGroup content = (ViewGroup) controller.get().findViewById(android.R.id.content);
		// The banner layout is added as the content view's last child.
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof AdWhirlLayout);
		// The ad's image gets the banner's minimum size
		final ImageView ad = (ImageView) ((ViewGroup) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0)).getChildAt(0);
		// 50 density-independent pixels in device pixels, truncated by the cast; at density 1.5
		// that is 75.
		assertEquals((int) (50 * controller.get().getResources().getDisplayMetrics().density), ad.getMinimumHeight());
		controller.pause().stop().destroy();
		// After destroy, no child of the content view may still be a banner layout.
		for(int i = 0; i < content.getChildCount(); i++)
			assertFalse(content.getChildAt(i) instanceof AdWhirlLayout);
	}
}
