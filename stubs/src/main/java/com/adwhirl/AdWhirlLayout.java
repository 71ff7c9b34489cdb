package com.adwhirl;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

// Stand-in for the AdWhirl ad mediation layout: no ad service. Once on screen it shows one
// placeholder ad as an ad network's view comes: a RelativeLayout holding an ImageView, a plain
// solid colour.
public class AdWhirlLayout extends RelativeLayout {

	// the app's callbacks for custom events
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context) {
		super(context);
	}

	/**
	 * Ignored here; AdWhirl keeps it to call adWhirlGeneric.
	 */
	public void setAdWhirlInterface(AdWhirlInterface i) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (getChildCount() == 0) {
			RelativeLayout ad = new RelativeLayout(getContext());
			ImageView image = new ImageView(getContext());
			image.setImageDrawable(new ColorDrawable(0xff2e7d32));
			ad.addView(image);
			addView(ad);
		}
	}
}
