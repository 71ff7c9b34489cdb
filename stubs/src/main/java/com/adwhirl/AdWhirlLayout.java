package com.adwhirl;

import android.content.Context;
import android.widget.RelativeLayout;

// Stand-in for the AdWhirl ad mediation layout: an empty layout, no ad service.
public class AdWhirlLayout extends RelativeLayout {

	// the app's callbacks for custom events
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context) {
		super(context);
	}

	public void setAdWhirlInterface(AdWhirlInterface i) {
	}
}
