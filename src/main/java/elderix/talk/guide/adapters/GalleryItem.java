/*
 * Holds one gallery entry's image URL, thumbnail URL and caption, plus slots for the two decoded
 * bitmaps, an int state, and the GalleryAdapter it was built for.
 */
package elderix.talk.guide.adapters;

import android.graphics.Bitmap;

/**
 * One gallery entry. Both bitmaps start null and state starts at 0.
 */
public final class GalleryItem
{
	public Bitmap thumbnail;
	public Bitmap galleryImage;
	public String imageUrl;
	public String thumbnailUrl;
	public String caption;
	public int state;

	/**
	 * Set once in the constructor and never reassigned.
	 */
	final GalleryAdapter adapter;

	public GalleryItem(GalleryAdapter thisAdapter, String newImageUrl, String newThumbnailUrl, String newCaption)
	{
		super();
		adapter = thisAdapter;
		thumbnail = null;
		galleryImage = null;
		state = 0;
		imageUrl = newImageUrl;
		thumbnailUrl = newThumbnailUrl;
		caption = newCaption;
	}
}
