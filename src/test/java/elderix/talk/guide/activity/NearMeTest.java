/*
 * Robolectric tests for the Near me screen (wiki_NearMe), driven through a ShadowLocationManager.
 * The tests turn providers on and off, feed simulated fixes or a last known location, and check
 * the Wiki2_GetNearbyArticles request through Host.last. Then they check the list rows, the
 * distance units per locale, the dialog offering location settings, and the fallback after a
 * timeout. The two timeout tests wait 5.5 seconds of real time before settling.
 */
package elderix.talk.guide.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import elderix.talk.guide.Host;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.location.LocationState;
import elderix.talk.guide.locale.LocaleInfo;
import stubserver.StubServer;

// Near me: the device's location through the LocationManager, the articles near it from the stub server
@RunWith(RobolectricTestRunner.class)
public class NearMeTest
{
	/**
	 * A shadow of the application's LocationManager, fetched again in setUp for each test.
	 */
	ShadowLocationManager locations;

	@Before
	public void setUp() throws IOException
	{
		Host.start();
		locations = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		// GPS is off unless a test turns it on
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	private static Location at(final double latitude, final double longitude)
	{
		// A NETWORK_PROVIDER fix stamped with the current wall-clock time. Callers that want GPS
		// change the provider afterwards.
		final Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		l.setTime(System.currentTimeMillis());
		return l;
	}

	@Test
	public void aFixListsTheArticlesNearItAndATapOpensTheTabs() throws Exception
	{
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		final wiki_NearMe nearMe = Robolectric.buildActivity(wiki_NearMe.class, new Intent()).setup().get();
		final AlertDialog locating = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(locating.isShowing());

		// simulateLocation hands the fix to the registered listeners, which leads to the
		// nearby-articles request.
		locations.simulateLocation(at(52.3600, 4.8852));
		Host.settle();
		final StubServer.Request request = Host.last("Wiki2_GetNearbyArticles");
		// 52.3600 is sent as "52.36", without the trailing zeros.
		assertEquals("52.36", request.query.get("lat"));
		assertEquals("4.8852", request.query.get("lon"));
		assertFalse(locating.isShowing());
		assertEquals(nearMe.getString(StringRes.locationSavedText), ShadowToast.getTextOfLatestToast());

		// Nearest first, each row with its thumbnail
		assertEquals(6, nearMe.getListView().getAdapter().getCount());
		final View amsterdam = Host.row(nearMe, 1);
		assertEquals("Amsterdam", Host.text(amsterdam, ViewIds.body));
		assertEquals("Capital of the Netherlands", Host.text(amsterdam, ViewIds.author));
		assertEquals("0.82 miles away", Host.text(amsterdam, ViewIds.date));
		assertEquals(150, ((BitmapDrawable) ((ImageView) amsterdam.findViewById(ViewIds.avatar)).getDrawable()).getBitmap().getWidth());
		assertEquals("Zeppelin", Host.text(Host.row(nearMe, 5), ViewIds.body));

		// Elsewhere than in the US, kilometres
		Locale.setDefault(Locale.UK);
		LocaleInfo.detectLocale();
		LocaleInfo.initFormats();
		assertEquals("1.32 km away", Host.text(Host.row(nearMe, 1), ViewIds.date));

		// A tap on row 1 opens the article tabs with Amsterdam as the global query.
		shadowOf(nearMe.getListView()).performItemClick(1);
		assertEquals(wiki_ArticleTabs.class.getName(), shadowOf(nearMe).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Amsterdam", wikiApplication.getGlobalQuery());
	}

	@Test
	public void noProviderOffersTheLocationSettingsOrCancel()
	{
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		final ActivityController<wiki_NearMe> controller = Robolectric.buildActivity(wiki_NearMe.class, new Intent()).setup();
		final wiki_NearMe nearMe = controller.get();
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(nearMe.getString(StringRes.noLocationText), shadowOf(offer).getMessage().toString());

		// The positive button opens the system location settings. Idling the main looper runs any
		// work the click posted.
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(nearMe.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(nearMe).getNextStartedActivity().getAction());

		// Try again, still off: offered again
		offer.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(nearMe.getMainLooper()).idle();
		offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(nearMe.getString(StringRes.noLocationText), shadowOf(offer).getMessage().toString());

		// Back from the settings, still off: offered again, and cancelled
		controller.pause().resume();
		offer = (AlertDialog) ShadowDialog.getLatestDialog();
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(nearMe.getMainLooper()).idle();
		// Cancelling closes the dialog, starts nothing and sends no nearby request.
		assertFalse(offer.isShowing());
		assertNull(shadowOf(nearMe).getNextStartedActivity());
		assertNull(Host.last("Wiki2_GetNearbyArticles"));

		// A run without a dialog, still off: it ends at once and leaves the next run free
		LocationState.startLocating(nearMe, LocationState.LOCATIONSTATE_CHANGELOCATION, false);
		assertEquals(LocationState.LOCATIONSTATE_DONE, LocationState.state);

		// Back with GPS alone on: located by GPS
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		controller.pause().resume();
		final Location fix = at(52.3600, 4.8852);
		fix.setProvider(LocationManager.GPS_PROVIDER);
		locations.simulateLocation(fix);
		Host.settle();
		assertEquals("52.36", Host.last("Wiki2_GetNearbyArticles").query.get("lat"));
	}

	@Test
	public void aTimeoutWithNoFixShowsTheNoLocationMessage() throws Exception
	{
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Robolectric.buildActivity(wiki_NearMe.class, new Intent()).setup();
		// Real time is used here, not looper time: 5.5 seconds pass with no fix, and settling
		// afterwards shows the no-location toast.
		Thread.sleep(5500);
		Host.settle();
		assertEquals(RuntimeEnvironment.getApplication().getString(StringRes.noLocationText), ShadowToast.getTextOfLatestToast());
		assertNull(Host.last("Wiki2_GetNearbyArticles"));
	}

	@Test
	public void aTimeoutFallsBackOnTheLastKnownLocation() throws Exception
	{
		locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		// The last known network fix, at 47.6505, 9.48, is used once the wait runs out. Zeppelin
		// is then the nearest row.
		locations.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at(47.6505, 9.48));
		final wiki_NearMe nearMe = Robolectric.buildActivity(wiki_NearMe.class, new Intent()).setup().get();
		Thread.sleep(5500);
		Host.settle();
		assertEquals("47.6505", Host.last("Wiki2_GetNearbyArticles").query.get("lat"));
		assertEquals("Zeppelin", Host.text(Host.row(nearMe, 0), ViewIds.body));
	}
}
