/*
 * Shows the no-location text as a long toast. It is posted when a change-location request finished
 * without any location.
 */
package elderix.talk.guide.location;

import android.widget.Toast;

import elderix.talk.guide.StringRes;

final class ShowNoLocationMessageRunnable implements Runnable
{
  final ActivityLocationHandler handler;
  ShowNoLocationMessageRunnable(ActivityLocationHandler handler)
  {
    this.handler = handler;
  }
  public final void run()
  {
    Toast.makeText(handler.activity, StringRes.noLocationText, Toast.LENGTH_LONG).show();
  }
}
