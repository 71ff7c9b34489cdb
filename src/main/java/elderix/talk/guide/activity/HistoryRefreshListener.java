/*
 * Dialog button handler that deletes every stored history entry, then reruns the history screen's
 * resume step.
 */
package elderix.talk.guide.activity;

import android.content.DialogInterface;

import elderix.talk.guide.history.History;

//Clear history

final class HistoryRefreshListener implements DialogInterface.OnClickListener 
{
	final wiki_History history;
	
	HistoryRefreshListener(final wiki_History history)
	{
		this.history = history;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int id) 
	{
		History.deleteAll();
		// Calling onResume directly repeats that activity's resume-time work against the
		// now-emptied history. The dialog itself is not cancelled here.
		this.history.onResume();
	}
};
