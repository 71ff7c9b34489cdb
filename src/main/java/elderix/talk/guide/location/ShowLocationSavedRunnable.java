package elderix.talk.guide.location;

import android.widget.Toast;

import elderix.talk.guide.StringRes;

final class ShowLocationSavedRunnable implements Runnable
{
  final ActivityLocationHandler activity;
  ShowLocationSavedRunnable(ActivityLocationHandler activity)
  {
    this.activity = activity;
  }
  /**
   * Confirms the saved location after a change-location refresh, on the UI thread.
   */
  public final void run()
  {
    Toast.makeText(activity.activity, StringRes.locationSavedText, Toast.LENGTH_SHORT).show();
  }
}
