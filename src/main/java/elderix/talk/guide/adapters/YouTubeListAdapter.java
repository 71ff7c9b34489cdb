/*
 * Binds a vector of search results to the rows of a ListActivity's list, showing a thumbnail,
 * title, url, duration, view count, rating and date for each. getView inflates or reuses a row and
 * fills it. When a result has no image and no recorded failure, getView starts an HTTP request
 * keyed by the result's cacheKey. onDone later matches that key back to the result, decodes or
 * rejects the bytes, and calls notifyDataSetChanged so the row is bound again. The scroll
 * callbacks share the isScrolling flag with getView to throttle downloads, and when scrolling
 * stops they save the scroll position and clear the failure flags of visible rows so those rows
 * retry.
 */
package elderix.talk.guide.adapters;

import android.app.ListActivity;
import android.content.Context;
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

import elderix.talk.guide.ViewIds;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.wikiApplication;

/**
 * The one instance serves as the list adapter, as a scroll listener and as the callback target of
 * the thumbnail requests it starts itself.
 */
final public class YouTubeListAdapter extends BaseAdapter implements AbsListView.OnScrollListener, elderix.talk.guide.http.HttpResultListener {
    /**
     * A weak reference does not keep the activity from being collected, so every use checks for a
     * cleared reference and skips its work when it finds one.
     */
    private  WeakReference<ListActivity> activityRef;
    private LayoutInflater inflater;

    private static int alternateViewType = 1;
	private static int defaultViewType = 0;
    /**
     * Public and read directly: getCount, getItem, getView and the idle-scroll retry index into
     * it, and onDone searches it by cacheKey.
     */
    public Vector<elderix.talk.guide.search.ResultDetails> videos = new Vector<elderix.talk.guide.search.ResultDetails>();

