package elderix.talk.guide.adapters;

import android.graphics.Bitmap;

/**
 * One gallery entry. Both bitmaps start null and position starts at 0.
 */
public final class GalleryItem
{
	public Bitmap thumbnail;
	public Bitmap galleryImage;
	public String id;
	public String title;
	public String subtitle;
	public int position;

	/**
	 * The owning adapter, fixed when the item is built.
	 */
	final GalleryAdapter adapter;

	public GalleryItem(GalleryAdapter thisAdapter, String newId, String newTitle, String newSubtitle)
	{
		super();
		adapter = thisAdapter;
		thumbnail = null;
		galleryImage = null;
		position = 0;
		id = newId;
		title = newTitle;
		subtitle = newSubtitle;
	}
}
