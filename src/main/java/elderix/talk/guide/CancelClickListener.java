/*
 * Dialog button handler that cancels the dialog it belongs to; the stored application is not used
 * by onClick.
 */
package elderix.talk.guide;

import android.content.DialogInterface;

// Cancel a dialog, dismiss it

final class CancelClickListener implements DialogInterface.OnClickListener 
{
	final wikiApplication application;
	
	CancelClickListener(wikiApplication app)
	{
		this.application = app;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int id) 
	{
		dialog.cancel();
	}
};
