package elderix.talk.guide.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLEncoder;

import elderix.talk.guide.MenuRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.adapters.YouTubeListAdapter;
import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.search.ResultDetails;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.wikiApplication;

/**
 * Lists YouTube search results for the current query. Adapters are cached per query in
 * videoCache, so a return visit reuses the loaded list.
 */
public class wiki_YouTubeVideos extends _wiki_BonfireListActivity implements View.OnClickListener, HttpResultListener {
	
	public String currentQuery = null;
	
	YouTubeListAdapter adapter;
	HttpRequestThread queryLoader;
	
	private void playVideo(int index) {
		adapter.saveScrollPosition();
		
		// Unless upgraded, only positions below upgradeThreshold play. For example, with a
		// threshold of 5, positions 0 to 4 play and the rest start the upgrade flow.
		if (wikiApplication.isPro() || index < wikiApplication.upgradeThreshold) {
			ResultDetails previewVideo = (ResultDetails) adapter.getItem(index);
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(previewVideo.url));
				// Tries the YouTube player directly. If that fails, the catch falls back to a
				// generic view intent; the last tracked value is 1 for the direct path and 0 for
				// the fallback.
				intent.setClassName("com.google.android.youtube", "com.google.android.youtube.PlayerActivity");
				startActivityForResult(intent, 8);
				wikiApplication.analyticsTracker.trackEvent("wiki_YouTubeVideos", "wiki_YouTubeVideos - Play video", previewVideo.url, 1);
			} 
			catch (Throwable e) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW,Uri.parse(previewVideo.url));      
				startActivityForResult(intent, 8);
				wikiApplication.analyticsTracker.trackEvent("wiki_YouTubeVideos", "wiki_YouTubeVideos - Play video", previewVideo.url, 0);
			}
			// Lets the next window focus gain consider an interstitial ad.
			hasLoaded = true;
			wikiApplication.analyticsTracker.dispatch();
		} // if
		else {
			wikiApplication.analyticsTracker.trackEvent("Billing", "Started upgrade flow in Videos tab", wikiApplication.trackingLabel, wikiApplication.languageId);
			wikiApplication.billing.beginPurchaseFlow(wiki_YouTubeVideos.this);
		} // else
	} // playVideo()
	
	private void updateStatus() {
		if (adapter == null || adapter.videos.size() <= 0) {
			// If we've tried to fetch, update the header
			if (triedFetching) {
				headerText.setText(StringRes.noVideosFound);
			}
			// If we don't know about any fetches that are in progress, erase the status view
			if (HttpRequestThread.getActiveRequests().size() == 0) {
				emptyText.setText("");
			}
		} else {
	        // "XX" in the header string is replaced with the count in locale number format.
	        String header = getString(StringRes.videoCountHeader).replace("XX", LocaleInfo.numberFormat.format(adapter.videos.size()));
			headerText.setText(header);
			adapter.notifyDataSetChanged();
		} // else
	} // updateStatus()
	
	@Override
	public final void onStatusText(String text) {
		headerText.setText(text);
	} // onStatusText()
	
	@Override
	final String getActivityTitle() {
		return wikiApplication.isHighSite ? getString(StringRes.highSiteTitle) : wikiApplication.getGlobalQuery();
	} // getActivityTitle()
	
	//**************************************************************************************
	// /override _wiki_BonfireListActivity
	//**************************************************************************************
	
	@Override
    public final int getLayoutResId() {
        return AdBannerManager.smartWallTabChance;
    } // getLayoutResId()
	
	@Override
	public final void onDone(HttpRequestThread queryResult) {
		emptyText.setVisibility(View.INVISIBLE);
		DataInputStream inStream = queryResult.getResponseStream();
		int status = queryResult.getStatus();
		// A missing response stream is handled like a failed request
		if (inStream == null) status = 2;
		// Only status 4 reads the response. Any other status, including the 2 set for a missing
		// stream, only hides the status view.
		switch(status) {
		case 4:
			if (adapter == null) {
				// The activity was reset, so we'll re-fetch results if the user returns
			} // if the adapter was reset
			else {
				try { 
					// The read order must match the stream exactly. It is a header byte; then for
					// 0 an int count; then per video six UTF strings, an int, a long, a double and
					// a long; then a final request id.
					byte initialHeader = inStream.readByte();
					switch(initialHeader) {
					case 0:
						triedFetching = true;
						adapter.videos.clear();
						int numVideos = inStream.readInt();
						for(int i=0; i<numVideos; i++){
							ResultDetails obj = new ResultDetails();
							obj.url = inStream.readUTF();
							obj.title = inStream.readUTF();
							obj.author = inStream.readUTF();
							obj.thumbnailUrl = inStream.readUTF();
							obj.category = inStream.readUTF();
							obj.description = inStream.readUTF();
							obj.viewCount = inStream.readInt();
							obj.duration = (int) inStream.readLong();
							obj.rating = inStream.readDouble();
							obj.publishedTime = inStream.readLong();
							obj.cacheKey = AppUtils.stringHash(obj.url);
							obj.videoId = obj.url;
							// Take the video id from the "v=" parameter
							int i1 = obj.videoId.indexOf("v=");
							if (i1 != -1) {
								int i2 = obj.videoId.indexOf('&', i1);
								if (i2 == -1) i2 = obj.videoId.length();
								obj.videoId = obj.videoId.substring(i1+2, i2);
							}
							adapter.videos.add(obj);
						}
						adapter.lastRequestId = inStream.readLong();
						adapter.lastUpdateTime = System.currentTimeMillis();
						updateStatus();
						break;
					case 9:
						((wikiApplication)getApplication()).handleServerMessage(inStream);
						break;
					default:
						Toast.makeText(this, "Failed with status="+initialHeader, Toast.LENGTH_LONG).show();
					} // switch
				} // try
				catch (IOException e) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
				} // catch
			} // else we still care about the query
			break;
		} // switch
	} // onDone()
	
	//**************************************************************************************
	// /override HttpResultListener
	//**************************************************************************************
	
	@Override
	public final void onProgress(HttpRequestThread query, int progressCount) {
		// Only request 1L, the one started in onResume, drives progress. The value is scaled by
		// 100 to the window's 0 to 10000 range.
		if (query.getRequestId() == 1L) {
			setProgress(progressCount * 100);
		} // if
	} // onProgress()
    
    @Override
    protected void onDestroy() {
    	if (adapter != null) adapter.release();
    	super.onDestroy();
    } // onDestroy()

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent data) {
		super.onActivityResult(aRequestCode, aResultCode, data);
		if (data != null) {
			Bundle extras = data.getExtras();
		} // if the user didn't cancel
	} // onActivityResult()
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.optionsMenu, menu);
        return true;
    } // onCreateOptionsMenu()
	
	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		playVideo(position);
		
	} // onListItemClick()
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.refresh) {
			// Clear existing list
			adapter.videos.clear();
			// Call the standard onResume function to trigger the data reload
			onResume();
		}
		else wikiApplication.handleOptionsItem(this, item);
    	return super.onOptionsItemSelected(item);
	} // onOptionsItemSelected()
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Without a global query there is nothing to search, so the activity closes.
		if (wikiApplication.getGlobalQuery() == null) {
			Log.e("fanapp", getLocalClassName()+".onResume() - getGlobalQuery()==null so calling finish().");
			finish();
		} // if
		else {
			// High sites use the hard-coded data, everything else the global query
			currentQuery = wikiApplication.isHighSite ? hardCodedData : wikiApplication.getGlobalQuery();

			// Reuse the cached adapter for this query if there is one
			YouTubeListAdapter findResult = wikiApplication.videoCache.get(currentQuery);
			// An adapter taken from the cache gets this activity attached, since an earlier
			// instance may have created it.
			if (findResult == null) {
				this.listView.setAdapter(adapter = new YouTubeListAdapter(this));
				wikiApplication.videoCache.put(currentQuery, adapter);
			} else {
				this.listView.setAdapter(adapter = findResult);
				adapter.setActivity(this);
			}
			this.listView.setOnScrollListener(adapter);

			if (adapter.videos.size() == 0) {
				// No reason to send another query - the app was just paused and resumed while the query was running
				emptyText.setVisibility(View.VISIBLE);
				if (queryLoader == null || queryLoader.getStatus() != 0) {
					queryLoader = HttpRequestThread.startRequest(wiki_YouTubeVideos.this, 
																wiki_YouTubeVideos.this, 
																wikiApplication.analyticsUrlQuery,
																"Command=Wiki2_GetYouTubeSearchResults&num=100&q="+URLEncoder.encode(currentQuery)+(wikiApplication.isHighSite ? "&usecache=1" : ""),
																true, 
																false, 
																45 * 1000, 
																1L);
				} // if
			} else {
				updateStatus();
				// Restores the scroll position saved by saveScrollPosition in playVideo.
				this.listView.setSelectionFromTop(adapter.firstVisiblePosition, adapter.firstVisibleTop);
			}
			
			if (wikiApplication.adImpressions == 0 && wikiApplication.wifiOnly) wikiApplication.billing.showUnlockOffer(this);
			
		} // else getGlobalQuery() returned a value so we're good to go

	} // onResume()
	
	@Override
    public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Adapter loading runs only while the window has focus.
		if (adapter != null) adapter.showInlinePlayer = hasFocus;
		if (hasFocus && hasLoaded) {
			// If the activity is gaining focus after a video was played, sometimes show an interstitial ad
			hasLoaded = false;
			// currentTimeMillis() % 100 gives 0 to 99, so inMobiChance acts as a percentage. For
			// example, 30 shows the ad about 30% of the time.
			if (System.currentTimeMillis() % 100 < AdBannerManager.inMobiChance) adHelper.showInterstitialAd(true);
		}
	} // onWindowFocusChanged()
	
	public void shareButtonClickHandler(View v) {
		// The view tag must hold the Integer list position, or this cast throws.
		int i = (Integer) v.getTag();
		ResultDetails item = (ResultDetails) adapter.getItem(i);
		wikiApplication.share(this, item.title, item.description, "http://www.youtube.com/e/"+item.videoId);
	} // shareButtonClickHandler()
	
	public void videoClickHandler(View v) {
		int i = (Integer) v.getTag();
		playVideo(i);
	} // videoClickHandler()
	
} // wiki_YouTubeVideos class
