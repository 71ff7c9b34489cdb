package elderix.talk.guide;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Vector;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.ads.AdConfig;
import elderix.talk.guide.http.HttpRequestThread;
import stubserver.StubServer;

/**
 * The host's part in tests and in the start runner: the stub server behind the JVM's proxy, the
 * device's phone service, the market's billing service (unpaid), and the app's static state as a
 * fresh process has it.
 */
public final class Host
{
	public static StubServer server;
	public static MarketBillingService market;

	public static StubServer start() throws IOException
	{
		server = StubServer.start();
		// Clear requests and state, so count and last see only this test's requests.
		server.reset();

		final Application app = RuntimeEnvironment.getApplication();
		final ShadowTelephonyManager phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperator("31026");
		phone.setNetworkOperatorName("Talk Mobile");
		phone.setNetworkCountryIso("us");
		phone.setSimOperator("31026");
		phone.setSimOperatorName("Talk Mobile");
		phone.setSimCountryIso("us");

		market = new MarketBillingService(app);
		// Binding to the market's component name returns this service.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", MarketBillingService.class.getName()), market);

		// Statics an earlier test in this JVM left behind
		wikiApplication.upgradedUser = false;
		wikiApplication.upgradedAttUser = false;
		wikiApplication.isPro = false;
		wikiApplication.upgradeThreshold = 10;
		wikiApplication.adClicked = false;
		wikiApplication.carrierId = 0;
		wikiApplication.adImpressions = 0;
		wikiApplication.adMaxCount = 299;
		AdBannerManager.chartBoostChance = AdBannerManager.revMobChance = AdBannerManager.smartWallChance = AdBannerManager.inMobiChance = 0;
		wikiApplication.billing = null;
		wikiApplication.currentActivity = null;
		wikiApplication.currentTitle = null;
		wikiApplication.cachedHistoryAdapter = null;
		wikiApplication.adUnits = null;
		wikiApplication.listeners = new Vector<AdConfig>();
		wikiApplication.galleryCache.clear();
		wikiApplication.videoCache.clear();
		wikiApplication.promoShown = false;
		// The services initServices keeps once made: this process's, not an earlier test's
		wikiApplication.database = null;
		wikiApplication.sessionHelper = null;
		wikiApplication.initServices(app);
		HttpRequestThread.getActiveRequests().clear();
		GoogleAnalyticsTracker.getInstance().pageViews.clear();
		GoogleAnalyticsTracker.getInstance().events.clear();
		// The process's binding to the market, which BillingService keeps: a new process has none
		try
		{
			// The field is private, so it is cleared by reflection; if it is renamed, setUp fails
			// with an IOException.
			final Field binding = Class.forName("elderix.talk.guide.billing.BillingService").getDeclaredField("responseHelper");
			binding.setAccessible(true);
			binding.set(null, null);
		}
		catch(ReflectiveOperationException e)
		{
			throw new IOException(e);
		}
		return server;
	}

	/** Runs the main looper until every request has finished and its answer has been handled. */
	public static void settle()
	{
		// Waits at most 20 seconds; the timeout does not fail by itself, only the test's later
		// assertions do.
		final long end = System.currentTimeMillis() + 20000;
		do
		{
			shadowOf(Looper.getMainLooper()).idle();
			try
			{
				// Gives request threads time to finish between idles.
				Thread.sleep(20);
			}
			catch(InterruptedException e)
			{
				// On interrupt, return without the final idle.
				return;
			}
		}
		while((!HttpRequestThread.getActiveRequests().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())
				&& (System.currentTimeMillis() < end));
		// Runs anything a request posted after the last check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** How many requests the stub server has had with this controller command. */
	public static int count(final String command)
	{
		int n = 0;
		for(StubServer.Request r : server.requests)
			if(command.equals(r.query.get("Command")))
				n++;
		return n;
	}

	/** The stub server's last request with this controller command, or null. */
	public static StubServer.Request last(final String command)
	{
		StubServer.Request last = null;
		// Later matches replace earlier ones; null when none match.
		for(StubServer.Request r : server.requests)
			if(command.equals(r.query.get("Command")))
				last = r;
		return last;
	}

	/** The text of the TextView with this id in a row or window. */
	public static String text(final View row, final int id)
	{
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The list's row at this position, as its adapter makes it. */
	public static View row(final ListActivity activity, final int position)
	{
		final ListView list = activity.getListView();
		// A null convertView makes the adapter build a fresh row, with no layout needed.
		return list.getAdapter().getView(position, null, list);
	}
}
