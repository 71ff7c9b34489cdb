/*
 * Robolectric tests for the images tab (wiki_GoogleImages) against the stub data. Each test opens
 * the tab through open, then checks item states, thumbnail widths, the preview bitmap, captions,
 * request counts from Host.count, per-query adapter reuse and the upgrade gating. Two tests change
 * shared stub data or JVM system properties and put them back in finally blocks, so later tests
 * see the originals. TweetsTest and VideosTest also reuse open and assertUpgradeFlowBegun.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;
import android.widget.ImageView;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.Host;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.adapters.GalleryItem;
import stubserver.Data;

// The images tab, as the article tabs start it, against the stub server
@RunWith(RobolectricTestRunner.class)
public class ImagesTest
{
	@Before
	public void setUp() throws Exception
	{
		// Runs before every test, so each test here begins from whatever state Host.start sets up.
		Host.start();
	}

	/**
	 * The global query is set before the activity is built, so it is already in place when setup()
	 * drives the lifecycle. The same query also goes in as the "hardCodedData" extra. Host.settle
	 * is called last, so callers can assert on the loaded data right away. Being generic over the
	 * activity class lets the tweets and videos tests open their own tabs with it.
	 */
	static <T extends android.app.Activity> T open(Class<T> tab, String query)
	{
		wikiApplication.setGlobalQuery(null, query);
		final Intent intent = new Intent(RuntimeEnvironment.getApplication(), tab).putExtra("hardCodedData", query);
		final T activity = Robolectric.buildActivity(tab, intent).setup().get();
		Host.settle();
		return activity;
	}

	// The billing flow's first step for a user who has not upgraded: the unlock offer
	static void assertUpgradeFlowBegun()
	{
		// Reads the most recently created alert dialog. The assertion holds only if that dialog's
		// title is "Unlock".
		assertEquals("Unlock", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void fetchesTheListAndLoadsThumbnailsFromTheFirstUrlThenTheSecondThenTheIcon()
	{
		// The "Zeppelin" stub entry gives three images, so the status text reads "3 images".
		final wiki_GoogleImages a = open(wiki_GoogleImages.class, "Zeppelin");
		assertEquals("3 images", a.statusText.getText().toString());
		final GalleryItem first = a.imageAdapter.items.get(0), second = a.imageAdapter.items.get(1);
		// the first URL answers 404, the thumbnail (120 pixels wide) loads
		assertEquals(5, first.state);
		// The 120-pixel width tells the thumbnail apart from a full-size image.
		assertEquals(120, first.thumbnail.getWidth());
		// assertSame checks that the preview shows the very Bitmap object held by the first item.
		assertSame(first.thumbnail, ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap());
		// both URLs answer 404: the fallback icon
		assertEquals(6, second.state);
		// Gallery child 1 is the view for the second item. Layer 0 of its LayerDrawable must be
		// built from the iconFavorite resource.
		final LayerDrawable shown = (LayerDrawable) ((ImageView) a.gallery.getChildAt(1)).getDrawable();
		assertEquals(DrawableIds.iconFavorite, shadowOf(shown.getDrawable(0)).getCreatedFromResId());
	}

	@Test
	public void anHttpsImageIsRequestedAndOnFailureItsThumbnail() throws Exception
	{
		final Data.Image image = Data.article("Abacus").images.get(0);
		final String url = image.url;
		// A ServerSocket on port 0 gets a free port from the system. Closing it at once leaves
		// that port with nothing listening.
		final ServerSocket socket = new ServerSocket(0);
		socket.close();
		// Routing https through that closed port makes every https connection fail. Plain http
		// connections are left alone.
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", Integer.toString(socket.getLocalPort()));
		// This changes the shared stub image, so the finally block has to restore it.
		image.url = url.replace("http:", "https:");
		try
		{
			// the https request fails (nothing listens at its proxy), then the thumbnail loads
			final GalleryItem first = open(wiki_GoogleImages.class, "Abacus").imageAdapter.items.get(0);
			assertEquals(5, first.state);
			assertEquals(120, first.thumbnail.getWidth());
		}
		finally
		{
			// Restoring the URL and clearing both proxy properties keeps later tests on plain http
			// with no proxy.
			image.url = url;
			System.clearProperty("https.proxyHost");
			System.clearProperty("https.proxyPort");
		}
	}

	@Test
	public void aCachedQueryWithFewerImagesOpensAtItsFirst()
	{
		final Vector<Data.Image> images = Data.article("Abacus").images;
		final Vector<Data.Image> all = new Vector<Data.Image>(images);
		// setSize(1) cuts the shared image list down to its first entry. The first open of
		// "Abacus" then caches an adapter with only one image.
		images.setSize(1);
		try
		{
			open(wiki_GoogleImages.class, "Abacus");
		}
		finally
		{
			// The full list is put back even if open throws, so other tests see all the Abacus
			// images.
			images.clear();
			images.addAll(all);
		}
		final wiki_GoogleImages a = open(wiki_GoogleImages.class, "Aardvark");
		// This picks position 2 of the three Aardvark images, an index past the end of the
		// one-image Abacus list. Reopening Abacus must then fall back to its first picture.
		a.gallery.performItemClick(a.gallery.getChildAt(2), 2, 2);
		assertEquals("Abacus, picture 1", open(wiki_GoogleImages.class, "Abacus").captionText.getText().toString());
	}

	@Test
	public void showsTheChosenImageAndItsCaption()
	{
		final wiki_GoogleImages a = open(wiki_GoogleImages.class, "Aardvark");
		assertEquals("Aardvark, picture 1", a.captionText.getText().toString());
		// The arguments are the clicked view, its position and its id. Here the position and the
		// id are both 1.
		a.gallery.performItemClick(a.gallery.getChildAt(1), 1, 1);
		final GalleryItem chosen = a.imageAdapter.items.get(1);
		// Unlike the 120-pixel thumbnails elsewhere, the chosen Aardvark image is 480 pixels wide.
		assertEquals(480, chosen.thumbnail.getWidth());
		assertSame(chosen.thumbnail, ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap());
		assertEquals("Aardvark, picture 2", a.captionText.getText().toString());
	}

	@Test
	public void refreshFromTheMenuFetchesAgain()
	{
		final wiki_GoogleImages a = open(wiki_GoogleImages.class, "Aardvark");
		// The refresh empties the adapter at once, before any response arrives. That is why the
		// size is 0 before settling.
		shadowOf(a).clickMenuItem(ViewIds.refresh_images);
		assertEquals(0, a.imageAdapter.items.size());
		Host.settle();
		// Two calls are counted: the first open plus the refresh. The three items come back only
		// after settling.
		assertEquals(2, Host.count("Wiki2_GetGoogleImageURLs"));
		assertEquals(3, a.imageAdapter.items.size());
	}

	@Test
	public void theAdapterIsCachedPerQuery()
	{
		final wiki_GoogleImages a = open(wiki_GoogleImages.class, "Aardvark");
		final wiki_GoogleImages again = open(wiki_GoogleImages.class, "Aardvark");
		// Opening the same query again reuses the same adapter object and sends no second request.
		// A different query gets a different adapter.
		assertSame(a.imageAdapter, again.imageAdapter);
		assertEquals(1, Host.count("Wiki2_GetGoogleImageURLs"));
		assertNotSame(a.imageAdapter, open(wiki_GoogleImages.class, "Abacus").imageAdapter);
	}

	@Test
	public void savingIsBehindTheUpgradeCheck()
	{
		final wiki_GoogleImages a = open(wiki_GoogleImages.class, "Aardvark");
		shadowOf(a).clickMenuItem(ViewIds.save_image);
		// While isPro keeps its starting value, saving shows only the upgrade toast and opens the
		// unlock dialog.
		assertEquals("Upgrade to save images", ShadowToast.getTextOfLatestToast());
		assertUpgradeFlowBegun();

		// isPro is a static field on wikiApplication. Setting it here lets the second click save
		// the image.
		wikiApplication.isPro = true;
		shadowOf(a).clickMenuItem(ViewIds.save_image);
		assertEquals("Image saved to your gallery", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pastTheThresholdTheUpgradePanelStartsTheFlow()
	{
		// With a threshold of 1, choosing item 1 is refused. The controls panel stays invisible
		// and the preview keeps item 0's thumbnail.
		wikiApplication.upgradeThreshold = 1;
		final wiki_GoogleImages a = open(wiki_GoogleImages.class, "Aardvark");
		a.gallery.performItemClick(a.gallery.getChildAt(1), 1, 1);
		assertEquals(View.INVISIBLE, a.controlsPanel.getVisibility());
		assertSame(a.imageAdapter.items.get(0).thumbnail, ((BitmapDrawable) a.previewImage.getDrawable()).getBitmap());
		// A click on the upgrade layout opens the same unlock dialog as the save menu does.
		a.upgradeLayout.performClick();
		assertUpgradeFlowBegun();
	}

	@Test
	public void anEmptyResultOrAServerErrorIsShown()
	{
		// A query with no stub images shows a toast. An empty query makes the server answer with
		// an error, and its text reaches the toast as it is.
		open(wiki_GoogleImages.class, "Nothing known");
		assertEquals("No images found", ShadowToast.getTextOfLatestToast());
		open(wiki_GoogleImages.class, "");
		assertEquals("InputParametersError: No search text given", ShadowToast.getTextOfLatestToast());
	}
}
