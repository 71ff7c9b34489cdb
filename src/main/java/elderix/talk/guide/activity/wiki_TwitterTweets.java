package elderix.talk.guide.activity;

import android.os.Handler;

import elderix.talk.guide.adapters.TwitterListAdapter;

// SKELETON (lead): replaced by the tabs issue.
public class wiki_TwitterTweets extends _wiki_BonfireListActivity
{
	public String query;
	TwitterListAdapter adapter;
	boolean destroyed = false;
	int cachedTimeFrame = 0;
	final Handler handler = new Handler();
	
	@Override
	public int getLayoutResId() { return 0; }
	@Override
	String getActivityTitle() { return null; }
}
