package elderix.talk.guide.activity;

import android.os.Bundle;
import android.os.Handler;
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
import elderix.talk.guide.adapters.TwitterListAdapter;
import elderix.talk.guide.billing.WikiBilling;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.search.Message;
import elderix.talk.guide.wikiApplication;

/**
 * Lists tweets about the current query. TweetsRefreshTask redraws the list every second while the
 * screen lives, so the relative dates stay current.
 */
public class wiki_TwitterTweets extends _wiki_BonfireListActivity implements HttpResultListener {
	
	public String query;
	TwitterListAdapter adapter;
	boolean destroyed = false;
	int tickCount = 0;
	final Handler handler = new Handler();
	HttpRequestThread queryLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.listView.setAdapter(adapter = new TwitterListAdapter(this));
		this.listView.setOnScrollListener(adapter);
		handler.post(new TweetsRefreshTask(this, this));
	} // onCreate()
	
	@Override
	public final void onStatusText(String text) {
		headerText.setText(text);
	} // onStatusText()
	
	@Override
	final String getActivityTitle() {
		return wikiApplication.isHighSite ? getString(StringRes.highSiteTitle) : wikiApplication.getGlobalQuery();
	} // getActivityTitle()
	
	@Override
	public final int getLayoutResId() {
		return 0;
	} // getLayoutResId()
	
	@Override
	public final void onDone(HttpRequestThread queryResult) {
		emptyText.setVisibility(View.INVISIBLE);
		DataInputStream inStream = queryResult.getResponseStream();
		// Only a finished request with a response is read
		if (queryResult.getStatus() != 4 || inStream == null) return;
		try {
			// A header byte; for 0 an int count, then per tweet its id, author, avatar URL, text,
			// link and creation time.
			byte initialHeader = inStream.readByte();
			switch(initialHeader) {
			case 0:
				triedFetching = true;
				adapter.tweets.clear();
				int numTweets = inStream.readInt();
				for(int i=0; i<numTweets; i++){
					Message tweet = new Message();
					tweet.id = inStream.readLong();
					tweet.author = inStream.readUTF();
					tweet.avatarUrl = inStream.readUTF();
					tweet.text = inStream.readUTF();
					tweet.url = inStream.readUTF();
					tweet.createdAt = inStream.readLong();
					// The avatar download's tag
					tweet.lastUpdated = tweet.id;
					adapter.tweets.add(tweet);
				}
				adapter.hasData = true;
				headerText.setText(getString(StringRes.tweetCountHeader).replace("XX", LocaleInfo.numberFormat.format(numTweets)));
				adapter.notifyDataSetChanged();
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
	} // onDone()
	
	@Override
	public final void onProgress(HttpRequestThread request, int progressCount) {
		if (request.getRequestId() == 1L) {
			setProgress(progressCount * 100);
		} // if
	} // onProgress()
	
	@Override
	protected void onDestroy() {
		// Ends TweetsRefreshTask's loop
		destroyed = true;
		if (adapter != null) adapter.detachActivity();
		super.onDestroy();
	} // onDestroy()
	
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
		// The "more" row stands for the tweets past the free limit
		if (id == WikiBilling.INVALID_ID) {
			wikiApplication.analyticsTracker.trackEvent("Billing", "Started upgrade flow in Tweets tab", wikiApplication.trackingLabel, wikiApplication.languageId);
			wikiApplication.billing.beginPurchaseFlow(this);
		} // if
	} // onListItemClick()
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.refresh) {
			// Clear existing list, then reload it
			adapter.tweets.clear();
			adapter.hasData = false;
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
			return;
		} // if
		// High sites use the hard-coded data, everything else the global query
		query = wikiApplication.isHighSite ? hardCodedData : wikiApplication.getGlobalQuery();
		
		if (adapter.tweets.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			if (queryLoader == null || queryLoader.getStatus() != 0) {
				queryLoader = HttpRequestThread.startRequest(this, this, wikiApplication.analyticsUrlQuery,
						"Command=Wiki2_GetTweets&q="+URLEncoder.encode(query), true, false, 45 * 1000, 1L);
			} // if
		} // if
	} // onResume()
	
} // wiki_TwitterTweets class
