/*
 * Drives the web page activity under Robolectric. It starts the activity with a URL and a scale
 * marker in the intent, then calls the page's WebViewClient callbacks directly. It checks the
 * status text, what the shadow WebView last loaded, the menu refresh, and how market links are
 * handed to another activity.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import elderix.talk.guide.Host;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;

// The web page that the article page's action button opens; the test plays the WebView's host
@RunWith(RobolectricTestRunner.class)
public class WebPageTest
{
	static final String URL = "http://en.m.wikipedia.org/wiki/Aardvark";

	wiki_WebPage page;
	ShadowWebView view;
	WebViewClient client;

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), wiki_WebPage.class)
			.putExtra("hardCodedData", URL + " [SCALE:80]");
		page = Robolectric.buildActivity(wiki_WebPage.class, intent).setup().get();
		view = shadowOf(page.webView);
		// The tests call this client's callbacks themselves, since the shadow WebView records
		// loads but runs no page.
		client = view.getWebViewClient();
	}

	private String status()
	{
		return page.statusText.getText().toString();
	}

	@Test
	public void loadsShowsStatusAndReloadsFromTheMenu()
	{
		assertEquals(URL, view.getLastLoadedUrl());
		client.onPageStarted(page.webView, URL, null);
		assertEquals("Loading...", status());
		client.onPageFinished(page.webView, URL);
		assertEquals("Page loaded", status());

		// A link in the page loads in the view; the menu's refresh loads the given page again
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://en.m.wikipedia.org/wiki/Abacus"));
		assertEquals("http://en.m.wikipedia.org/wiki/Abacus", view.getLastLoadedUrl());
		client.onPageFinished(page.webView, "http://en.m.wikipedia.org/wiki/Abacus");
		shadowOf(page).clickMenuItem(ViewIds.refresh);
		assertEquals(URL, view.getLastLoadedUrl());
		assertNull(shadowOf(page).getNextStartedActivity());

		// A host-lookup error replaces the status text and loads the error page's HTML as data
		// rather than as a URL.
		client.onReceivedError(page.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", URL);
		assertEquals("The page could not be loaded", status());
		assertEquals(page.getString(StringRes.errorPageHtml), view.getLastLoadData().data);
	}

	@Test
	public void sendsMarketLinksOut()
	{
		client.onPageFinished(page.webView, URL);
		// A market: link is also claimed (true), but the view stays on the current page: an
		// ACTION_VIEW activity is started for it, a reload is marked pending and an analytics
		// event is logged.
		assertTrue(client.shouldOverrideUrlLoading(page.webView, "market://details?id=elderix.talk.guide"));
		Intent out = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("market://details?id=elderix.talk.guide", out.getDataString());
		assertEquals(URL, view.getLastLoadedUrl());
		assertTrue(page.reloadPending);
		assertEquals("WikiWebViewClient - External Link", wikiApplication.analyticsTracker.events.lastElement().action);
	}
}
