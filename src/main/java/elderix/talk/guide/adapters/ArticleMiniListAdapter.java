/*
 * Builds one row per SearchResult in a ListActivity's list, showing a thumbnail, the title, the
 * description and a label that depends on the display mode. Rows without a thumbnail start a
 * scaled-image HTTP request keyed by the result's titleHash. The onDone callback matches that key
 * back to an entry in articles or cachedArticles, stores the decoded bitmap or marks the image as
 * failed, and then refreshes the list. Scroll-state changes control whether new requests start,
 * and an idle list clears failed flags on its visible rows so they retry. Call detach and attach
 * to drop and rebind the activity; rows render unchanged while it is detached.
 */
package elderix.talk.guide.adapters;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.search.SearchResult;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.wikiApplication;

/** Populates a ListActivity's list with ArticleMini thumbnails, titles, authors and a mode-dependent label. */
public final class ArticleMiniListAdapter extends BaseAdapter implements OnScrollListener, HttpResultListener
{
    /** cached LayoutInflater instance. */
	private LayoutInflater mInflater;

	/**
	 * Held weakly so the adapter never keeps a finished activity alive; every use checks for a
	 * null referent first.
	 */
	private WeakReference<ListActivity> activityRef;

	/**
	 * Never assigned in this class, so every row reports view type 0, which matches the single
	 * type from getViewTypeCount.
	 */
	static private int itemViewType;
	
	public Vector<SearchResult> articles;
	/**
	 * Secondary lookup list used only by onDone, so a response can still land on a result that is
	 * no longer in articles.
	 */
	public Vector<SearchResult> cachedArticles;

	/**
	 * Selects the row label in getView (0 count, 1 age, 2 distance, 3 no label) and, for modes 0
	 * and 3, asks the server to cache scaled images.
	 */
	private int displayMode;

	/** first visible row and its offset, saved by saveScrollPosition(). */
	public int firstVisiblePosition;
	public int firstVisibleOffset;

	public long lastRequestTime;
	
    public boolean pendingReload = false;
    
    public long pendingTime;
    
    /**
     * Set by onScrollStateChanged; while true, getView starts few image requests.
     */
    public boolean scrolling = false;
    
	/**
	 * cachedArticles stays null here, and onDone's fallback lookup receives it as is.
	 */
	public ArticleMiniListAdapter(ListActivity a, int mode)
	{
		articles = new Vector<SearchResult>();
	    activityRef = new WeakReference<ListActivity>(a);
	    displayMode = mode;
	    
		mInflater = LayoutInflater.from(a);  
	}
	
	@Override
	public void onStatusText(String text) {}

	@Override
	public int getCount() {
		return articles == null ? 0 : articles.size();
	}

	@Override
	public Object getItem(int position) {
		return articles == null || position >= articles.size() ? 
				null : articles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Out-of-range positions return the fixed id -98 rather than throwing.
		return articles == null || position >= articles.size() ? 
		    -98 : articles.get(position).titleHash;
	}
	
