package elderix.talk.guide.location;

import android.app.Activity;
import android.app.AlertDialog;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.activity.wiki_NearMe;

/**
 * Static state shared by one locating run at a time.
 */
public final class LocationState
{
  /**
   * DONE means idle; startLocating only begins a run from this state.
   */
  public static final int LOCATIONSTATE_DONE = -98;
  public static final int LOCATIONSTATE_CHANGELOCATION = 1;
  public static boolean noProviderEnabled = false;
  public static int state = LOCATIONSTATE_DONE;
  public static AlertDialog dialog = null;
  static String statusMessage = null;
  static wiki_NearMe nearMeActivity = null;
  /**
   * showDialog: whether to show a cancellable dialog while locating
   * newState: the state to assign LocationState.state
   */
  public static final void startLocating(Activity host, int newState, boolean showDialog)
  {
    // A call made while a run is active is ignored.
    if (LocationState.state == LOCATIONSTATE_DONE)
    {
      LocationState.state = newState;
      LocationResultHandler handler = new ActivityLocationHandler(host);
      LocationFinder myLocation = new LocationFinder();
      // Set to the negation of requestLocation's result, so it is true when no listener was
      // started.
      LocationState.noProviderEnabled = !myLocation.requestLocation(host, handler);
      // Then nothing reports: a run with a dialog is ended by its caller, one without ends here.
      if (LocationState.noProviderEnabled && !showDialog)
        LocationState.state = LOCATIONSTATE_DONE;
      // The dialog's cancel button resets the state through CancelLocatingListener.
      if (showDialog)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(host);
        builder.setMessage(StringRes.locatingMessage).setCancelable(true)
            .setNegativeButton(StringRes.cancelButtonText, new CancelLocatingListener());
        LocationState.dialog = builder.create();
        LocationState.dialog.show();
      }
    }
  }
}
