package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import elderix.talk.guide.Host;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;

// The history screen lists what the article page recorded, newest first, and removes and clears it
@RunWith(RobolectricTestRunner.class)
public class HistoryTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.start();
	}

	// History orders by the wall clock's milliseconds, so each read waits for the next one
	private static void read(String title) throws InterruptedException
	{
		wikiApplication.loadArticle(null, title);
		// Runs the main looper's pending work up to a second ahead, so the read is recorded before
		// the next one starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Thread.sleep(2);
	}

	private static wiki_History open()
	{
		wiki_History history = Robolectric.buildActivity(wiki_History.class).setup().get();
		Host.settle();
		return history;
	}

	@Test
	public void listsNewestFirstAndOpensRemovesAndClears() throws Exception
	{
		read("Aardvark");
		read("Rock 'n' roll");
		read("Abacus");
		// A second read of "Aardvark" moves it to the top instead of adding a row, so the count is
		// three, not four.
		read("Aardvark");
		wiki_History history = open();
		assertEquals("3 articles in your history", history.headerText.getText().toString());
		assertEquals("Aardvark", history.historyAdapter.getItem(0));
		assertEquals("Abacus", history.historyAdapter.getItem(1));
		assertEquals("Rock 'n' roll", history.historyAdapter.getItem(2));

		// A tap opens the article tabs on that title
		Host.row(history, 1).findViewById(ViewIds.rowText).performClick();
		Intent tabs = shadowOf(history).getNextStartedActivity();
		assertEquals(wiki_ArticleTabs.class.getName(), tabs.getComponent().getClassName());
		assertEquals("Abacus", wikiApplication.getGlobalQuery());

		// The row's remove button deletes that entry, quotes and all
		Host.row(history, 2).findViewById(ViewIds.textRowButton).performClick();
		assertEquals("2 articles in your history", history.headerText.getText().toString());

		// Clear asks first: no keeps the list, yes empties it
		shadowOf(history).clickMenuItem(ViewIds.clear_history);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog's click handling is posted to the main looper, so it is run before the list
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, history.historyAdapter.getCount());
		shadowOf(history).clickMenuItem(ViewIds.clear_history);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0 articles in your history", history.headerText.getText().toString());
		assertEquals(0, history.historyAdapter.getCount());
	}

	@Test
	public void emptyHistoryShowsItsEmptyText()
	{
		wiki_History history = open();
		assertEquals("0 articles in your history", history.headerText.getText().toString());
		assertEquals(View.VISIBLE, history.emptyText.getVisibility());
		// With no rows, the list itself is hidden (GONE) and the empty text shown in its place.
		assertEquals(View.GONE, history.getListView().getVisibility());
	}
}
