/*
 * Receives AdWhirl layout callbacks and keeps the layout, the activity and the ad view context it
 * was built with; its generic callback returns without acting.
 */
package elderix.talk.guide.ads;

import android.app.Activity;
import android.content.Context;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.AdWhirlInterface;

public final class AdWhirlListener implements AdWhirlInterface{
	
	
	private AdWhirlLayout adWhirlLayout; //instance of the AdWhirlLayout
	private Activity adWhirlLayoutContext; //reference to the current Activity
	private Context mContext;

	/**
	 * All three references are kept as plain fields, so this listener holds the activity strongly
	 * for as long as it lives.
	 */
	public AdWhirlListener(AdWhirlLayout adWhirlLayout, Activity context, Context adViewContext) {
		this.adWhirlLayout = adWhirlLayout;
		adWhirlLayoutContext = context;
		mContext = adViewContext;
		
	}
	@Override
	public final void adWhirlGeneric() {
	}


}
