/*
 * Delivers the first network fix to the result handler and cancels the timeout, so the fallback
 * task no longer fires.
 */
package elderix.talk.guide.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Delivers a network location and stops listening for network updates.
 */
final class NetworkLocationListener implements LocationListener
{
  final LocationFinder finder;
  NetworkLocationListener(LocationFinder finder)
  {
    this.finder = finder;
  }
  public void onLocationChanged(Location location)
  {
    finder.timeoutTimer.cancel();
    finder.resultHandler.gotLocation(location, "from Network onLocationChanged");
    // Only this listener is removed, so a GPS listener keeps running and may report a second
    // result.
    finder.locationManager.removeUpdates(this);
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
