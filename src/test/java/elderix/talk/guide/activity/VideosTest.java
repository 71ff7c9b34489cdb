/*
 * Robolectric tests for the videos tab (wiki_YouTubeVideos), opened through ImagesTest.open. They
 * check the row texts and thumbnail, playing and sharing, locked rows past the upgrade threshold,
 * and the menu refresh. day is shared with TweetsTest.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elderix.talk.guide.Host;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import stubserver.Data;

// The videos tab, as the article tabs start it, against the stub server
@RunWith(RobolectricTestRunner.class)
public class VideosTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}

	// The day in this machine's time zone
	static String day(long time)
	{
		// Locale.US keeps the month names in English. The pattern gives the full month name, the
		// day without padding and a four-digit year.
		return new SimpleDateFormat("MMMM d, yyyy", Locale.US).format(new Date(time));
	}

	@Test
	public void listsVideosWithThumbnailDurationViewsAndDate()
	{
		final wiki_YouTubeVideos a = ImagesTest.open(wiki_YouTubeVideos.class, "Abacus");
		assertEquals("2 videos", a.headerText.getText().toString());
		// Row 1 is the second video.
		final View row = a.listView.getChildAt(1);
		assertEquals("Abacus documentary", Host.text(row, ViewIds.labelView));
		assertEquals("05:52", Host.text(row, ViewIds.durationView));
		assertEquals("37,400 views", Host.text(row, ViewIds.viewsView));
		// The L suffix keeps the product a long: 37 × 86,400,000 = 3,196,800,000, which is above
		// the int limit of 2,147,483,647.
		assertEquals("Uploaded " + day(Data.BASE_TIME - 37 * 86400000L), Host.text(row, ViewIds.subtitleView));
		final LayerDrawable thumb = (LayerDrawable) ((ImageView) row.findViewById(ViewIds.thumbView)).getDrawable();
		// Layer 0 of the row's LayerDrawable is the 120-pixel thumbnail.
		assertEquals(120, ((BitmapDrawable) thumb.getDrawable(0)).getBitmap().getWidth());
	}

	@Test
	public void aTapPlaysTheVideo()
	{
		final wiki_YouTubeVideos a = ImagesTest.open(wiki_YouTubeVideos.class, "Abacus");
		// A click on the row's container starts a view intent for the video's watch URL.
		a.listView.getChildAt(0).findViewById(ViewIds.container).performClick();
		final Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("http://www.youtube.com/watch?v=tg10abacus", play.getDataString());
	}

	@Test
	public void shareSendsTitleDescriptionAndLink()
	{
		final wiki_YouTubeVideos a = ImagesTest.open(wiki_YouTubeVideos.class, "Abacus");
		a.listView.getChildAt(0).findViewById(ViewIds.actionButton).performClick();
		final Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps a SEND intent whose subject is the title and whose text is the
		// description, a line break and the link.
		final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Abacus explained", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("A short explained about Abacus.\nhttp://www.youtube.com/e/tg10abacus", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void lockedRowsStartTheUpgradeFlow()
	{
		wikiApplication.upgradeThreshold = 1;
		final wiki_YouTubeVideos a = ImagesTest.open(wiki_YouTubeVideos.class, "Abacus");
		final View locked = a.listView.getChildAt(1);
		// With a threshold of 1, row 1 is locked, and its thumbnail has a second layer.
		assertEquals(2, ((LayerDrawable) ((ImageView) locked.findViewById(ViewIds.thumbView)).getDrawable()).getNumberOfLayers());
		locked.findViewById(ViewIds.container).performClick();
		// Tapping a locked row starts nothing and opens the unlock dialog instead.
		assertNull(shadowOf(a).getNextStartedActivity());
		ImagesTest.assertUpgradeFlowBegun();
	}

	@Test
	public void refreshFromTheMenuFetchesAgain()
	{
		final wiki_YouTubeVideos a = ImagesTest.open(wiki_YouTubeVideos.class, "Abacus");
		shadowOf(a).clickMenuItem(ViewIds.refresh);
		// The refresh clears the videos at once. After settling, a second search is counted and
		// row 1 is back.
		assertEquals(0, a.adapter.videos.size());
		Host.settle();
		assertEquals(2, Host.count("Wiki2_GetYouTubeSearchResults"));
		assertNotNull(a.listView.getChildAt(1));
	}
}
