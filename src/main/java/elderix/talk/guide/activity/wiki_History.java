/*
 * Lists article titles stored in History, with a header that shows how many there are. onResume
 * reuses the adapter cached in wikiApplication.cachedHistoryAdapter, or creates and caches one,
 * then reloads its items from History.getAll and restores the saved scroll position. Tapping a row
 * or a title sets the global query and opens wiki_ArticleTabs. The remove button deletes the entry
 * from History and calls onResume to rebuild the list. The clear-history menu item asks for
 * confirmation in a dialog.
 */
package elderix.talk.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Vector;

import elderix.talk.guide.MenuRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.adapters.StringListAdapter;
import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.history.History;
import elderix.talk.guide.locale.LocaleInfo;

public class wiki_History extends _wiki_BonfireListActivity 
{
	/**
	 * Adapter shared through wikiApplication.cachedHistoryAdapter, so it can outlive one instance
	 * of this screen.
	 */
	StringListAdapter	 		historyAdapter 	= null;
//=============================================================================
// onCreateOptionsMenu() -
//=============================================================================
/**
 * onCreateOptionsMenu()
 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.history_menu, menu);
        return true;
	}
//=============================================================================
// onDestroy() -
//=============================================================================
/**onDestroy()
 * 
 */
	@Override
	protected void onDestroy() 
	{
		// The adapter is released before the superclass tears the activity down.
		if (historyAdapter != null)
			historyAdapter.release();
		super.onDestroy();
	}
//=============================================================================
// onActivityResult([int, int, Intent]) -
//=============================================================================
/**
 * onActivityResult()
 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);		
		if (intent != null)
		{
			intent.getExtras();
		}
	}
//=============================================================================
// onOptionsItemSelected() -
//=============================================================================
/**
 * onOptionsItemSelected()
 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == ViewIds.clear_history)
		{
			AlertDialog.Builder builder 
				= new AlertDialog.Builder(this);
		        // The dialog cannot be cancelled, so it closes only through yes, handled by
		        // HistoryRefreshListener, or no, handled by HistoryCancelListener.
		        builder.setMessage(StringRes.clear_history_confirm)
		        	.setCancelable(false)
		        	.setPositiveButton(StringRes.yes, new HistoryRefreshListener(this))
		        	.setNegativeButton(StringRes.no, new HistoryCancelListener(this));
		         AlertDialog alert = builder.create();
		         alert.show();
		}
		else
			wikiApplication.handleOptionsItem(this, item);
         
        // Both branches still return the superclass result.
        return super.onOptionsItemSelected(item);
	}
//=============================================================================
// getLayoutResId() -
//=============================================================================
/**
 * getLayoutResId()
 */
	@Override
	final public int getLayoutResId()
	{
		return AdBannerManager.moPubChance;
	}
//=============================================================================
// getActivityTitle() -
//=============================================================================    
/**
 * getActivityTitle()
 */
	@Override
	final String getActivityTitle()
	{
		return getString(StringRes.history_title);
	}   
//=============================================================================
// onListItemClick(ListView, View,int, long) -
//=============================================================================
/**
 * onListItemClick()
 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		
		// Rows hold plain title strings, so the item casts straight to String.
		String s = (String)historyAdapter.getItem(position);
		openArticle(s);
	}
//=============================================================================
// openArticle(String) -
//=============================================================================    
/**
 * openArticle()
 */
	private void openArticle(String aTitle)
	{
		// The scroll position is saved before leaving, so the next onResume can restore it from
		// firstVisiblePosition and firstVisibleOffset.
		historyAdapter.saveScrollPosition();
		if (aTitle != null)
		{
			// The global query must be set before the article screen starts, because that screen
			// reads the title from it.
			wikiApplication.setGlobalQuery(this, aTitle);
			startActivity(new Intent(this,wiki_ArticleTabs.class));				
		}
		else
		{
			Log.e("fanapp", "titleClickHandler(): am.mRealTitle = null");
		}
		// Tracking runs even when the title is null.
		wikiApplication.analyticsTracker.trackEvent("wiki_History", "wiki_History - Chose article", aTitle, 0);
		wikiApplication.analyticsTracker.dispatch();			
	}
//=============================================================================
// onResume() -
//=============================================================================
/**
 * onResume()
 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Get our current history instance
		StringListAdapter fa = (StringListAdapter)wikiApplication.cachedHistoryAdapter;
		// Not found, create new
		if (fa == null)
		{
			historyAdapter = new StringListAdapter(this);
			listView.setAdapter(historyAdapter);
			// The new adapter is stored at application level so later instances reuse it.
			wikiApplication.cachedHistoryAdapter = historyAdapter;	// Save it back to the wikiApplication level
		}
		// exists in cache, set it
		else
		{
			historyAdapter = fa;
			listView.setAdapter(fa);
			// A cached adapter is reattached to this instance before use.
			fa.attachActivity(this);
		}
		// Do this as it sets up listeners
		listView.setOnScrollListener(historyAdapter);

		// Always get the latest from History
		historyAdapter.items.clear();
		Vector<String> sp = History.getAll();
		if (sp != null)
			historyAdapter.items.addAll(sp);
        // Show the number of history entries
		String s = getString(StringRes.history_count).replace("XX", LocaleInfo.numberFormat.format(historyAdapter.items.size()));
		headerText.setText(s);	

		historyAdapter.notifyDataSetChanged();
		// Now reset the correct position
		if ((historyAdapter.items != null) && (historyAdapter.items.size() > 0))
			listView.setSelectionFromTop(historyAdapter.firstVisiblePosition, 
					historyAdapter.firstVisibleOffset);
	}
//=============================================================================
// onWindowFocusChanged() -
//=============================================================================
/**
 * onWindowFocusChanged()
 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// The adapter's busy flag follows window focus.
		if (historyAdapter != null)
			historyAdapter.busy = hasFocus;
	}
//=============================================================================
// removeButtonClickHandler(View) -
//=============================================================================
/**
 * removeButtonClickHandler()
 */
	public void removeButtonClickHandler(View view)
	{
		// The remove button's tag holds the title to delete.
		String aSection = (String)view.getTag();
		if (History.delete(aSection))
		{
			wikiApplication.analyticsTracker.trackEvent("wiki_History", "wiki_History - Removed article", aSection, 0);
			wikiApplication.analyticsTracker.dispatch();
			// After a successful delete the list is reloaded the same way a resume does.
			onResume();
		}
		else
			Toast.makeText(this, "Could not delete '"+ aSection + "' from history", Toast.LENGTH_SHORT).show();
	}
//=============================================================================
// titleClickHandler(View) 
//=============================================================================
/**
 * titleClickHandler()
 */
public void titleClickHandler(View view)
{
	// The title view's tag holds the article title to open.
	String aTitle = (String)view.getTag(); 
	openArticle(aTitle);	
}
}
