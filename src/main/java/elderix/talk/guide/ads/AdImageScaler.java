/*
 * Stretches ad images to a minimum size as they are attached. Registered as a hierarchy listener,
 * it checks each added child. When that child is a RelativeLayout whose first child is an
 * ImageView, it sets the image's minimum height and width and uses FIT_XY scaling.
 */
package elderix.talk.guide.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class AdImageScaler implements ViewGroup.OnHierarchyChangeListener {

	private final int minHeight;
	private final int minWidth;
	final AdBannerManager manager;

	/**
	 * Height comes before width in the argument order.
	 */
	AdImageScaler(AdBannerManager adBannerManager, int height, int width) {
		this.manager = adBannerManager;
		
		minHeight = height;
		minWidth = width;
	}


	@Override
	public final void onChildViewAdded(final View parent, final View child) 
	{
		if (child instanceof RelativeLayout)
		{
			final RelativeLayout relLayout = (RelativeLayout)child;
			
			if (relLayout.getChildAt(0) instanceof ImageView)
			{
				final ImageView adImageView = (ImageView) relLayout.getChildAt(0);
				adImageView.setMinimumHeight(minHeight);
				adImageView.setMinimumWidth(minWidth);
				adImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		
		}
	} 


	@Override
	public final void onChildViewRemoved(final View parent, final View child) {}
}
