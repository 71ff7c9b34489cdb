/*
 * Dialog button handler that only cancels the dialog; the history activity it keeps is not touched
 * by onClick.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

// Cancel dialog

final class HistoryCancelListener implements DialogInterface.OnClickListener 
{
	final wiki_History history;
	
	HistoryCancelListener(final wiki_History history)
	{
		this.history = history;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int id) 
	{
		dialog.cancel();
	}
};
