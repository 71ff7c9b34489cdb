/*
 * Drives the install-tracking code through store broadcasts and its notice activity, then checks
 * the stats GETs that the stub server records in server.statsHits. Each test sends its input,
 * calls settle so that the main looper runs and every queued GET finishes, and only then reads the
 * hits by index. Path segments are URL-decoded and parsed as JSON, so the checks see the event's
 * fields and not the raw path.
 */
package elderix.talk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;

import com.belmetix.mobile.webview.sdk.activities.NotificationProcessorActivity;
import com.google.android.apps.analytics.AnalyticsReceiver;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

// The install-tracking SDK: the store's referrer and the offer notice, reported to the stats server
@RunWith(RobolectricTestRunner.class)
public class InstallTrackingTest
{
	private StubServer server;
	private Application app;

	@Before
	public void setUp() throws Exception
	{
		server = Host.start();
		app = RuntimeEnvironment.getApplication();
		// Host.start leaves this static alone, so it is cleared here; otherwise a referrer stored
		// by an earlier test would break the assertNull in the second test.
		AnalyticsReceiver.referrer = null;
	}

	// Runs the main looper, then waits for the stats GETs queued so far (they run one after another)
	private void settle() throws InterruptedException
	{
		// Idling first lets the broadcast receivers and handlers run, and they queue their GETs
		// before the latch task is queued behind them.
		shadowOf(Looper.getMainLooper()).idle();
		final CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs tasks in the order they were queued, so this countdown runs only
		// after every earlier GET has finished; if 20 seconds pass first, the assertion fails.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
	}

	// The JSON in one segment of a stats path: /event/<type>/<source>/<offers>/<info>
	private String segment(int hit, int index) throws Exception
	{
		// Splitting "/event/ins/A/B/C" on "/" gives ["", "event", "ins", "A", "B", "C"], so index
		// 3 is the source, 4 the offers and 5 the info.
		return URLDecoder.decode(server.statsHits.get(hit).path.split("/")[index], "UTF-8");
	}

	private void sendReferrer(String referrer)
	{
		app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
	}

	@Test
	public void belmetixReferrerIsLoggedTrackedAndForwarded() throws Exception
	{
		// The utm_source value is itself URL-encoded JSON with a srcid of 42 and two displayed
		// offers, so decoding happens at two levels.
		final String referrer = "utm_source=" + URLEncoder.encode("{\"ref\":\"belmetix\",\"srcid\":\"42\",\"srctype\":\"banner\","
				+ "\"ssid\":\"7\",\"pid\":\"9\",\"displayedoffers\":[{\"oid\":\"42\"},{\"oid\":\"43\"}]}", "UTF-8") + "&utm_medium=cpi";
		sendReferrer(referrer);
		settle();

		// Two hits are expected, in this order: the raw referrer is logged first, then the install
		// event.
		assertEquals(2, server.statsHits.size());
		assertEquals("stats.cpi-ads.example", server.statsHits.get(0).host);
		// The logged path carries the whole referrer string, encoded once more.
		assertEquals("/event/referrer/" + URLEncoder.encode(referrer, "UTF-8"), server.statsHits.get(0).path);
		assertTrue(server.statsHits.get(1).path.startsWith("/event/ins/"));
		final JSONObject source = new JSONObject(segment(1, 3));
		assertEquals("ins", source.getString("etype"));
		assertEquals("banner", source.getString("srctype"));
		assertEquals("elderix.talk.guide", source.getString("appid"));
		assertEquals("7", source.getString("ssid"));
		assertEquals("9", source.getString("pid"));
		// The offers segment keeps both displayed offers from the referrer.
		assertEquals(2, new JSONArray(segment(1, 4)).length());
		// With no "oid" in the referrer the event names the source's offer
		assertEquals("{\"oids\":[\"42\"]}", segment(1, 5));
		assertTrue(server.statsHits.get(1).headers.get("X-Pflex-Referer").startsWith("app://"));
		// The receiver keeps the referrer exactly as it was broadcast, with its encoding intact.
		assertEquals(referrer, AnalyticsReceiver.referrer);
	}

	@Test
	public void otherReferrerIsOnlyLoggedAndEmptyOneIgnored() throws Exception
	{
		// An empty referrer produces no hit and stores no referrer.
		sendReferrer("");
		settle();
		assertEquals(0, server.statsHits.size());
		assertNull(AnalyticsReceiver.referrer);

		// With a ref other than the tracked one, the referrer is still logged, but no install
		// event follows, so there is exactly one hit.
		sendReferrer("utm_source=" + URLEncoder.encode("{\"ref\":\"other\"}", "UTF-8"));
		settle();
		assertEquals(1, server.statsHits.size());
		assertTrue(server.statsHits.get(0).path.startsWith("/event/referrer/"));
	}

	@Test
	public void offerNoticeReportsClickOpensStoreAndReportsInstall() throws Exception
	{
		final Intent notice = new Intent(app, NotificationProcessorActivity.class).putExtra("packageName", "com.example.offer")
				.putExtra("oid", "77").putExtra("displayedoffers", "[{\"oid\":\"77\"}]")
				.putExtra("appurl", "market://details?id=com.example.offer");
		// Create alone is enough: the click report and the store launch happen without the screen
		// being resumed.
		final ActivityController<NotificationProcessorActivity> screen = Robolectric.buildActivity(NotificationProcessorActivity.class, notice).create();
		final NotificationProcessorActivity activity = screen.get();
		settle();

		assertEquals(1, server.statsHits.size());
		assertTrue(server.statsHits.get(0).path.startsWith("/event/clksdk/"));
		final JSONObject click = new JSONObject(segment(0, 3));
		assertEquals("com.example.offer", click.getString("appid"));
		assertEquals("TALKGUIDE_SSID", click.getString("ssid"));
		assertEquals("TALKGUIDE_PID", click.getString("pid"));
		final Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.example.offer"), store.getData());

		// The broadcast for a package that is not the offer's adds no hit, so the count of two
		// below holds only the offer's install.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other")));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer")));
		settle();
		assertEquals(2, server.statsHits.size());
		assertTrue(server.statsHits.get(1).path.startsWith("/event/inspub/"));
		assertEquals("inspub", new JSONObject(segment(1, 3)).getString("etype"));
		assertEquals("{\"oids\":[\"77\"]}", segment(1, 5));

		// once the screen is gone, it listens no more
		screen.destroy();
		// The same broadcast that produced the inspub hit above now produces nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.offer")));
		settle();
		assertEquals(2, server.statsHits.size());
	}
}
