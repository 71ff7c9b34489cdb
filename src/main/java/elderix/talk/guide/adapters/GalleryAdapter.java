package elderix.talk.guide.adapters;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Vector;

import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.Styleables;
import elderix.talk.guide.activity.wiki_GoogleImages;
import elderix.talk.guide.http.HttpRequestThread;
import elderix.talk.guide.http.HttpResultListener;
import elderix.talk.guide.util.AppUtils;
import elderix.talk.guide.wikiApplication;

/**
 * Item states: 0 = not requested, 1 = loading, 2 = loaded, 3 = loading failed,
 * 4 = loading the second url, 5 = loaded from the second url, 6 = second url failed too.
 */
public final class GalleryAdapter extends BaseAdapter implements HttpResultListener
{ 

	/**
	 * An item's index is its gallery position and also the request index passed to
	 * HttpRequestThread.
	 */
	public Vector<GalleryItem> items = new Vector<GalleryItem>();
	
	/**
	 * One slot per position, allocated in setItems. getView indexes it by position when drawables
	 * are used.
	 */
	public LayerDrawable[] layerCache = null;
	
	/**
	 * Weak so the adapter does not keep the activity alive. Callbacks that arrive after it is gone
	 * do nothing.
	 */
	private WeakReference<Activity> activityRef;
	private int mGalleryItemBackground;

	public GalleryAdapter(Activity activity) 
	{
		activityRef = new WeakReference<Activity>(activity);
		
		TypedArray a = activity.obtainStyledAttributes(Styleables.androidAttrs);
		// Resource id of the first styled attribute, or 0 if it is unset.
		mGalleryItemBackground = a.getResourceId(0, 0);
		a.recycle();
	}
	
	@Override
	public final void onDone(final HttpRequestThread httpRequest) 
	{
		final Activity activity = activityRef.get();
		
		if( activity != null )
		{
			// This is the position getView passed to startRequest.
			final int which = (int) httpRequest.getRequestId(); 
			
			//check that the index is still within the item list
			if (which >= items.size()) {
				Log.e("fanapp", "GalleryAdapter.onHTTPRequestDone() index out of range - "+ which +". ignoring image data");
				return;
			}
			
			final GalleryItem image = items.get(which);
			
			final int status_code = httpRequest.getStatus();
			
			byte[] data = httpRequest.getResponseData();
			
			// a missing response stream counts as a failed request
			switch (httpRequest.getResponseStream() == null ? 2 : status_code)
			{
				// Failure codes. A first-url load becomes 3 and a second-url load becomes 6,
				// unless a thumbnail is already set.
				case 1:
				case 2:
				case 3:
		
					if (image != null) { //check that the image wasn't already set
						if( image.thumbnail == null) {
							image.state = (image.state == 4 ? 6 : 3);
						}
					}
	
					break;
				
				case 4:
					final int content_length = httpRequest.getContentLength();
					if (image != null) 
					{
						if (image.thumbnail != null) //check that the image wasn't already set
						{
							Log.w("fanapp", "onHTTPRequestDone() for image "+ which +": mBitmap was not null! Ignoring data.");
							break; 
						}
		
						try {
		
							// Decodes only content_length bytes, so data must hold at least that
							// many.
							image.thumbnail = BitmapFactory.decodeByteArray(data, 0, content_length, wikiApplication.bitmapOptions);
		
							// Keeps the aspect ratio at thumbWidth with truncating division, e.g.
							// 480x360 gives 120x90.
							final int scaledHeight = (image.thumbnail.getHeight() * thumbWidth) / image.thumbnail.getWidth();
							image.galleryImage = Bitmap.createScaledBitmap(image.thumbnail, thumbWidth, scaledHeight, true);
							
						} catch( Throwable e ) {
							image.thumbnail = null;
							image.state = (image.state == 4 ? 6 : 3);
							Log.e("fanapp", "Image "+ which +" threw "+ e);
						}
		
						if (image.thumbnail != null) {
							
							image.state = (image.state == 4 ? 5 : 2);
							
							// The cast that follows requires the activity to be a
							// wiki_GoogleImages.
							notifyDataSetChanged();
							
							((wiki_GoogleImages)activity).refreshGallery();
						}
		
						else {
							
							image.state = (image.state == 4 ? 6 : 3);
						}
		
					} else {
						Log.e("fanapp", "onHTTPRequestDone() for image "+ which +" was null!");
					}
	
					break;
	
				default:
					break;
			}
			// Rebinding lets getView try the second url after a failure, or show the final icon
			notifyDataSetChanged();
		}
	}


	@Override
	public final void onProgress(final HttpRequestThread httpRequest, final int progressLength) 
	{	
	}


	@Override
	public final void onStatusText(final String statusText) 
	{
		
	}


	@Override
	public final int getCount() 
	{
		return items == null ? 0 : items.size();
	}


	@Override
	public final Object getItem(final int which) 
	{	
		return items == null ? null : items.get(which);
	}


	@Override
	public final long getItemId(final int which) 
	{
		// -98 appears only when items is null.
		return items == null ? -98 : which;
	}


	boolean useDrawables = true;

