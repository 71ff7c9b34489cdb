/*
 * Runs the article tabs and article page, playing the WebView host's part itself: load fetches the
 * URL that the view was last given, pulls out its <title>, and calls the view's client as a real
 * page load would. openArticle sets the global query before building the tabs, because the tabs
 * take the query from there and pass it to each screen as the hardCodedData extra. The checks then
 * read the message text, the action button, the global query and History.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;
import android.widget.TextView;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import elderix.talk.guide.Host;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.history.History;
import elderix.talk.guide.wikiApplication;

// The article tabs and the article page, with the host's part of the WebView played here
@RunWith(RobolectricTestRunner.class)
public class ArticleTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}
	
	/** Opens the tabs for the query as the app does, then the article tab from its intent. */
	static wiki_ArticleBody openArticle(final String query)
	{
		// The tabs are built with no intent, so the query must be set globally before setup.
		wikiApplication.setGlobalQuery(null, query);
		final wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get();
		// The article tab's content intent is used to start the body, just as the tab host would.
		final Intent body = shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("article")).getContentAsIntent();
		return Robolectric.buildActivity(wiki_ArticleBody.class, body).setup().get();
	}
	
	/** The host's part: fetch the page the view was given and hand its title to the view's client. */
	static void load(final wiki_ArticleBody body) throws Exception
	{
		final String url = shadowOf(body.webView).getLastLoadedUrl();
		// The non-greedy group takes the first <title>; if the page has none, the assertion below
		// fails.
		final Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(new String(new URL(url).openStream().readAllBytes(), "UTF-8"));
		assertTrue(title.find());
		final WebViewClient client = shadowOf(body.webView).getWebViewClient();
		// onPageStarted comes before onPageFinished, the same order a real load uses.
		client.onPageStarted(body.webView, url, null);
		// The view here loads nothing, so this WebView only supplies a getTitle that returns the
		// fetched title to the client.
		client.onPageFinished(new WebView(body)
		{
			@Override
			public String getTitle()
			{
				return title.group(1);
			}
		}, url);
	}
	
	@Test
	public void tabsGiveEachScreenTheQuery()
	{
		wikiApplication.setGlobalQuery(null, "Amsterdam");
		final wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get();
		// The three arrays are read in step: index i pairs a tab tag with its screen class and its
		// label.
		final String[] tags = { "article", "images", "videos", "tweets", "chat" };
		final Class<?>[] screens = { wiki_ArticleBody.class, wiki_GoogleImages.class, wiki_YouTubeVideos.class, wiki_TwitterTweets.class, wiki_Chat.class };
		final String[] labels = { "Article", "Images", "Videos", "Tweets", "Chat" };
		for(int i = 0; i < tags.length; i++)
		{
			final TabHost.TabSpec spec = shadowOf(tabs.getTabHost()).getSpecByTag(tags[i]);
			final Intent intent = shadowOf(spec).getContentAsIntent();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals("Amsterdam", intent.getStringExtra("hardCodedData"));
			assertEquals(labels[i], ((TextView) shadowOf(spec).getIndicatorAsView().findViewById(ViewIds.tabTitle)).getText().toString());
		}
	}
	
	@Test
	public void articlePageLoadsIsRecordedAndFollowsLinksInPlace() throws Exception
	{
		final wiki_ArticleBody body = openArticle("Albert Einstein");
		// The space in the query is encoded as "+", and further parameters follow the trailing
		// "&".
		assertTrue(shadowOf(body.webView).getLastLoadedUrl().startsWith(wikiApplication.analyticsUrl + "?Command=Wikimobile_GetArticle&ti=Albert+Einstein&"));
		load(body);
		assertEquals(body.getString(StringRes.pageLoadedText), body.messageView.getText().toString());
		assertEquals(View.VISIBLE, body.actionButton.getVisibility());
		// History lists the newest entry first, so the page just loaded is element 0.
		assertEquals("Albert Einstein", History.getAll().firstElement());
		
		// The action button opens the article's wiki page, which the server has
		body.actionButton.performClick();
		final String page = shadowOf(body).getNextStartedActivity().getStringExtra("hardCodedData");
		// The wiki URL writes the title with an underscore in place of the space.
		assertEquals("http://en.wikipedia.org/wiki/Albert_Einstein", page);
		assertTrue(new String(new URL(page).openStream().readAllBytes(), "UTF-8").contains("<title>Albert Einstein</title>"));
		
		// A link to another article loads in this view and becomes the query
		final String link = wikiApplication.analyticsUrl + "?Command=Wikimobile_GetArticle&ti=Abacus";
		// Returning true means the client handled the link itself: it loads the link in this view
		// and starts no activity.
		assertTrue(shadowOf(body.webView).getWebViewClient().shouldOverrideUrlLoading(body.webView, link));
		assertEquals(link, shadowOf(body.webView).getLastLoadedUrl());
		assertNull(shadowOf(body).getNextStartedActivity());
		load(body);
		// The query comes from the loaded page's title, not from the link.
		assertEquals("Abacus", wikiApplication.getGlobalQuery());
		assertEquals("Abacus", History.getAll().firstElement());
	}
	
	@Test
	@Config(qualifiers = "zh-rTW")
	public void simplifiedTitleOpensAsTraditionalInTaiwan() throws Exception
	{
		// Under the Taiwan locale, the simplified title is turned into its traditional form both
		// as the query and in History.
		load(openArticle("简体中文"));
		assertEquals("簡體中文", wikiApplication.getGlobalQuery());
		assertEquals("簡體中文", History.getAll().firstElement());
	}
	
	@Test
	@Config(qualifiers = "zh-rCN")
	public void simplifiedTitleStaysAsTypedOnTheMainland() throws Exception
	{
		load(openArticle("简体中文"));
		assertEquals("简体中文", wikiApplication.getGlobalQuery());
		assertEquals("简体中文", History.getAll().firstElement());
	}
	
	@Test
	public void unknownTitleShowsSearchResultsAndBlockedArticleCloses() throws Exception
	{
		// "Al" matches no single article, so the page that loads is a search-results page: two
		// results, and no action button.
		final wiki_ArticleBody results = openArticle("Al");
		load(results);
		assertEquals(results.getString(StringRes.searchResultsText), results.messageView.getText().toString());
		assertEquals(2, wikiApplication.resultCount);
		assertEquals(View.INVISIBLE, results.actionButton.getVisibility());
		
		// For this title the page that loads leads to the blocked-text toast and the screen
		// finishing.
		final wiki_ArticleBody blocked = openArticle("Alpaca");
		load(blocked);
		assertEquals(blocked.getString(StringRes.vulgarityBlockedText), ShadowToast.getTextOfLatestToast());
		assertTrue(blocked.isFinishing());
	}
}
