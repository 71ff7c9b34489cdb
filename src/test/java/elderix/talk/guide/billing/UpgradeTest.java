/*
 * Runs the billing flows against the stub server from a wiki_History screen. These cover the
 * carrier path, where the test shadows the telephony manager and seeds the stub server's state for
 * each phone number, as well as the market path through Host.market, the unlock offer and the
 * carrier downgrade. Each test clicks the latest AlertDialog and lets Host.settle deliver the
 * asynchronous replies. It then checks the recorded requests, toasts, analytics events and
 * wikiApplication.isPro.
 */
package elderix.talk.guide.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.Menu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import elderix.talk.guide.Host;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.activity.wiki_History;

// Upgrades, purchases, unlock offers and the downgrade, from a screen the user has open
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest
{
	StubServer server;
	wiki_History screen;

	@Before
	public void setUp() throws Exception
	{
		server = Host.start();
		// Cleared so that lastEvent and the event assertions see only what this test logged.
		wikiApplication.analyticsTracker.events.clear();
	}

	// The first screen resumes: billing starts, the ad configuration arrives
	private void open()
	{
		screen = Robolectric.buildActivity(wiki_History.class).setup().get();
		// Settling lets the requests that the resume starts reach the stub server and be answered
		// before any assertion runs.
		Host.settle();
		assertFalse(wikiApplication.isPro());
	}

	// A US AT&T line on the given network: the controller tells from the network whether and how
	// the line may buy
	private static void attLine(final String network)
	{
		// Sets only the operator code, the SIM operator name and the line number; the number
		// matches the one inside the state keys the tests seed, such as attPaid:5555550100.
		final ShadowTelephonyManager phone = shadowOf((TelephonyManager) wikiApplication.instance.getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperator(network);
		phone.setSimOperatorName("AT&T");
		phone.setLine1Number("5555550100");
	}

	private static AlertDialog dialog()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Settling after the click is needed because the requests, toasts and flags the tests check
	 * after a click appear only once the looper has run.
	 */
	private static void click(final AlertDialog dialog, final int button)
	{
		dialog.getButton(button).performClick();
		Host.settle();
	}

	private static String lastEvent()
	{
		return wikiApplication.analyticsTracker.events.lastElement().action;
	}

	private Menu menu()
	{
		// A fresh menu goes through both create and prepare, as the framework would, so whether
		// menuItemId is present reflects the current upgrade state.
		final Menu menu = new RoboMenu(screen);
		screen.onCreateOptionsMenu(menu);
		screen.onPrepareOptionsMenu(menu);
		return menu;
	}

	@Test
	public void attLineSeesPriceAndIsUpgradedWhenTheCarrierBills()
	{
		attLine("310410");
		open();
		assertNull(menu().findItem(ViewIds.menuItemId));
		
		// The price title follows adMaxCount: 5 reads as "5cents a month" and 305 as "$3.05 a
		// month".
		wikiApplication.adMaxCount = 5;
		wikiApplication.billing.beginPurchaseFlow(screen);
		assertEquals("Upgrade for 5cents a month", shadowOf(dialog()).getTitle());
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(0, Host.count("ATTDirectBill"));
		
		// With this line marked paid in the stub server, the next confirm bills it. The request
		// carries a=1 and price 305, a restore toast shows, the ad configuration is fetched once
		// more and the user counts as pro.
		server.state.put("attPaid:5555550100", Boolean.TRUE);
		wikiApplication.adMaxCount = 305;
		wikiApplication.billing.beginPurchaseFlow(screen);
		assertEquals("Upgrade for $3.05 a month", shadowOf(dialog()).getTitle());
		final int adConfigs = Host.count("Wiki2_GetAdConfig");
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		
		final StubServer.Request bill = Host.last("ATTDirectBill");
		assertEquals("1", bill.query.get("a"));
		assertEquals("305", bill.query.get("price"));
		assertEquals(screen.getString(StringRes.restoreComplete), ShadowToast.getTextOfLatestToast());
		assertEquals(adConfigs + 1, Host.count("Wiki2_GetAdConfig"));
		assertTrue(wikiApplication.upgradedAttUser);
		assertTrue(wikiApplication.isPro());
		
		// Another AT&T line has not paid
		shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("5555550199");
		wikiApplication.refreshAds(screen, true);
		Host.settle();
		assertFalse(wikiApplication.isPro());
	}

	@Test
	public void unpaidAnswersLeaveTheUserLockedUntilTheMarketIsPaid()
	{
		// No attPaid entry is seeded here, so confirming the carrier dialog brings a refusal
		// message, and the flow then opens the market checkout, whose logged response is
		// RESULT_USER_CANCELED.
		attLine("310260");
		open();
		// Billing began on the first screen; the user is on a second one
		open();
		
		// The carrier refuses: its message shows, and the flow retries through the market
		wikiApplication.billing.beginPurchaseFlow(screen);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertTrue(shadowOf(dialog()).getMessage().toString().startsWith("Your carrier did not approve"));
		assertEquals("com.android.vending.billing.CHECKOUT", shadowOf(screen).getNextStartedActivity().getAction());
		assertNotNull(shadowOf(screen).getLastIntentSenderRequest());
		assertEquals("wiki_Billing: purchase response = RESULT_USER_CANCELED", lastEvent());
		assertFalse(wikiApplication.isPro());
		
		// Paid at the market's checkout: no price dialog this time
		final AlertDialog shown = dialog();
		final int adConfigs = Host.count("Wiki2_GetAdConfig");
		Host.market.setPaid(true);
		wikiApplication.billing.beginPurchaseFlow(screen);
		// The purchase result arrives over several looper passes; the loop stops as soon as
		// upgradedUser flips, and its cap of 100 rounds lets a failure reach the assertions
		// instead of hanging.
		for(int i = 0; (i < 100) && !wikiApplication.upgradedUser; i++)
			Host.settle();
		assertEquals(shown, dialog());
		assertEquals("wiki_Billing: purchase response = RESULT_OK", lastEvent());
		assertTrue(wikiApplication.upgradedUser);
		assertTrue(wikiApplication.isPro());
		assertEquals(adConfigs + 1, Host.count("Wiki2_GetAdConfig"));
		
		// The upgrade lasts past a restart of the app, until the market refunds it
		wikiApplication.upgradedUser = false;
		wikiApplication.instance.onCreate();
		assertTrue(wikiApplication.isPro());
		// The broadcast reports the upgrade_001 order in a new purchase state; once the app has
		// cleared upgradedUser, the next onCreate finds no upgrade.
		screen.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(screen.getPackageName())
				.putExtra("inapp_signed_data", "{\"orders\":[{\"productId\":\"upgrade_001\",\"purchaseTime\":0,\"purchaseState\":2}]}"));
		for(int i = 0; (i < 100) && wikiApplication.upgradedUser; i++)
			Host.settle();
		wikiApplication.instance.onCreate();
		assertFalse(wikiApplication.isPro());
	}

	@Test
	public void unlockOfferIsReportedWhenShownDeclinedAndAccepted()
	{
		open();
		
		wikiApplication.billing.beginPurchaseFlow(screen);
		Host.settle();
		assertEquals("http://offers.talkguide.example/maps", shadowOf(dialog()).getMessage().toString());
		// The stub server counts each showing of the offer under offerShown:7 and each acceptance
		// under offerAccepted:7; declining leaves the latter unset.
		assertEquals(1, server.state.get("offerShown:7"));
		click(dialog(), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(dialog().isShowing());
		assertEquals("Unlocking Offer Dialog No", lastEvent());
		assertNull(server.state.get("offerAccepted:7"));
		
		wikiApplication.billing.beginPurchaseFlow(screen);
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(2, server.state.get("offerShown:7"));
		assertEquals(1, server.state.get("offerAccepted:7"));
		final Intent offer = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, offer.getAction());
		assertEquals("http://offers.talkguide.example/maps", offer.getDataString());
		assertFalse(wikiApplication.isPro());
	}

	@Test
	public void upgradedAttLineCancelsItsUpgradeFromTheMenu()
	{
		// The carrier's record from an earlier paid upgrade of this line
		server.state.put("attUpgraded:5555550100", Boolean.TRUE);
		attLine("310410");
		// Built directly instead of through open(), which asserts the user is not pro; the seeded
		// attUpgraded record makes the line upgraded on the first resume.
		screen = Robolectric.buildActivity(wiki_History.class).setup().get();
		Host.settle();
		assertTrue(wikiApplication.upgradedAttUser);
		
		screen.onOptionsItemSelected(menu().findItem(ViewIds.menuItemId));
		assertEquals(screen.getString(StringRes.downgradeMessage), shadowOf(dialog()).getMessage().toString());
		click(dialog(), AlertDialog.BUTTON_POSITIVE);
		
		// The downgrade's ATTDirectBill request carries a=2, where the purchase carried a=1.
		assertEquals("2", Host.last("ATTDirectBill").query.get("a"));
		assertEquals(screen.getString(StringRes.purchaseComplete), ShadowToast.getTextOfLatestToast());
		assertFalse(wikiApplication.upgradedAttUser);
		assertNull(menu().findItem(ViewIds.menuItemId));
	}

	@Test
	public void marketSupportsBillingAndRestoresNothingWhileUnpaid()
	{
		open();
		assertTrue(wikiApplication.billing.purchasing);
		assertTrue(screen.getPreferences(0).getBoolean("onRestoreTransactionsResponse", false));
		
		// A restore of its own: the market's answer is recorded again, and it restores nothing
		screen.getPreferences(0).edit().putBoolean("onRestoreTransactionsResponse", false).commit();
		wikiApplication.billing.restorePurchases();
		Host.settle();
		assertTrue(screen.getPreferences(0).getBoolean("onRestoreTransactionsResponse", false));
		assertFalse(wikiApplication.isPro());
	}
}
