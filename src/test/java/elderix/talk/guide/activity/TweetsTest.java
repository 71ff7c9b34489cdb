/*
 * Robolectric tests for the tweets tab (wiki_TwitterTweets), opened mostly through
 * ImagesTest.open. They check row contents and highlighting, the "More" row past the upgrade
 * threshold, and the refresh from the menu. They also check that the periodic refresh redraws
 * while shown and stops once destroyed. The date text uses VideosTest.day.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import elderix.talk.guide.Host;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import stubserver.Data;

// The tweets tab, as the article tabs start it, against the stub server
@RunWith(RobolectricTestRunner.class)
public class TweetsTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}

	@Test
	public void listsTweetsWithAvatarAuthorDateAndTheQueryHighlighted()
	{
		final wiki_TwitterTweets a = ImagesTest.open(wiki_TwitterTweets.class, "Aardvark");
		assertEquals("2 tweets", a.headerText.getText().toString());
		// Row 0 is the first tweet.
		final View row = a.listView.getChildAt(0);
		assertEquals("wikifan", Host.text(row, ViewIds.nameText));
		assertEquals("on " + VideosTest.day(Data.BASE_TIME), Host.text(row, ViewIds.timeText));
		// The row's image must be the very avatar Bitmap held by the adapter's first tweet.
		assertSame(a.adapter.tweets.get(0).avatar, ((BitmapDrawable) ((ImageView) row.findViewById(ViewIds.imageView)).getDrawable()).getBitmap());
		final Spanned text = (Spanned) ((TextView) row.findViewById(ViewIds.messageText)).getText();
		// The first StyleSpan in the message covers exactly the query word "Aardvark".
		final StyleSpan bold = text.getSpans(0, text.length(), StyleSpan.class)[0];
		assertEquals("Aardvark", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString());
	}

	@Test
	public void pastTheThresholdAMoreRowStandsForTheRestAndStartsTheUpgradeFlow()
	{
		wikiApplication.upgradeThreshold = 1;
		final wiki_TwitterTweets a = ImagesTest.open(wiki_TwitterTweets.class, "Aardvark");
		// With a threshold of 1, the list has two children: one tweet and a "More" row that still
		// counts both tweets.
		assertEquals(2, a.listView.getChildCount());
		final View more = a.listView.getChildAt(1);
		assertEquals("More tweets (2 so far)", Host.text(more, ViewIds.moreText));
		a.listView.performItemClick(more, 1, a.adapter.getItemId(1));
		ImagesTest.assertUpgradeFlowBegun();
	}

	@Test
	public void theRefreshTaskRedrawsWhileShownAndStopsWhenDestroyed() throws Exception
	{
		wikiApplication.setGlobalQuery(null, "Aardvark");
		// The activity is built by hand, with the same steps as open, to keep the controller for
		// the later lifecycle calls.
		final ActivityController<wiki_TwitterTweets> c = Robolectric.buildActivity(wiki_TwitterTweets.class,
				new Intent(RuntimeEnvironment.getApplication(), wiki_TwitterTweets.class).putExtra("hardCodedData", "Aardvark")).setup();
		final wiki_TwitterTweets a = c.get();
		Host.settle();
		// Giving the window focus lets the tab count as shown for the refresh task.
		c.windowFocusChanged(true);
		// A one-element array lets the anonymous observer change the count.
		final int[] redraws = { 0 };
		a.adapter.registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				redraws[0]++;
			}
		});
		// loaded tweets are redrawn on the ticks whose clock is a multiple of 3 ms
		for(int i = 0; i < 30 && redraws[0] == 0; i++)
		{
			// Each pass sleeps 1 ms of real time, so the clock moves between ticks. It then
			// advances the looper by one second. The loop ends at the first redraw or after 30
			// passes.
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertTrue(redraws[0] > 0);

		// After destruction, ten more ticks leave both the tick count and the redraw count
		// unchanged.
		c.pause().stop().destroy();
		final int ticks = a.tickCount, drawn = redraws[0];
		for(int i = 0; i < 10; i++)
		{
			Thread.sleep(1);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		assertEquals(ticks, a.tickCount);
		assertEquals(drawn, redraws[0]);
	}

	@Test
	public void refreshFromTheMenuFetchesAgain()
	{
		final wiki_TwitterTweets a = ImagesTest.open(wiki_TwitterTweets.class, "Aardvark");
		shadowOf(a).clickMenuItem(ViewIds.refresh);
		// The refresh clears the tweets at once. After settling, a second GetTweets call is
		// counted and both tweets are back.
		assertEquals(0, a.adapter.tweets.size());
		Host.settle();
		assertEquals(2, Host.count("Wiki2_GetTweets"));
		assertEquals(2, a.adapter.tweets.size());
	}
}