    @Override
    public int getItemViewType(int position) {
        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
	    // With no data or no live activity, the recycled view is handed back untouched.
	    if (articles == null || activityRef == null)
	    	return convertView;	    
	    
	    ListActivity activity = activityRef.get();
	    if (activity == null)
	    	return convertView;
	    
	    long now = System.currentTimeMillis();
	    
		TweetRowHolder vh;
		
		Object tag = convertView == null ? null : convertView.getTag();		
		// Only a view tagged with a TweetRowHolder is reused; any other view, or none, gets a
		// freshly inflated row.
		if (tag == null || tag.getClass() != TweetRowHolder.class) {
			convertView = mInflater.inflate(LayoutRes.tweetRow, null);
			vh = new TweetRowHolder();
			vh.avatar = (ImageView)convertView.findViewById(ViewIds.avatar);
			vh.body = (TextView)convertView.findViewById(ViewIds.body);
			vh.author = (TextView)convertView.findViewById(ViewIds.author);
			vh.date = (TextView)convertView.findViewById(ViewIds.date);
			convertView.setTag(vh);
		} else {
			vh = (TweetRowHolder)convertView.getTag();
		}

	    // The holder is built before this bounds check, so even an out-of-range position returns a
	    // valid row view.
	    if (articles.size() <= position)
	    {
		    return convertView;
	    }
		
	    SearchResult am =  articles.get(position);
	    
	    // bind the avatar.
	    if (am.thumbnail != null)
	    {
	    	vh.avatar.setImageBitmap(am.thumbnail);
	    }
	    else if (am.imageFailed)
	    {
	    	vh.avatar.setImageResource(DrawableIds.iconFavorite);
	    }
	    else if (am.imageUrl.contains("http://"))
	    {	    	
	    	// Clears any bitmap left over from a recycled row while the request is pending.
	    	vh.avatar.setImageBitmap(null);
	    	
	    	// while scrolling, only about one in ten rows starts a request
	    	boolean randomScroll = System.currentTimeMillis() % 10 == 0;
	    	// imageRequested makes each result request at most once until an idle scroll resets
	    	// it; during a scroll, only calls where the millisecond clock ends in 0 pass.
	    	if ((!scrolling || randomScroll) && !wikiApplication.tabletLayout && !am.imageRequested)
	    	{			
				String params;
				
	    		am.imageRequested = true;
				
				// With no known aspect ratio, 1.5 is assumed, giving a 150 x 100 request box (150
				// / 1.5 = 100).
				double ar = am.aspectRatio == 0 ? 1.5 : am.aspectRatio;
				
				int width = 150;
				int height = (int)(width / ar);
				boolean useCache = (displayMode == 0 || displayMode == 3);
				
				params = "Command=ScaleImage&usecache=" + (useCache ? 1 : 0) + "&maxw=" + 
				            width + "&maxh=" + height + "&if=jpg&imgurl=" + AppUtils.urlEncode(am.imageUrl);
			
			    // The titleHash is passed as the request id, which is how onDone finds this result
			    // again; the timeout is 30 seconds.
			    HttpRequestThread.startRequest(this, activity, wikiApplication.analyticsUrl,
			    		params, false, false, 30 * 1000, am.titleHash);

	    	}
	    }
	    else
	    {
	    	vh.avatar.setImageResource(DrawableIds.iconTweets);
	    }

	    vh.body.setText(am.title);
	    
	    // The literal text "null" in the description is shown as an empty author.
	    String author = am.description.equals("null") ? "" : am.description;
		vh.author.setText(author);
		
		String range = null;
		
		switch (displayMode)
		{
		case 0:
			
			range = LocaleInfo.numberFormat.format(am.priority);
			range = activity.getString(StringRes.countLabel).
					replace("XX", range);
			vh.date.setText(range);
			
			break;
			
		case 1:
			
			// Elapsed time is now minus the shared pending timestamp minus the result's timestamp,
			// formatted and substituted for "XX".
			range = AppUtils.formatDuration(now - wikiApplication.pendingTimestamp - am.timestamp, wikiApplication.languageId);
			range = activity.getString(StringRes.ageLabel).
					replace("XX", range);
			vh.date.setText(range);

			break;
			
		case 2:
						
			if (LocaleInfo.isUnitedStates())
			{
				// Kilometres are converted to miles for the United States locale, so 10 km shows
				// as about 6.21.
				range = LocaleInfo.decimalFormat.format(am.distance * 0.621371192);
				range = activity.getString(StringRes.distanceMilesLabel).replace("XX", range);
			}
			else
			{
				range = LocaleInfo.decimalFormat.format(am.distance);
				range = activity.getString(StringRes.distanceKmLabel).replace("XX", range);
			}
			
			vh.date.setText(range);
	    	break;
	    	
		// Removes the date view from its parent and allows three author lines instead.
		case 3:
			vh.author.setMaxLines(3);
			ViewGroup dateParent = (ViewGroup)vh.date.getParent();
			if (dateParent != null)
			    dateParent.removeView(vh.date);
	    	break;
		}
		
		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) 
	{
	}
	
	// save the scroll position
	public void saveScrollPosition()
	{
	    if (activityRef != null)
	    {
	        ListActivity activity = activityRef.get();
	        if (activity != null)
	        {
	            // Stores the first visible row and its child's top offset; the offset is 0 when
	            // the list has no children.
	            firstVisiblePosition = activity.getListView().getFirstVisiblePosition();

	            View v = activity.getListView().getChildAt(0);
	            firstVisibleOffset = (v == null) ? 0 : v.getTop();
	        }
	    }
	}

