/*
 * Receives the result of a location lookup on behalf of an activity. It records the status text
 * and coordinates in shared static state and, in landscape layout, posts toasts to the UI thread.
 * For a change-location request it refreshes the near-me screen. It always finishes by dismissing
 * any locating dialog and resetting LocationState to done, which lets the next startLocating
 * request run.
 */
package elderix.talk.guide.location;

import android.app.Activity;
import android.location.Location;

import elderix.talk.guide.activity.wiki_NearMe;
import elderix.talk.guide.wikiApplication;

public final class ActivityLocationHandler extends LocationResultHandler
{
  Activity activity;
  public ActivityLocationHandler(Activity act)
  {
    activity = act;
  }
  @Override
  public void gotLocation(Location location, String methodDetail)
  {
    LocationState.statusMessage = methodDetail;
    if (wikiApplication.landscapeLayout)
      activity.runOnUiThread(new ShowLocationStatusRunnable(this));
    if (location != null)
    {
      // Stored as latitude, then longitude; the coordinates toast reads index 0 and then index 1
      // in that order.
      wikiApplication.lastLocation = new double[] { location.getLatitude(), location.getLongitude() };
      if (wikiApplication.landscapeLayout)
        activity.runOnUiThread(new ShowLocationCoordinatesRunnable(this));
    }
    else if (wikiApplication.landscapeLayout)
      activity.runOnUiThread(new NoLocationToast(this));
    switch(LocationState.state)
    {
      case LocationState.LOCATIONSTATE_CHANGELOCATION:
        if (location != null)
        {
          // This cast requires that the activity behind a change-location request is a
          // wiki_NearMe; any other type throws ClassCastException.
          LocationState.nearMeActivity = (wiki_NearMe) activity;
          if (!LocationState.nearMeActivity.hasWindowFocus() && LocationState.dialog == null)
          {
            // the activity isn't showing to the user anymore
          }
          else
          {
            // refresh the nearby articles
            wikiApplication.pendingAuthor = null;
            activity.runOnUiThread(new NearMeRefreshTask(this));
            activity.runOnUiThread(new ShowLocationSavedRunnable(this));
          }
        }
        else
          activity.runOnUiThread(new ShowNoLocationMessageRunnable(this));
        break;
    }
    if (LocationState.dialog != null)
      LocationState.dialog.cancel();
    LocationState.dialog = null;
    LocationState.state = LocationState.LOCATIONSTATE_DONE;
  }
}
