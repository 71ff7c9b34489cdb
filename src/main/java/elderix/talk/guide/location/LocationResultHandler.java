/*
 * Callback that receives the found location, or null, together with text describing how it was
 * obtained.
 */
package elderix.talk.guide.location;

import android.location.Location;

public abstract class LocationResultHandler
{
  public abstract void gotLocation(Location location, String methodDetail);
}
