/*
 * Feeds a ListActivity with rows built from a Vector of Message objects, capping non-pro users at
 * upgradeThreshold message rows plus one trailing row that prompts for more. While rows are drawn,
 * getView starts HTTP requests for missing avatars, using each message's lastUpdated value as the
 * request id. onDone finds the message by that id, decodes the bitmap or marks the message as
 * failed, and then calls notifyDataSetChanged to redraw. Scroll callbacks hold most requests back
 * while the list moves; when it goes idle, they save the scroll position and let failed avatars in
 * view be retried. The activity is held weakly and can be swapped with detachActivity and
 * attachActivity.
 */
package elderix.talk.guide.adapters;

import android.app.ListActivity;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.activity.wiki_TwitterTweets;
import elderix.talk.guide.billing.WikiBilling;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.search.Message;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.wikiApplication;

public final class TwitterListAdapter extends BaseAdapter  implements AbsListView.OnScrollListener, HttpResultListener {
    
    /**
     * Public and read by callers; most methods here treat a null vector as empty, but
     * onScrollStateChanged does not.
     */
    public Vector<Message> tweets = new Vector<Message>();
    public long lastRefreshTime;
    public long lastLoadedTime;

    /**
     * First visible position and the pixel offset of its top, both written by saveScrollState.
     */
    public int scrollPosition;
    public int scrollTop;
    
    public boolean hasData = false;
    /**
     * Set by onScrollStateChanged and read in getView to hold back avatar requests while the list
     * moves.
     */
    public boolean isScrolling = false;
    
    
    private  LayoutInflater inflater;
    /**
     * A weak reference does not keep the activity alive, so getView and saveScrollState return
     * early when it is null or cleared.
     */
    private WeakReference<ListActivity> activityRef;
    
    public TwitterListAdapter(ListActivity activity) {
        
        activityRef = new WeakReference<ListActivity>(activity);
        inflater = LayoutInflater.from(activity);
    }
    
    
    /**
     * Row kinds returned by getItemViewType: a message row, or the trailing prompt shown once the
     * limit is reached.
     */
    private static int TYPE_TWEET = 0;
    private static int TYPE_MORE = 1;
    
    
    /**
     * True only for non-pro users whose vector holds more than upgradeThreshold messages; with a
     * threshold of 20, 25 messages give true and 20 give false.
     */
    private boolean isLimitReached(){

        return (!wikiApplication.isPro() && tweets != null && tweets.size() > wikiApplication.upgradeThreshold);
    }
    
    @Override
    public void onStatusText(String text) {
    }
    
    
    @Override
    public int getCount() {
        
        // With the limit reached, the count is threshold plus one: for a threshold of 20 and 25
        // messages, 21 rows, where position 20 is the prompt row.
        return tweets == null ? 0 : (!isLimitReached() ? tweets.size() : wikiApplication.upgradeThreshold + 1);   
    }
    
    @Override
    public Object getItem(int position) {
        
        return (tweets != null && position < tweets.size()) ? tweets.get(position) : null;
    }
    
