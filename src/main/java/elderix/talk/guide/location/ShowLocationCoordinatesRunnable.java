package elderix.talk.guide.location;

import android.widget.Toast;

import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.wikiApplication;

final class ShowLocationCoordinatesRunnable implements Runnable
{
  final ActivityLocationHandler handler;
  ShowLocationCoordinatesRunnable(ActivityLocationHandler handler)
  {
    this.handler = handler;
  }
  /**
   * Needs initFormats to have run and lastLocation to be set. Values show two decimals; for
   * example 48.8566 appears as "48.86".
   */
  public final void run()
  {
    Toast.makeText(handler.activity, "LocationResultHandler.gotLocation(): Lat: " + LocaleInfo.decimalFormat.format(wikiApplication.lastLocation[0])
            + " Lon: " + LocaleInfo.decimalFormat.format(wikiApplication.lastLocation[1]),
        Toast.LENGTH_SHORT).show();
  }
}