    public YouTubeListAdapter(ListActivity context){
    	super();
    	activityRef = new WeakReference<ListActivity>(context);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount(){
    	// A null vector counts as an empty list.
    	return (videos == null) ? 0 : videos.size();
    }

    @Override
    public final Object getItem(int index) {
    	return (videos == null || index >= videos.size()) ? null : videos.get(index);
    }

    @Override
    public final long getItemId(int index) {
    	// Uses the same cacheKey as the download callbacks. Unlike getItem, the index is not
    	// bounds-checked.
    	return (videos == null) ? -98 : videos.get(index).cacheKey;
    }

    @Override
    public final int getItemViewType(int position) {
    	// getViewTypeCount reports one type, so this must stay 0 and every row shares one layout.
    	return (defaultViewType);
    }

    @Override
    public final int getViewTypeCount() {
    	return (1);
    }

    public boolean showInlinePlayer = false;
	
	public long lastUpdateTime;

	/**
	 * Stores the list's first visible position and that row's top pixel offset in the public
	 * fields below, using offset 0 when the list has no child views. Does nothing after release or
	 * once the activity is gone.
	 */
	final public void saveScrollPosition() {
		if (activityRef != null) {
			ListActivity lActivity = activityRef.get();
			if (lActivity != null) {
				firstVisiblePosition = lActivity.getListView().getFirstVisiblePosition();
				final View first = lActivity.getListView().getChildAt(0);
				firstVisibleTop = (first == null) ? 0 : first.getTop();
			}
		}
	}
	
	public int firstVisiblePosition, firstVisibleTop;
	
	public long lastRequestId;
	
	/**
	 * Responses whose reported content length falls outside 5 to 80000 bytes inclusive are not
	 * decoded and are marked failed.
	 */
	final private static int MAX_IMAGE_BYTES_TO_LOAD = 80000;
	final private static int MIN_IMAGE_BYTES_TO_LOAD = 5;
	/**
	 * Returns the supplied view unchanged when the vector, the activity reference or the activity
	 * is missing. When position is past the end, a reused view keeps its old contents.
	 */
	@Override
	final public View getView(int position, View itemView, ViewGroup parent) {
		if (videos != null && activityRef != null) {
			ListActivity lActivity = activityRef.get();
			if (lActivity != null) {
				final Context context = lActivity;
				final RowHolder holder;
				// A view is reused only when its tag is exactly a RowHolder; anything else is
				// inflated fresh.
				if (itemView == null || itemView.getTag() == null || itemView.getTag().getClass() != RowHolder.class) {
					itemView = inflater.inflate(LayoutRes.videoRow, null);
					holder = new RowHolder();
					holder.thumbView = (ImageView)itemView.findViewById(ViewIds.thumbView);
					holder.actionButton = (Button)itemView.findViewById(ViewIds.actionButton);
					holder.container = (LinearLayout)itemView.findViewById(ViewIds.container);
					holder.labelView = (TextView)itemView.findViewById(ViewIds.labelView);
					holder.titleView = (TextView)itemView.findViewById(ViewIds.titleView);
					holder.durationView = (TextView)itemView.findViewById(ViewIds.durationView);
					holder.viewsView = (TextView)itemView.findViewById(ViewIds.viewsView);
					holder.sizeView = (TextView)itemView.findViewById(ViewIds.sizeView);
					holder.subtitleView = (TextView)itemView.findViewById(ViewIds.subtitleView);
					itemView.setTag(holder);
				} else {
					holder = (RowHolder)itemView.getTag();
				}

				if (videos.size() > position) {
					final elderix.talk.guide.search.ResultDetails video = videos.get(position);

					// On Cupcake or lower, the action button is detached from its parent, and the
					// label, thumbnail and container are made neither clickable nor focusable.
					if (wikiApplication.sdkLevel <= Build.VERSION_CODES.CUPCAKE) {
						final ViewGroup buttonParent = (ViewGroup)holder.actionButton.getParent();
						if (buttonParent != null) {
							buttonParent.removeView(holder.actionButton);
						}
						holder.labelView.setClickable(false);
						holder.labelView.setFocusable(false);
						holder.thumbView.setClickable(false);
						holder.thumbView.setFocusable(false);
						holder.container.setClickable(false);
						holder.container.setFocusable(false);
					}

					// The holder travels with a recycled view, so these tags are reset to the
					// current position on every bind.
					holder.actionButton.setTag(position);
					holder.container.setTag(position);
					holder.thumbView.setTag(position);

					final Resources resources = context.getResources();

					LayerDrawable layerDrawable = null;
					Drawable imageDrawable = null;
					Drawable[] layers = null;
					// On Donut and later the thumbnail is a LayerDrawable. Layer 0 holds the image
					// or placeholder, and layer 1 holds the lock image for non-pro users at or
					// past upgradeThreshold. For example, with a threshold of 3, position 5 and no
					// pro, two layers are built.
					if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT) {
						layers = (wikiApplication.isPro() || position < wikiApplication.upgradeThreshold) ? new Drawable[1] : new Drawable[2];
						// rows past the free limit get a lock overlay
						if (layers.length > 1)
							layers[1] = resources.getDrawable(DrawableIds.lockedImage);
					}

					if (video.image != null) {
						if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT) {
							layers[0] = imageDrawable = elderix.talk.guide.util.AppUtils.toDrawable(resources, video.image);
							// An alpha of 75 out of 255 dims the real thumbnail under the lock
							// overlay.
							if (!wikiApplication.isPro() && position >= wikiApplication.upgradeThreshold)
								imageDrawable.setAlpha(75);
						} else {
							holder.thumbView.setImageBitmap(video.image);
						}
					} else {
						// A true imageFailed means an earlier load failed or was ignored. The row
						// shows a placeholder and requests nothing until an idle scroll clears the
						// flag.
						if (video.imageFailed) {
							if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT) {
								layers[0] = imageDrawable = resources.getDrawable(DrawableIds.iconFavorite);
							} else {
								holder.thumbView.setImageResource(DrawableIds.iconFavorite);
							}
						} else if (video.thumbnailUrl.contains("http://")) {
							if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT) {
								layers[0] = imageDrawable = resources.getDrawable(DrawableIds.iconImage);
							} else {
								holder.thumbView.setImageResource(DrawableIds.iconImage);
							}

							// while scrolling, only occasionally start a download
							final boolean atModTen = (System.currentTimeMillis() % 10 == 0);
							// While scrolling, a request starts only when the current millisecond
							// count is a multiple of ten. Tablet layouts never request, and
							// imageRequested stops a row from requesting twice until an idle
							// scroll resets it.
							if (!isScrolling || atModTen) {
								if (!wikiApplication.tabletLayout && !video.imageRequested) {
									video.imageRequested = true;
									// The request id is the video's cacheKey; onDone finds the row
									// by that value, so cacheKey must be unique across videos.
									elderix.talk.guide.http.HttpRequestThread.startRequest(this, lActivity, video.thumbnailUrl, "", false, true, 30000, video.cacheKey);
								}
							}
						} else {
							if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT) {
								layers[0] = imageDrawable = resources.getDrawable(DrawableIds.iconTweets);
							} else {
								holder.thumbView.setImageResource(DrawableIds.iconTweets);
							}
						}
					}

