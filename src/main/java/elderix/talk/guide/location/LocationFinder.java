package elderix.talk.guide.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.Timer;

/**
 * One-shot lookup. It reports through the handler either from a listener or from the timeout task.
 */
public final class LocationFinder
{
  Timer timeoutTimer;
  LocationResultHandler resultHandler;
  LocationManager locationManager;
  boolean gpsEnabled = false;
  boolean networkEnabled = false;
  LocationListener gpsListener = new GpsLocationListener(this);
  LocationListener networkListener = new NetworkLocationListener(this);
  /**
   * True if we started listening to updates. Location permissions are not checked.
   */
  public final boolean requestLocation(Context context, LocationResultHandler result)
  {
    resultHandler = result;
    // The manager is fetched once and reused on later calls.
    if (locationManager == null)
      locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Any exception here leaves the provider it reads, and any after it, false.
    try
    {
      gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
      networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
    catch (Exception excepted)
    {
    }
    // With no provider available, nothing is registered and no timer starts, so the handler is not
    // called.
    if (!gpsEnabled && !networkEnabled)
    {
      return false;
    }
    else
    {
      // request updates from each enabled provider, and wait longer when gps is used
      if (gpsEnabled)
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
      if (networkEnabled)
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
      // The timeout is 20 s when GPS is used and 5 s otherwise. After it, LocationTimeoutTask
      // falls back to the last known locations.
      timeoutTimer = new Timer();
      timeoutTimer.schedule(new LocationTimeoutTask(this), gpsEnabled ? 20000 : 5000);
      return true;
    }
  }
}
