package elderix.talk.guide.location;

import android.widget.Toast;

import elderix.talk.guide.StringRes;

final class ShowNoLocationMessageRunnable implements Runnable
{
  final ActivityLocationHandler activity;
  ShowNoLocationMessageRunnable(ActivityLocationHandler activity)
  {
    this.activity = activity;
  }
  /**
   * Long toast telling the user that no location was found while changing location.
   */
  public final void run()
  {
    Toast.makeText(activity.activity, StringRes.noLocationText, Toast.LENGTH_LONG).show();
  }
}