					if (wikiApplication.sdkLevel >= Build.VERSION_CODES.DONUT) {
						layerDrawable = new LayerDrawable(layers);
						holder.thumbView.setImageDrawable(layerDrawable);
					}

					holder.labelView.setText(video.title);
					holder.titleView.setText(video.url);
					// Durations under 60 seconds use the seconds string. Longer ones are built as
					// zero-padded fields, so 75 gives "01:15" and 3725 gives hours 1, minutes 2
					// and seconds 5, or "01:02:05".
					if (video.duration < 60) {
						holder.durationView.setText(context.getString(StringRes.durationSeconds).replace("XX", Integer.toString(video.duration)));
					} else {
						String duration = "";
						final int hours = video.duration / 3600;
						if (hours > 0)
							duration += hours < 10 ? "0" : "";
						duration += hours > 0 ? (Integer.toString(hours) + ":") : "";
						final int minutes = (video.duration - (hours * 3600)) / 60;
						if (minutes > 0 || hours > 0)
							duration += minutes < 10 ? "0" : "";
						duration += (minutes > 0 || hours > 0) ? (Integer.toString(minutes) + ":") : "";
						duration += video.duration % 60 < 10 ? "0" : "";
						duration += video.duration % 60;
						holder.durationView.setText(duration);
					}
					// Each format string carries an XX placeholder, which is replaced by the
					// locale-formatted value.
					holder.viewsView.setText(context.getString(StringRes.viewsFormat).replace("XX", elderix.talk.guide.locale.LocaleInfo.numberFormat.format(video.viewCount)));
					// A rating of zero or below sets the size view to an empty string, so a reused
					// row does not keep an earlier rating.
					if (video.rating > 0.0) {
						holder.sizeView.setText(context.getString(StringRes.sizeFormat).replace("XX", elderix.talk.guide.locale.LocaleInfo.decimalFormat.format(video.rating)));
					} else {
						holder.sizeView.setText("");
					}
					holder.subtitleView.setText(context.getString(StringRes.dateFormat).replace("XX", elderix.talk.guide.util.AppUtils.formatDate(video.publishedTime, "MMMMM d, yyyy")));
				}
			}
		}
		return (itemView);
	}
	
	/**
	 * After this call, getView returns views unfilled and saveScrollPosition does nothing until
	 * setActivity supplies an activity again.
	 */
	final public void release() {
		activityRef = null;
		inflater = null;
	}
	
	final public void setActivity(final ListActivity context) {
		activityRef = new WeakReference<ListActivity>(context);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	final public void onStatusText(final String text) {

	}

	/**
	 * Finds the result whose cacheKey equals the request id, taking the first match, and then acts
	 * on the result code. Codes 1 to 3 mark the result failed unless it already has an image, 4
	 * tries a decode, and any other code changes nothing. The list is refreshed afterwards in
	 * every case except when code 4 finds an image already present.
	 */
	@Override
	final public void onDone(final elderix.talk.guide.http.HttpRequestThread req) {
		final long id = req.getRequestId();
		elderix.talk.guide.search.ResultDetails video = null;
		if (videos != null) {
			for (final elderix.talk.guide.search.ResultDetails video2 : videos) {
				if (video2.cacheKey == id) {
					video = video2;
					break;
				}
			}
		}
		int httpStatus = req.getStatus();
		final byte[] imageData = req.getResponseData();
		
		// a missing response stream is handled like status 2
		int result = req.getResponseStream() != null ? httpStatus : 2;
		switch (result) {
		default:
			break;
		case 1:
		case 2:
		case 3:
			if (video != null) {
				if (video.image == null)
					video.imageFailed = true;
			}
			break;
		case 4:
			final int length = req.getContentLength();
			// A null here means no result in the vector has this cacheKey, for instance after the
			// vector was replaced while the request ran.
			if (video == null) {
				Log.e("fanapp", "onHTTPRequestDone() for YouTubeVideo id "+id+" was null!");
			} else {
				if (video.image != null) {
					Log.e("fanapp", "onHTTPRequestDone() for YouTubeVideo id "+id+": mGalleryBitmap was not null! Ignoring data.");
					return;
				}
				if (imageData == null) {
					video.image = null;
					video.imageFailed = true;
					Log.w("fanapp", "YouTubeListAdapter.onHTTPRequestDone: Video "+video.title+" of size "+length+" had null imageData.");
				} else {
					// Length comes from getContentLength, not from the array size. A length of
					// 120000 exceeds 80000 and a length of 3 is below 5, so both are rejected;
					// only 5 to 80000 is decoded.
					if (length > MAX_IMAGE_BYTES_TO_LOAD || length < MIN_IMAGE_BYTES_TO_LOAD) {
						video.image = null;
						video.imageFailed = true;
						Log.w("fanapp", "YouTubeListAdapter.onHTTPRequestDone: Video "+video.title+" of size "+length+" is odd. Ignoring.");
					} else {
						try {
							video.image = BitmapFactory.decodeByteArray(imageData, 0, length, wikiApplication.bitmapOptions);
						} catch (Throwable e) {
							video.image = null;
							video.imageFailed = true;
							Log.e("fanapp", "Image "+id+" threw " + e);
						}
						// decodeByteArray returns null for data it cannot decode, so a null result
						// is also marked failed.
						if (video.image == null)
							video.imageFailed = true;
					}
				}
			}
			break;
		}
		// Rebinding the rows makes getView pick up the new image or the failure placeholder.
		if (videos != null) {
			notifyDataSetChanged();
		}
	}

	@Override
	final public void onProgress(final elderix.talk.guide.http.HttpRequestThread req, final int progress) {
	}

	/**
	 * Set true by fling and touch scroll and false by idle, and read by getView to throttle
	 * thumbnail requests.
	 */
	private boolean isScrolling = false;

	@Override
	final public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * Only the idle state does more than set the flag. It saves the scroll position, resets the
	 * visible rows that failed, and refreshes the list.
	 */
	@Override
	final public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			isScrolling = true;
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			isScrolling = false;
			saveScrollPosition();
			final int start = view.getFirstVisiblePosition();
			final int end = view.getLastVisiblePosition();
			// let visible rows retry their failed image loads
			for (int q = start; q <= end; q++) {
				if (q < videos.size()) {
					final elderix.talk.guide.search.ResultDetails tmp = videos.get(q);
					if (tmp != null && tmp.imageFailed) {
						tmp.imageFailed = false;
						tmp.imageRequested = false;
					}
				}
			}
			notifyDataSetChanged();
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			isScrolling = true;
			break;
		}
	}
}
