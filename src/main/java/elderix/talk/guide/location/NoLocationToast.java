/*
 * Shows a short debug toast on the handler's activity when a lookup returned no location. It must
 * be run on the UI thread.
 */
package elderix.talk.guide.location;

import android.widget.Toast;

final class NoLocationToast implements Runnable
{
  final ActivityLocationHandler handler;
  NoLocationToast(ActivityLocationHandler handler)
  {
    this.handler = handler;
  }
  public final void run()
  {
    Toast.makeText(handler.activity, "LocationResultHandler.gotLocation(): No location returned", Toast.LENGTH_SHORT).show();
  }
}
