/*
 * Runs when the locating timer expires before any listener has reported. It stops both listeners,
 * reads the last known location from each enabled provider, and reports the newer one, or null
 * when neither provider has one. Each run makes exactly one gotLocation call.
 */
package elderix.talk.guide.location;

import android.location.Location;
import android.location.LocationManager;

import java.util.TimerTask;

final class LocationTimeoutTask extends TimerTask
{
  final LocationFinder finder;
  LocationTimeoutTask(LocationFinder finder)
  {
    this.finder = finder;
  }
  public final void run()
  {
    // The timer has done its one task; cancelling it ends its thread.
    finder.timeoutTimer.cancel();
    finder.locationManager.removeUpdates(finder.gpsListener);
    finder.locationManager.removeUpdates(finder.networkListener);
    Location gpsLocation = null, networkLocation = null;
    if (finder.gpsEnabled)
    {
      gpsLocation = finder.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }
    if (finder.networkEnabled)
    {
      networkLocation = finder.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }
    // if there are both values, use the newest one
    if (gpsLocation != null && networkLocation != null)
    {
      // Fix times are compared in milliseconds. Because the test is strictly greater, a tie goes
      // to the network fix.
      if (gpsLocation.getTime() > networkLocation.getTime())
        finder.resultHandler.gotLocation(gpsLocation, "from GPS timertask getLastKnownLocation (got both)");
      else
        finder.resultHandler.gotLocation(networkLocation, "from Network timertask getLastKnownLocation (got both)");
    }
    else if (gpsLocation != null)
    {
      finder.resultHandler.gotLocation(gpsLocation, "from GPS timertask getLastKnownLocation");
    }
    else if (networkLocation != null)
    {
      finder.resultHandler.gotLocation(networkLocation, "from Network timertask getLastKnownLocation");
    }
    else
    {
      // Null tells the handler that no location was found.
      finder.resultHandler.gotLocation(null, "from timertask");
    }
  }
}
