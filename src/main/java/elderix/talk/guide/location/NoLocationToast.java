package elderix.talk.guide.location;

import android.widget.Toast;

final class NoLocationToast implements Runnable
{
  final ActivityLocationHandler activity;
  NoLocationToast(ActivityLocationHandler activity)
  {
    this.activity = activity;
  }
  /**
   * Posted on the UI thread in landscape layout when the location is null.
   */
  public final void run()
  {
    Toast.makeText(activity.activity, "LocationResultHandler.gotLocation(): No location returned", Toast.LENGTH_SHORT).show();
  }
}
