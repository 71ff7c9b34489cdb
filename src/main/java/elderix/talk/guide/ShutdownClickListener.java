/*
 * Dialog button handler that calls the application's static shutdown routine, whichever button id
 * was pressed.
 */
package elderix.talk.guide;

import android.content.DialogInterface;

// Shutdown on dialog OK

final class ShutdownClickListener implements DialogInterface.OnClickListener
{			
	@Override
	public final void onClick(DialogInterface dialog, int id) 
	{
		wikiApplication.shutdown();
	}
};
