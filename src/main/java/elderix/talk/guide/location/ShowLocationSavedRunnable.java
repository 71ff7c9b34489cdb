/*
 * Shows a short toast with the location-saved text from StringRes on the handler's activity. It is
 * posted through runOnUiThread after a successful change of location.
 */
package elderix.talk.guide.location;

import android.widget.Toast;

import elderix.talk.guide.StringRes;

final class ShowLocationSavedRunnable implements Runnable
{
  final ActivityLocationHandler handler;
  ShowLocationSavedRunnable(ActivityLocationHandler handler)
  {
    this.handler = handler;
  }
  public final void run()
  {
    Toast.makeText(handler.activity, StringRes.locationSavedText, Toast.LENGTH_SHORT).show();
  }
}
