package elderix.talk.guide.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * If the GPS is enabled and returns a location, network location listener is stopped.
 * The reverse is not true.
 */
final class GpsLocationListener implements LocationListener
{
  final LocationFinder finder;
  GpsLocationListener(LocationFinder finder)
  {
    this.finder = finder;
  }
  /**
   * The first GPS fix cancels the timeout so it cannot report a second result. It then ends both
   * GPS and network updates.
   */
  public void onLocationChanged(Location location)
  {
    finder.timeoutTimer.cancel();
    finder.resultHandler.gotLocation(location, "from GPS onLocationChanged");
    finder.locationManager.removeUpdates(this);
    finder.locationManager.removeUpdates(finder.networkListener);
  }
  public void onProviderDisabled(String provider)
  {
  }
  public void onProviderEnabled(String provider)
  {
  }
  public void onStatusChanged(String provider, int status, Bundle extras)
  {
  }
}