	/**
	 * A new ImageView is built on every call and convertView is never reused. The item state picks
	 * the placeholder and may start a request.
	 */
	@SuppressWarnings("synthetic-access")
	@Override
	public final View getView(int position, final View convertView, final ViewGroup parent) 
    {
		if (items == null) {
			return null;
		}
		
		final Activity activity = activityRef.get();
		
		if (activity != null)
		{
			
			GalleryItem some_item = items.get(position);
		
			//initialize the ImageView
			ImageView thumbImageView = new ImageView(activity);
			thumbImageView.setLayoutParams(new Gallery.LayoutParams(thumbWidth, thumbHeight));
			thumbImageView.setBackgroundResource(mGalleryItemBackground);
			final Resources resources = activity.getResources();
			
			// On SDK 3 and below plain image setters replace layered drawables. Once false, the
			// flag never returns to true.
			if (wikiApplication.sdkVersion <= Build.VERSION_CODES.CUPCAKE) {
				useDrawables = false;
			}
					
			Drawable layers[] = null;
			
			// Non-pro users get a second lock layer on positions at or past upgradeThreshold.
			if (useDrawables) {
				//if the user isn't pro and the index is at or past the upgrade threshold,
				 // then add a locked overlay layer
				if (wikiApplication.isPro() || position < wikiApplication.upgradeThreshold) {
					layers = new Drawable[1];
				} else {
					layers = new Drawable[2];
					layers[1] = resources.getDrawable(DrawableIds.iconWarning);
				}
			}
			
			switch (some_item.state) {
		
				case 2:
				case 5:{
					if (some_item.galleryImage != null) {
						if (useDrawables) {
							// The built drawable is cached and reused, keeping whatever lock state
							// it had when it was built.
							if (layerCache[position] == null) {
		
								layers[0] = AppUtils.toDrawable(resources, some_item.galleryImage);
		
								//if the user isn't pro and the index is at or past the upgrade threshold, 
								 // then make the image semi transparent to give the "locked" appearance
								if (!wikiApplication.isPro() && position >= wikiApplication.upgradeThreshold) {
									// 75 of 255 makes the image about 29% opaque.
									layers[0].setAlpha(75);
								}
								
								layerCache[position] = new LayerDrawable(layers);
							}
						} else {
							thumbImageView.setImageBitmap(some_item.galleryImage);
						}
					}
					
					else {
						// A loaded state without a scaled bitmap falls back to the tweets icon.
						if (useDrawables) {
							layers[0] = resources.getDrawable(DrawableIds.iconTweets);
						} else {
							thumbImageView.setImageResource(DrawableIds.iconTweets);
						}
						Log.e("fanapp", "GalleryAdapter.getView(): image.mThumbBitmap was null!");
					}
		
					break;
				}
		
				case 0: {
					if (some_item.imageUrl.contains("http://") || some_item.imageUrl.contains("https://")) {
						if (useDrawables) {
							layers[0] = resources.getDrawable(DrawableIds.iconSearch);
						} else {
							thumbImageView.setImageResource(DrawableIds.iconSearch);
						}
						// Marked as loading before the request starts, so later getView calls for
						// this position do not start another one.
						some_item.state = 1;
				
						HttpRequestThread.startRequest(this, activity, 
							some_item.imageUrl, "", false, true, 5000, position);
					
					} else {
						if (useDrawables) {
							layers[0] = resources.getDrawable(DrawableIds.iconTweets);
						} else {
							thumbImageView.setImageResource(DrawableIds.iconTweets);
						}
					}
					
					break;
				}
		
				// Both urls have failed, so a final icon is shown and nothing more is requested.
				case 6: {
					if (useDrawables) {
						layers[0] = resources.getDrawable(DrawableIds.iconFavorite);
					} else {
						thumbImageView.setImageResource(DrawableIds.iconFavorite);
					}
					break;
				}
		
				case 3:{
					Log.w("fanapp", "GalleryAdapter.getView(): full image failed, trying thumb. "+ position);
					
					if (useDrawables) {
						layers[0] = resources.getDrawable(DrawableIds.iconSearch);
					} else {
						thumbImageView.setImageResource(DrawableIds.iconSearch);
					}
					
					// State 4 makes onDone record the result as 5 or 6. The retry fetches the
					// item's thumbnail url.
					some_item.state = 4;
					
					HttpRequestThread.startRequest(this, activity, some_item.thumbnailUrl, "",
							false, true, 30000, position);
		
					break;
				}
		
				// Covers the loading states 1 and 4 and any other unexpected value.
				default: {
					if (useDrawables) {
						layers[0] = resources.getDrawable(DrawableIds.iconSearch);
					} else {
						thumbImageView.setImageResource(DrawableIds.iconSearch);
					}
						
					break;
				}
		
			}
		
			if (useDrawables) {
				//if the user isn't pro and the index is at or past the upgrade threshold,
				// it is locked, so stretch it so the lock image covers it
				if (!wikiApplication.isPro() && position >= wikiApplication.upgradeThreshold) {
					thumbImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				}
	
				// Uses the cached drawable if there is one, otherwise an uncached drawable with
				// the placeholder layers.
				thumbImageView.setImageDrawable(layerCache[position] == null ? new LayerDrawable(layers) : layerCache[position]);
			}
			
			return thumbImageView;
		}

		return null;
    }
	
	
	public final void setActivity(Activity activity) 
	{
		activityRef = new WeakReference<Activity>(activity);
	}
	
	
	/**
	 * Items are added only while the list is empty, but layerCache is reallocated on every call,
	 * one slot per item, which drops cached drawables. thumbnailUrls and captions need at least as
	 * many entries as imageUrls.
	 */
	public final void setItems(Vector<String> imageUrls, Vector<String> thumbnailUrls, Vector<String> captions) 
	{ 
		if (items.size() == 0 && imageUrls != null) {
			
			final int count = imageUrls.size();
			
			for (int i = 0; i < count; i++) {
				items.add(new GalleryItem(this, imageUrls.get(i), thumbnailUrls.get(i), captions.get(i)));
			}
		}
		layerCache =  new LayerDrawable[items.size()];
		
		notifyDataSetChanged();
	}
	
    /**
     * Gallery cell size in pixels. thumbWidth also sets the width of the scaled bitmap in onDone.
     */
    final int thumbWidth = 120;
	final int thumbHeight = 100;
	
}
