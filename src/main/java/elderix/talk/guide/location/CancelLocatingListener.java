/*
 * Cancels the locating dialog and resets the shared state to done, so a new locating request can
 * start.
 */
package elderix.talk.guide.location;

import android.content.DialogInterface;

final class CancelLocatingListener implements android.content.DialogInterface.OnClickListener
{
  public final void onClick(DialogInterface dialog, int id)
  {
    LocationState.state = LocationState.LOCATIONSTATE_DONE;
    LocationState.dialog = null;
    dialog.cancel();
  }
}
