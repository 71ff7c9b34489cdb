package elderix.talk.guide.location;

import android.widget.Toast;

final class ShowLocationStatusRunnable implements Runnable
{
  final ActivityLocationHandler activity;
  ShowLocationStatusRunnable(ActivityLocationHandler activity)
  {
    this.activity = activity;
  }
  /**
   * Shows the source text stored by gotLocation; it runs on the UI thread.
   */
  public final void run()
  {
    Toast.makeText(activity.activity, LocationState.statusMessage, Toast.LENGTH_SHORT).show();
  }
}
