package elderix.talk.guide.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Collections;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.adapters.ArticleMiniListAdapter;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.location.LocationState;
import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.search.SearchResult;

/**
 * Near me screen; it locates the device through LocationState, whose handler calls
 * fetchNearbyArticles(), and lists the articles near it, nearest first, with their distances.
 */
public class wiki_NearMe extends _wiki_BonfireListActivity implements HttpResultListener
{
	ArticleMiniListAdapter		nearbyAdapter	= null;
//=============================================================================
// getLayoutResId() -
//=============================================================================
/**
 * getLayoutResId()
 */
	@Override
	final public int getLayoutResId()
	{
		return LayoutRes.listLayout;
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
		return getString(StringRes.nearMeTitle);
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
		if (nearbyAdapter == null)
		{
			// Mode 2 shows each article's distance
			nearbyAdapter = new ArticleMiniListAdapter(this, 2);
			listView.setAdapter(nearbyAdapter);
			listView.setOnScrollListener(nearbyAdapter);
		}
		// Locate the device until articles were found
		if (nearbyAdapter.articles.size() == 0)
		{
			LocationState.startLocating(this, LocationState.LOCATIONSTATE_CHANGELOCATION, true);
			// No provider was enabled, so nothing reports: end this run and offer the location settings
			if (LocationState.noProviderEnabled)
			{
				LocationState.dialog.cancel();
				LocationState.dialog = null;
				LocationState.state = LocationState.LOCATIONSTATE_DONE;
				AlertDialog.Builder builder 
					= new AlertDialog.Builder(this);
				builder.setMessage(StringRes.noLocationText)
					.setPositiveButton(StringRes.locationSettingsButton, new NearMeClickListener(this))
					.setNeutralButton(StringRes.retryButton, new NearMeLocationListener(this))
					.setNegativeButton(StringRes.cancel, new NearMeCancelListener(this));
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}
//=============================================================================
// fetchNearbyArticles() -
//=============================================================================
/**
 * fetchNearbyArticles() - asks the controller for the articles near the last location
 */
	public void fetchNearbyArticles()
	{
		HttpRequestThread.startRequest(this, this, wikiApplication.analyticsUrlQuery,
				"Command=Wiki2_GetNearbyArticles&lat=" + wikiApplication.lastLocation[0] + "&lon=" + wikiApplication.lastLocation[1],
				true, false, 45 * 1000, 1L);
	}
//=============================================================================
// openLocationSettings() -
//=============================================================================
/**
 * openLocationSettings() - onResume locates again when the user comes back
 */
	void openLocationSettings()
	{
		startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
	}
//=============================================================================
// onListItemClick(ListView, View,int, long) -
//=============================================================================
/**
 * onListItemClick() - opens the article in the tabs
 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		wikiApplication.handleEntry(this, ((SearchResult)nearbyAdapter.getItem(position)).title);
	}
//=============================================================================
// onDone(HttpRequestThread) -
//=============================================================================
/**
 * onDone() - a status byte, then the count and each article as SearchResult.readFrom reads it
 */
	@Override
	public final void onDone(HttpRequestThread h)
	{
		DataInputStream dis = h.getResponseStream();
		if (h.getStatus() != 4 || dis == null)
			return;
		try
		{
			byte status = dis.readByte();
			if (status == 9)
			{
				((wikiApplication)getApplication()).handleServerMessage(dis);
				return;
			}
			triedFetching = true;
			nearbyAdapter.articles.clear();
			int count = dis.readInt();
			for (int i = 0; i < count; i++)
			{
				SearchResult am = new SearchResult();
				am.readFrom(dis);
				nearbyAdapter.articles.add(am);
			}
			Collections.sort(nearbyAdapter.articles, SearchResult.ASCENDING_BY_DISTANCE);
			headerText.setText(getString(StringRes.nearbyCount).replace("XX", LocaleInfo.numberFormat.format(count)));
			nearbyAdapter.notifyDataSetChanged();
		}
		catch (IOException e)
		{
			Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public final void onStatusText(String text)
	{
	}
	
	@Override
	public final void onProgress(HttpRequestThread h, int progress)
	{
	}
}