    /**
     * After this, getView returns views unchanged until attach supplies a new activity and
     * inflater.
     */
    public final void detach()
    {
        activityRef = null;
        mInflater = null;
    }

    public final void attach(ListActivity a)
    {
        activityRef = new WeakReference<ListActivity>(a);
        mInflater = LayoutInflater.from(a);  
    }
	
	/** Callback invoked when our HTTP request completes. */
	@Override
	public final void onDone(HttpRequestThread h)
	{
		// Looks in articles first and then in cachedArticles; am stays null if neither holds the
		// key.
		long key = h.getRequestId();
		SearchResult am = SearchResult.findByTitleHash(articles, key);
    	
        if (am == null)
        {
        	am = SearchResult.findByTitleHash(cachedArticles, key);
        }
		
		int status = h.getStatus();
		byte[] imageData = h.getResponseData();
		
		// a missing response stream is handled like a failed request
		switch (h.getResponseStream() == null ? 2 : status)
		{
		// Statuses 1 to 3, or a missing stream, mark the image failed unless a thumbnail already
		// exists.
		case 1:
		case 2:
		case 3:
			
			if (am != null && am.thumbnail == null)
				am.imageFailed = true;
			
			break;
			
		case 4:
		{
        	int len = h.getContentLength();
			
			if (am != null)
			{
			    // A second response for a result that already has a bitmap is dropped without
			    // refreshing the list.
			    if (am.thumbnail != null)
			    {
			        Log.w("fanapp", "onHTTPRequestDone() for ArticleMini id " + key + ": mGalleryBitmap was not null! Ignoring data.");
			        return;
			    }
			
			    if (imageData == null)
			    {
				    am.thumbnail = null;
				    am.imageFailed = true;
				    
			        Log.e("fanapp", "ArticleMiniListAdapter.onHTTPRequestDone: am " + am.title + " of size " + len + " had null imageData.");
			        
			        break;
			    }
			    
			    // Lengths outside 5 to 40000 bytes are rejected as failures before decoding.
			    if (len > 40000 || len < 5)
			    {
				    am.thumbnail = null;
				    am.imageFailed = true;
			        Log.e("fanapp", "ArticleMiniListAdapter.onHTTPRequestDone: am " + am.title + " of size " + len + " is odd. Ignoring.");
			        
			        break;				    	
			    }
			    
				try {
		            // Decoding uses the reported content length rather than the array length; any
		            // Throwable, or a null result, sets imageFailed.
		            am.thumbnail = BitmapFactory.decodeByteArray(imageData, 0, len, wikiApplication.bitmapOptions);
				} catch (Throwable t) {
			        am.thumbnail = null;
			    	am.imageFailed = true;
				
		            Log.e("fanapp", "Image " + key + " threw " + t);                            
				}
				
				if (am.thumbnail == null)
					am.imageFailed = true;
			}
			else
			{
	            Log.e("fanapp", "onHTTPRequestDone() for ArticleMini id " + key + " was null!");
			}

			break;
		}
			
		default:
			break;
		}
		
   		// Redraws the rows so a new thumbnail or the failure icon appears.
   		if (articles != null)
   		{
   			notifyDataSetChanged();
   		}
	}

	@Override
	public void onProgress(HttpRequestThread h, int progress) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		switch (scrollState)
		{
		case OnScrollListener.SCROLL_STATE_FLING:
			scrolling = true;
			break;		
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
		
		// if we're done scrolling, set any rows that became visible to imageFailed = false so they request their image again.
		case OnScrollListener.SCROLL_STATE_IDLE:
			scrolling = false;
			
			// Saving here keeps the stored position in step with where the list stopped.
			saveScrollPosition();
			
			for (int i = view.getFirstVisiblePosition(); i <= view.getLastVisiblePosition(); i++)
			{							
				if (i < articles.size())
				{									
					SearchResult am = articles.get(i);
					
					if (am != null && am.imageFailed)
					{
						am.imageFailed = false;
						am.imageRequested = false; // another chance to scale in the background
					}
				}
			}
			
			notifyDataSetChanged();
			
			break;
		}
	}

}
