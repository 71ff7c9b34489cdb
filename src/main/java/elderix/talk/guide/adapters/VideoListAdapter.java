package elderix.talk.guide.adapters;

import android.app.ListActivity;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.search.Summary;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.wikiApplication;

public final class VideoListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, HttpResultListener
{
	public Vector<Summary> items = new Vector<Summary>();
	public int firstVisiblePosition;
	public int firstVisibleOffset;
	public long pendingCountSeed;
	public boolean paused = false;
	public long lastRefreshTime;
	private LayoutInflater inflater;
	/**
	 * Weak, so the adapter does not keep the activity alive. It becomes null after release, and
	 * getView then returns convertView unbound.
	 */
	private WeakReference<ListActivity> activityRef;
	private static int viewType = 0;
	private boolean scrolling = false; // true while the list is being scrolled or flung.

	// ************************************************************************************************
	public VideoListAdapter(ListActivity activity)
	{
		super();
		activityRef = new WeakReference<ListActivity>(activity);
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public final void onStatusText(String statusText)
	{
		// Status text is not shown in this list.
	}

	@Override
	public final int getCount()
	{
		int count = (items == null) ? 0 : items.size();
		return count;
	}

	@Override
	public final Object getItem(int position)
	{
		Object item = (items == null) ? null : (position < items.size() ? items.get(position) : null);
		return item;
	}

	@Override
	public final long getItemId(int position)
	{
		// The expires value doubles as the HTTP request id that onDone matches on. Unlike getItem,
		// there is no bounds check, so the position must be less than items.size().
		long id = (items == null) ? -98 : (items.get(position).expires);
		return id;
	}

	@Override
	public final int getItemViewType(int arg0)
	{
		return viewType;
	}

	@Override
	public final int getViewTypeCount()
	{
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		// Binding needs both the item list and a live activity for resources and strings.
		// Otherwise convertView comes back as passed in.
		if (items != null && activityRef != null)
		{
			ListActivity activity = activityRef.get();
			if (activity != null)
			{
				ActionRowHolder holder;
				Object tag = (convertView == null) ? null : convertView.getTag();
            	// A recycled view is reused only if its tag is exactly an ActionRowHolder.
            	// Anything else gets a freshly inflated row.
            	if ((tag == null) || (tag.getClass() != ActionRowHolder.class))
            	{
            		convertView = inflater.inflate(LayoutRes.layoutActionRow, null);
            		holder = new ActionRowHolder();
            		holder.iconView = (ImageView)convertView.findViewById(ViewIds.rowIcon); 
            		holder.actionButton = (Button)convertView.findViewById(ViewIds.rowButton); 
            		holder.actionContainer = (LinearLayout)convertView.findViewById(ViewIds.rowContainer);
            		holder.footerText  = (TextView)convertView.findViewById(ViewIds.rowText);
            		holder.titleText  = (TextView)convertView.findViewById(ViewIds.rowSubtext);
            		holder.subtitleText  = (TextView)convertView.findViewById(ViewIds.rowDate);
					convertView.setTag(holder);
            	}
            	else
            	{
            		holder = (ActionRowHolder)convertView.getTag();
            	}

				if (items.size() > position)
            	{
					Summary item = items.get(position);
					// On Cupcake and earlier, the button is taken out of the row and the row's
					// parts cannot be clicked or focused, so only the row gets clicks. The
					// getParent check matters because a recycled row has already lost its button.
					if (wikiApplication.sdkLevel <= Build.VERSION_CODES.CUPCAKE)
					{
						ViewGroup vg = (ViewGroup)holder.actionButton.getParent();
						if (vg != null) 
						{
							vg.removeView(holder.actionButton);
						}
						holder.footerText.setClickable(false);
						holder.footerText.setFocusable(false);
						holder.iconView.setClickable(false);
						holder.iconView.setFocusable(false);
						holder.actionContainer.setClickable(false);
						holder.actionContainer.setFocusable(false);
					}

					holder.iconView.setTag(position);
        			
					Resources rsrc = activity.getResources();
					Drawable[] layers = null;
					// layers exists only on Donut and later, and each icon branch below fills
					// layers[0] before the LayerDrawable is built. A non-pro row at or past
					// upgradeThreshold gets a second layer holding the warning icon.
					if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT)
					{
						if (wikiApplication.isPro() || (position < wikiApplication.upgradeThreshold))
						{
							layers = new Drawable[1];
						}
						else
						{
							layers = new Drawable[2];
							layers[1] = rsrc.getDrawable(DrawableIds.iconWarning);
						}
					}
        			if (item.icon != null)
        			{
        				if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT)
        				{
	            			// Drawable alpha runs from 0 to 255, so 75 draws a locked row's own
	            			// icon at about 30 percent opacity.
	            			layers[0] = AppUtils.toDrawable(rsrc, item.icon);
	            			if (!wikiApplication.isPro() && (position >= wikiApplication.upgradeThreshold))
	            			{
	            				layers[0].setAlpha(75);
	            			}
        				}
        				else
        				{
        					holder.iconView.setImageBitmap(item.icon);
        				}
        			}
        			else if (item.visible)
        			{
        				if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT)
        				{
        					layers[0] = rsrc.getDrawable(DrawableIds.iconFavorite);
        				}
        				else
        				{
        					holder.iconView.setImageResource(DrawableIds.iconFavorite);
        				}
        			}
        			else 
        			if (item.imageUrl.contains("http://"))
					{
						if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT)
						{
							layers[0] = rsrc.getDrawable(DrawableIds.iconPlaceholder);
						}
						else
						{
							holder.iconView.setImageResource(DrawableIds.iconPlaceholder);
						}

						// A clock reading that ends in 0 lets about one bind in ten through.
						boolean lucky = ((System.currentTimeMillis() % 10) == 0); // Occasionally request the image even while scrolling.
						if (!scrolling || lucky)
						{
							// Tablet layout never requests thumbnails. archived is set before the
							// request so that rebinding this row while the request is in flight
							// does not start a second one.
							if (!wikiApplication.tabletLayout && !item.archived)
							{
								item.archived = true; // avoid the spurious re-load.
								// Passing item.expires as the request id is what lets onDone find
								// this entry again.
								HttpRequestThread.startRequest(this, activity, wikiApplication.analyticsUrl, "Command=ScaleImage&usecache=1&maxw=150&maxh=100&if=jpg&imgurl=" + AppUtils.urlEncode(item.imageUrl), false, false, 30000, item.expires);
							}
						}
					}
        			else
        			{
        				if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT)
        				{
        					layers[0] = rsrc.getDrawable(DrawableIds.iconTweets);
        				}
        				else
        				{
        					holder.iconView.setImageResource(DrawableIds.iconTweets);
        				}
        			}
        			if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT)
        			{
	        			// LayerDrawable draws layers in array order, so the warning icon sits on
	        			// top of the row icon.
	        			LayerDrawable layered = new LayerDrawable(layers);
	        			holder.iconView.setImageDrawable(layered);
					}
					holder.actionButton.setTag(position);
					holder.actionContainer.setTag(position);
					holder.footerText.setText(item.description);
					holder.titleText.setText(item.link);
					String when = activity.getString(StringRes.dateLabel);
					// The dateLabel string must contain "XX", which is replaced by the updated
					// date with the month written out in full.
					when = when.replace("XX", AppUtils.formatDate(item.updated, "MMMMM d, yyyy"));
					holder.subtitleText.setText(when);
            	}
			}
		}
		return convertView;
	}

	public final void saveScrollPosition()
	{
		if (activityRef != null)
		{
			ListActivity activity = activityRef.get();
			if (activity != null)
			{
				firstVisiblePosition = activity.getListView().getFirstVisiblePosition();
				View anItem = activity.getListView().getChildAt(0);
				firstVisibleOffset = (anItem == null) ? 0 : anItem.getTop();
			}
		}
	}

	/**
	 * Drops the activity and inflater. getView and scroll saving then do nothing until
	 * attachActivity is called.
	 */
	public final void release()
	{
		activityRef = null;
		inflater = null;
	}
	public final void attachActivity(ListActivity activity)
	{
		activityRef = new WeakReference<ListActivity>(activity);
		inflater = LayoutInflater.from(activity);
	}
	@Override
	public final void onProgress(HttpRequestThread request, int percent)
	{
		;
	}

	@Override
	public final void onDone(HttpRequestThread request)
	{
		// Takes the first entry whose expires equals the request id. The result stays null if that
		// entry has left the list since the request started.
		long requestId = request.getRequestId();
		Summary newsArticleLink = null;
		if (items != null)
		{
			for (Summary link : items) 
			{
				if (link.expires == requestId)
				{
					newsArticleLink = link;
					break;
				}
			}
		}

		int status = request.getStatus();
		byte[] bitmapData = request.getResponseData();
		// A missing response stream is handled like status 2. Statuses 1 to 3 only set visible on
		// an entry that still has no icon, so the favorite fallback is drawn. Status 4 carries
		// image data, and any other status changes nothing but still refreshes.
		switch ((request.getResponseStream() == null) ? 2 : status)
		{
			case 1: // Fall through
			case 2: // Fall through
			case 3: 
				if (newsArticleLink != null)
				{
					if (newsArticleLink.icon == null)
					{
						newsArticleLink.visible = true; // Marking it visible so the fallback icon will be shown.
					}
				}
				break;

			case 4:
				// The content length is used as the decode length. Only sizes from 5 to 80000
				// bytes are decoded, so a 90000-byte reply falls back to the favorite icon.
				int imageSize = request.getContentLength();
				if (newsArticleLink != null)
				{
					// An icon that is already set is kept, and the method returns early without
					// refreshing the list.
					if (newsArticleLink.icon != null)
					{
						Log.e("fanapp", "onHTTPRequestDone() for NewsArticleLink id " + requestId + ": mGalleryBitmap was not null! Ignoring data.");
						return;
					}
					else if (bitmapData == null)
					{
						newsArticleLink.icon = null;
						newsArticleLink.visible = true;
						Log.w("fanapp", "YouTubeListAdapter.onHTTPRequestDone: Video " + newsArticleLink.description + " of size " + imageSize + " had null imageData.");
					}
					else if ((imageSize > 80000) || (imageSize < 5))
					{
						newsArticleLink.icon = null;
						newsArticleLink.visible = true;
						Log.w("fanapp", "YouTubeListAdapter.onHTTPRequestDone: Video " + newsArticleLink.description + " of size " + imageSize + " is odd. Ignoring.");
					}
					else
					{
						try 
						{
							// Catching Throwable also covers OutOfMemoryError while decoding.
							// decodeByteArray returns null for bytes it cannot decode, and the
							// check below turns that into the fallback.
							newsArticleLink.icon = BitmapFactory.decodeByteArray(bitmapData, 0, imageSize, wikiApplication.bitmapOptions);
						}
						catch (Throwable t) 
						{
							newsArticleLink.icon = null;
							newsArticleLink.visible = true;
							Log.e("fanapp", "Image " + requestId + " threw " + t);
						}
						if (newsArticleLink.icon == null)
						{
							newsArticleLink.visible = true;
						}
					}
				}
				else
				{
					Log.e("fanapp", "onHTTPRequestDone() for NewsArticleLink id " + requestId + " was null!");
				}
				break;

			default:
				break;
		}
		// The refresh rebinds the rows so a placeholder is replaced by the new icon or the
		// fallback.
		if (items != null)
		{
			this.notifyDataSetChanged();
		}
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
	{
		// Only changes of scroll state matter here.
		;
	}
	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) 
	{
        switch (scrollState) 
        {
            // Fling and touch scroll both set scrolling, which holds back most image requests in
            // getView.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // the list keeps moving after the finger is lifted
				scrolling = true;
				break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
				scrolling = false;
            	// reset the flags of the visible rows so their images are requested again.
				saveScrollPosition();
            	int first = view.getFirstVisiblePosition();
            	int last = view.getLastVisiblePosition();
            	// first runs to last inclusive and skips positions past the end of items. Only
            	// rows with visible set lose both flags; rows still loading or already loaded keep
            	// archived and are not requested again.
            	for (; first <= last; first++)
            	{
            		if (first < items.size())
            		{
            			Summary newsArticleLink = items.get(first);
            			if ((newsArticleLink != null) && newsArticleLink.visible)
            			{
            				newsArticleLink.visible = false;
            				newsArticleLink.archived = false;
            			}
            		}
            	}
            	// Rebinding lets getView request the cleared rows now that scrolling is false.
            	notifyDataSetChanged();
	            break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
      			scrolling = true;
            	break;
        }
	}
}
