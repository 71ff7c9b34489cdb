/*
 * Toasts the status message, which describes how the location was obtained. gotLocation stores it
 * in LocationState just before posting this runnable.
 */
package elderix.talk.guide.location;

import android.widget.Toast;

final class ShowLocationStatusRunnable implements Runnable
{
  final ActivityLocationHandler handler;
  ShowLocationStatusRunnable(ActivityLocationHandler handler)
  {
    this.handler = handler;
  }
  public final void run()
  {
    Toast.makeText(handler.activity, LocationState.statusMessage, Toast.LENGTH_SHORT).show();
  }
}
