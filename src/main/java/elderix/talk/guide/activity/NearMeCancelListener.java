/*
 * Dialog button handler that only cancels the dialog; the near-me activity it stores is not used
 * by onClick.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

// Cancel dialog

final class NearMeCancelListener implements DialogInterface.OnClickListener
{
	final wiki_NearMe nearMe;
	
	NearMeCancelListener(final wiki_NearMe nearMe)
	{
		this.nearMe = nearMe;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) 
	{			
		dialog.cancel();
	}
};