    @Override
    public long getItemId(int position) {
        
        // Message ids are their lastUpdated values, the same values used as HTTP request ids; when
        // the limit is reached, positions from the threshold on get WikiBilling.INVALID_ID.
        return tweets == null ? -98 : (!isLimitReached() ? tweets.get(position).lastUpdated : (position < wikiApplication.upgradeThreshold ? tweets.get(position).lastUpdated : WikiBilling.INVALID_ID));
    }
    
    
    @Override
    public int getItemViewType(int position) {
        // Only when the limit is reached are positions at or past upgradeThreshold the prompt
        // type.
        return tweets == null ? TYPE_TWEET : (!isLimitReached() ? TYPE_TWEET : (position >= wikiApplication.upgradeThreshold ? TYPE_MORE : TYPE_TWEET));
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // With no data or no attached activity, the recycled view, possibly null, goes back
        // unchanged.
        if(tweets == null || activityRef == null) return convertView;
        
        ListActivity act = activityRef.get();
        
        if(act == null) return convertView;
        
        // Taken once so that every time label in this call is measured against the same instant.
        long curTime = System.currentTimeMillis();
        
        Object holder = null;
        
        // The tag of a recycled view holds its holder, and the holder's class shows which row kind
        // the view was built for.
        if(convertView != null){
            
            holder = convertView.getTag();
        }
        
        if(getItemViewType(position) == TYPE_MORE){
            
            // The XX placeholder becomes the total message count, including the hidden ones; 25
            // messages put "25" in its place.
            String moreText = act.getString(StringRes.moreTweetsText).replace("XX", Integer.toString(tweets.size()));
            
            // A new row is inflated when there is no recycled view or when the recycled view was
            // built for the other row kind.
            if(holder == null || holder.getClass() != SimpleTextHolder.class){
                
                holder = new SimpleTextHolder();
                
                convertView = inflater.inflate(LayoutRes.moreRowLayout, null);
                
                ((SimpleTextHolder)holder).textView  = (TextView) convertView.findViewById(ViewIds.moreText);
                
                ((SimpleTextHolder)holder).textView.setText(moreText);
                convertView.setTag(holder);
                
            }
            
            ((SimpleTextHolder)holder).textView.setText(moreText);
        }
        else{
            
            // Same reuse rule for message rows: reuse only a view whose tag is an ImageRowHolder.
            if(holder == null || holder.getClass() != ImageRowHolder.class){
                
                convertView = inflater.inflate(LayoutRes.imageRowLayout, null);
                
                holder = new ImageRowHolder();
                ((ImageRowHolder)holder).imageView  = (ImageView) convertView.findViewById(ViewIds.imageView);
                
                ((ImageRowHolder)holder).messageText = (TextView) convertView.findViewById(ViewIds.messageText);
                ((ImageRowHolder)holder).nameText   = (TextView) convertView.findViewById(ViewIds.nameText);
                ((ImageRowHolder)holder).timeText  = (TextView) convertView.findViewById(ViewIds.timeText);
                
                convertView.setTag(holder);  
                
            }
            else{
                
                holder  = convertView.getTag();
            }
            
            // Guards positions that have no message behind them.
            if(tweets.size() > position) {
                
                Message tweet = tweets.get(position);
                
                if(tweet.avatar != null){
                    
                    ((ImageRowHolder)holder).imageView.setImageBitmap(tweet.avatar);
                }
                else if(tweet.imageFailed){
                    
                    ((ImageRowHolder)holder).imageView.setImageResource(DrawableIds.iconFavorite);
                }
                else if(!tweet.avatarUrl.contains("http://")){
                    
                    ((ImageRowHolder)holder).imageView.setImageResource(DrawableIds.iconTweets);
                }
                else{
                    
                    ((ImageRowHolder)holder).imageView.setImageBitmap(null);
                    
                    // now and then an image is requested even while the list scrolls
                    boolean outlierFrame = ((System.currentTimeMillis() % 10) == 0);
                    
                    // Tablet layout never requests avatars here, and imageRequested stops a second
                    // request for the same message until onScrollStateChanged clears it after a
                    // failure.
                    if((!isScrolling || outlierFrame) && !wikiApplication.tabletLayout && !tweet.imageRequested){
                        
                        tweet.imageRequested = true;
                        
                        // The lastUpdated value passed last is the request id that onDone uses to
                        // find this message again.
                        HttpRequestThread.startRequest(this, act, tweet.avatarUrl, "", false, true, 30000, tweet.lastUpdated);
                    }
                }
                

                // At level 3 or below the text is plain; above it, the URL is coloured and the
                // query is highlighted.
                if(wikiApplication.richTextLevel <= 3){
                    
                    ((ImageRowHolder)holder).messageText.setText(tweet.text);
                }
                else{
                    
                    ((ImageRowHolder)holder).messageText.setText(tweet.text, TextView.BufferType.SPANNABLE);
                    
                    // Setting the text with BufferType.SPANNABLE makes getText return a Spannable
                    // that can be styled in place.
                    Spannable span = (Spannable)((ImageRowHolder)holder).messageText.getText();
                    
                    if(tweet.url != null && tweet.url.contains("http://")){
                        
                        int start = tweet.text.indexOf(tweet.url);
                        
                        if(start != -1) span.setSpan(new ForegroundColorSpan(0xFF0084B4), start, start + tweet.url.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    
                    // The cast requires the attached activity to be a wiki_TwitterTweets, since
                    // its query drives the highlighting.
                    Message.highlight(span, tweet, ((wiki_TwitterTweets)act).query);
                }

                ((ImageRowHolder)holder).nameText.setText(tweet.author);
                
                // Age is curTime minus pendingTimestamp minus createdAt; below 30 days
                // (2,592,000,000 ms) the label is relative, otherwise it is an absolute date. The
                // 1000L keeps the product in long, since it is larger than the int range.
                if(curTime - wikiApplication.pendingTimestamp - tweet.createdAt < 1000L * 60 * 60 * 24 * 30){
                    
                    String relTime = AppUtils.formatDuration(curTime - wikiApplication.pendingTimestamp - tweet.createdAt, wikiApplication.languageId);
                    
                    ((ImageRowHolder)holder).timeText.setText(act.getString(StringRes.relativeTimeText).replace("XX", relTime));
                }
                else{
                    
                    ((ImageRowHolder)holder).timeText.setText(act.getString(StringRes.absoluteDateText).replace("XX", AppUtils.formatDate(tweet.createdAt, "MMMMM d, yyyy")));
                }   
            }
        }
        
        return convertView;
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    
    
    /**
     * Records the first visible position and the top of the first child view; with no children,
     * the offset is 0.
     */
    public void saveScrollState(){
        
        if(activityRef == null) return;
        
        ListActivity act = activityRef.get();
        
        if(act == null) return;
        
        scrollPosition = act.getListView().getFirstVisiblePosition();
        View v = act.getListView().getChildAt(0);
        scrollTop = (v == null) ? 0 : v.getTop();    
    }
    
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
        // Fling and touch scrolling set isScrolling. Idle clears it, saves the position, resets
        // failed avatars in view and redraws, so getView can request any images that were held
        // back.
        switch(scrollState){
            
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrolling = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrolling = false;
                
                saveScrollState();
                
                // Visible positions can include the prompt row, hence the bounds check against the
                // vector size.
                for(int i = view.getFirstVisiblePosition(), last = view.getLastVisiblePosition(); i <= last; i++){
                    
                    if(i < tweets.size()){
                        
                        Message tweet = tweets.get(i);
                        
                        if(tweet != null && tweet.imageFailed){
                            
                            // Clearing both flags lets the next getView for this row show a blank
                            // image and request it again.
                            tweet.imageFailed = false;
                            tweet.imageRequested = false;
                        }
                    }
                }
                
                notifyDataSetChanged();
                
                break;   
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrolling = true;
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onProgress(HttpRequestThread thread, int progress) {}
    
    /**
     * Drops the activity and inflater so that no references to them remain; getView then returns
     * early until attachActivity is called.
     */
    public void detachActivity(){
        
        activityRef = null;
        inflater = null;
    }
    
    public void attachActivity(ListActivity context){
        
        activityRef = new WeakReference<ListActivity>(context);
        inflater = LayoutInflater.from(context);
    }
    
    @Override
    public void onDone(HttpRequestThread thread) {
        
        // Messages are matched by lastUpdated; if two share a value, the first in the vector
        // receives the result.
        long id = thread.getRequestId();
        
        Message tweet = null;
        
        if(tweets != null){
            
            for(Message curTweet : tweets){
                
                if(curTweet.lastUpdated == id){
                    
                    tweet = curTweet;
                    break;
                }
            }   
        }
        
        int status = thread.getStatus();
        byte[] data = thread.getResponseData();
        
        // a request without a result is handled like status 2
        switch(thread.getResponseStream() == null ? 2 : status){
            
            case 1:
            case 2:
            case 3:
                if(tweet != null && tweet.avatar == null){
                    
                    tweet.imageFailed = true;
                }
                break;
            case 4:
                
                int curLength = thread.getContentLength();
                
                if(tweet != null){
                    
                    // An avatar that is already set is kept, and the early return also skips the
                    // redraw.
                    if(tweet.avatar != null){
                        
                        Log.e("fanapp", "onHTTPRequestDone() for WikiTweet id " + id + ": mGalleryBitmap was not null! Ignoring data.");
                        return;
                    }
                    
                    if(data == null){
                        
                        tweet.avatar = null;
                        tweet.imageFailed = true;
                        
                        Log.e("fanapp", "TwitterListAdapter.onHTTPRequestDone: Tweet " + tweet.text + " of size " + curLength + " had null imageData.");
                    }
                    else if(curLength > 120000 || curLength < 5){
                        
                        Log.e("fanapp", "TwitterListAdapter.onHTTPRequestDone: Tweet " + tweet.text + " of size " + curLength + " is odd. Ignoring.");
                        tweet.avatar = null;
                        tweet.imageFailed = true;
                    }
                    else{
                        
                        try{
                            // Decodes the first curLength bytes of data, so data must hold at
                            // least that many bytes.
                            tweet.avatar = BitmapFactory.decodeByteArray(data, 0, curLength, wikiApplication.bitmapOptions);
                        }
                        catch(Throwable e){
                            
                            tweet.avatar = null;
                            tweet.imageFailed = true;
                            Log.e("fanapp", "Image " + id + " threw " + e);
                        }
                        
                        // decodeByteArray returns null for bytes it cannot decode, which is
                        // treated the same as a thrown failure.
                        if(tweet.avatar == null){
                            
                            tweet.imageFailed = true;
                        }
                    }
                }
                else{
                    
                    Log.e("fanapp", "onHTTPRequestDone() for WikiTweet id " + id + " was null!");
                }
                
                break;
            default:
                break;
        }
        
        // A redraw shows the new avatar or the failure icon, and it runs even when no message
        // matched.
        if(tweets != null){
            
            notifyDataSetChanged();
        }
    }
    
}
