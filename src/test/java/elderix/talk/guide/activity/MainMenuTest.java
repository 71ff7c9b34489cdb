/*
 * Robolectric tests for the launcher screen wiki_MainMenu. They cover the manifest launch intent
 * and the screen each entry starts. They also cover the dialog shown when the start-up request
 * fails, and title suggestions through the search box's adapter and its Filter. The last test
 * follows a random article into the article tabs, the history and the chat tab. Started activities
 * are read one at a time from the shadow's queue with getNextStartedActivity.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;

import java.lang.reflect.Method;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

import elderix.talk.guide.Host;
import elderix.talk.guide.StartApp;
import elderix.talk.guide.history.History;
import elderix.talk.guide.wikiApplication;
import stubserver.Data;

// The launcher screen: its entries, its start-up dialog, search and random articles
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}
	
	/**
	 * getNextStartedActivity removes the intent it returns, so each call gives the next activity
	 * started. The result is null once none is left.
	 */
	private static String next(final wiki_MainMenu menu)
	{
		final Intent intent = shadowOf(menu).getNextStartedActivity();
		return (intent == null) ? null : intent.getComponent().getClassName();
	}
	
	@Test
	public void launcherOpensTheMenuWhichLeadsToTheOtherScreens()
	{
		final Application app = RuntimeEnvironment.getApplication();
		// The package manager's launch intent shows which activity the manifest names as the
		// launcher.
		final Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(wiki_MainMenu.class.getName(), launcher.getComponent().getClassName());
		final wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class, launcher).setup().get();
		Host.settle();
		assertNotNull(wikiApplication.adUnits);
		// Once settled after a successful start, the ad units are loaded and no dialog has been
		// shown.
		assertFalse(menu.dialogShown);
		
		// Marking Amsterdam as viewed makes it the last article read, which the Chat entry passes
		// on below.
		History.markViewed("Amsterdam");
		final ViewGroup entries = (ViewGroup) menu.searchBox.getParent();
		// The clickable entries start at child 1 of the search box's parent, so child i + 1 maps
		// to screens[i]. For example, child 3 is Chat and child 4 is ArticleTabs.
		final Class<?>[] screens = { wiki_History.class, wiki_NearMe.class, wiki_Chat.class, wiki_ArticleTabs.class, wiki_About.class };
		for(int i = 0; i < screens.length; i++)
		{
			entries.getChildAt(i + 1).performClick();
			final Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			// Chat is about the last article read
			if(screens[i] == wiki_Chat.class)
				assertEquals("Amsterdam", intent.getStringExtra("hardCodedData"));
		}
	}
	
	@Test
	public void failedStartupRequestOffersRetryAndQuit()
	{
		// Pointing the start-up URL at the stub's /Offline path makes the request fail and brings
		// up the dialog.
		wikiApplication.analyticsUrlQuery = "http://controller.talkguide.example/Offline";
		final wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		Host.settle();
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(menu.dialogShown && dialog.isShowing());
		
		// Retry sends the request again; it fails again and the dialog is back
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle();
		// Two requests reach /Offline: the first at setup and one for the retry.
		assertEquals(2, Host.server.requests.stream().filter(r -> r.path.equals("/Offline")).count());
		assertTrue(menu.dialogShown && dialog.isShowing());
		
		// The negative button quits, which finishes the activity.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.settle();
		assertTrue(menu.isFinishing());
	}
	
	@Test
	public void searchSuggestsTitlesAndOpensTheChosenOne() throws Exception
	{
		final wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		// A search with an empty box starts nothing.
		menu.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertNull(next(menu));
		
		StartApp.type(menu.searchBox, "Al");
		final ListAdapter suggestions = menu.searchBox.getAdapter();
		// "Al" matches two titles, listed in this order.
		assertEquals(2, suggestions.getCount());
		assertEquals("Albert Einstein", suggestions.getItem(0));
		assertEquals("Alpaca", suggestions.getItem(1));
		
		// A tap on the first suggestion
		menu.searchBox.showDropDown();
		// performItemClick returns true only when the popup handled the click on row 0.
		assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0));
		assertEquals(wiki_ArticleTabs.class.getName(), next(menu));
		assertEquals("Albert Einstein", wikiApplication.getGlobalQuery());
		
		// The trailing space is dropped, so the query becomes "Zeppelin".
		menu.searchBox.setText("Zeppelin ");
		menu.searchBox.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(wiki_ArticleTabs.class.getName(), next(menu));
		assertEquals("Zeppelin", wikiApplication.getGlobalQuery());
	}
	
	@Test
	public void suggestionsChangeOnlyWhenTheMainThreadPublishesThem() throws Exception
	{
		final wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		StartApp.type(menu.searchBox, "Al");
		final ListAdapter suggestions = menu.searchBox.getAdapter();
		// A device runs the two steps on two threads (Robolectric's Filter runs them as one)
		final Filter filter = ((Filterable) suggestions).getFilter();
		// performFiltering and publishResults are protected in Filter, so reflection and
		// setAccessible are needed to call them apart. The second parameter type of publishResults
		// comes from the return type of performFiltering.
		final Method perform = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
		final Method publish = Filter.class.getDeclaredMethod("publishResults", CharSequence.class, perform.getReturnType());
		perform.setAccessible(true);
		publish.setAccessible(true);
		final Object results = perform.invoke(filter, "Alp");
		// After filtering for "Alp" but before publishing, the adapter still shows the two "Al"
		// results.
		assertEquals(2, suggestions.getCount());
		publish.invoke(filter, "Alp", results);
		// Only publishResults swaps in the new list, which leaves Alpaca alone.
		assertEquals(1, suggestions.getCount());
		assertEquals("Alpaca", suggestions.getItem(0));
	}
	
	@Test
	public void randomArticleGetsItsRealTitleAndHistoryEntry() throws Exception
	{
		final wiki_MainMenu menu = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		((ViewGroup) menu.searchBox.getParent()).getChildAt(4).performClick();
		assertEquals(wiki_ArticleTabs.class.getName(), next(menu));
		
		final wiki_ArticleTabs tabs = Robolectric.buildActivity(wiki_ArticleTabs.class).setup().get();
		final wiki_ArticleBody body = ArticleTest.openArticle(wikiApplication.getGlobalQuery());
		// The first URL the body loads has no "&ti=" parameter.
		assertFalse(shadowOf(body.webView).getLastLoadedUrl().contains("&ti="));
		ArticleTest.load(body);
		// After the load, the global query holds a title the stub data knows. That title also
		// becomes the page title and the newest history entry.
		final String title = wikiApplication.getGlobalQuery();
		assertNotNull(Data.article(title));
		assertEquals(title, body.getTitle().toString());
		assertEquals(title, History.getAll().firstElement());
		
		// The chat tab, made before the title was known, chats about the real title
		Robolectric.buildActivity(wiki_Chat.class, shadowOf(shadowOf(tabs.getTabHost()).getSpecByTag("chat")).getContentAsIntent()).setup();
		Host.settle();
		assertEquals(title, Host.last("Wiki2_GetChatMessages").query.get("top"));
	}
}
