/*
 * Self-rescheduling one-second loop that redraws the tweet list. The view is held weakly, so the
 * loop stops, without reposting, once the view is collected or destroyed or its adapter is null.
 * Tick counting and the handler use the strongly held tweets object.
 */
package elderix.talk.guide.activity;

import android.widget.Toast;

import java.lang.ref.WeakReference;

import elderix.talk.guide.wikiApplication;

// Periodically refresh the tweet list

final class TweetsRefreshTask implements Runnable
{
	WeakReference<wiki_TwitterTweets> tweetsRef;
	final wiki_TwitterTweets tweets;
	
	public TweetsRefreshTask(final wiki_TwitterTweets tweets, 
							 final wiki_TwitterTweets view)
	{
		this.tweets = tweets;
		this.tweetsRef = new WeakReference<wiki_TwitterTweets>(view);
	}
	
    @Override
    public final void run() 
    {
    	final wiki_TwitterTweets view = this.tweetsRef.get(); 
    	if((view != null) &&
    	   !view.destroyed &&
    	   (view.adapter != null))
    	{
	    	// Count ticks
	    	this.tweets.tickCount++;
	    	if(wikiApplication.debugTickToast)
	    		Toast.makeText(view, "EverySecondTask fired: " + System.currentTimeMillis() / 1000L, Toast.LENGTH_SHORT).show();
	    			    	
	    	// Uses the wall clock, not tickCount: the flag is true only when the current
	    	// millisecond count is a multiple of 3 (1002 yes, 1003 no). Lists with data therefore
	    	// redraw only on some passes.
	    	final boolean thirdTick = System.currentTimeMillis() % 3L == 0;
	    	final boolean redrawLoaded = view.adapter.hasData && thirdTick;
	    	
	    	// Refresh dynamic data
    		if((redrawLoaded || !view.adapter.hasData) &&
    		   view.hasWindowFocus())
    		{
    			view.adapter.notifyDataSetChanged();
    		}
	    	
    		// Removing pending copies first keeps exactly one queued run, so calling run again
    		// does not start a second parallel loop.
    		this.tweets.handler.removeCallbacks(this);
    		this.tweets.handler.postDelayed(this, 1000L);	// Queue next pass
    	}
    }
}
