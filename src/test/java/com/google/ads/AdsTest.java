/*
 * Exercises ad SDK classes inside a bare Robolectric activity. A shared StringBuilder collects one
 * token per listener or override call, so each test checks both which callbacks fired and their
 * order as one string. The banner tests drive the web view client and the main looper clock
 * directly. The canOpenURLs test seeds the package manager with one installed activity. The rest
 * run runnables, a click listener and an AsyncTask by hand and follow the intents they start.
 */
package com.google.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.google.ads.internal.d;
import com.revmob.ads.RevMobAdsListener;
import com.revmob.ads.internal.AsyncRedirector;

import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import elderix.talk.guide.Host;

// The ad SDKs' pieces: the banner view's fetch, click and refresh, its web page's canOpenURLs
// message, the deferred calls, and the full-screen ad's click
@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
	private ActivityController<Activity> controller;
	private Activity activity;
	/**
	 * Listeners append to this; JUnit builds a new instance for each test, so it starts empty
	 * every time.
	 */
	private final StringBuilder calls = new StringBuilder();

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		controller = Robolectric.buildActivity(Activity.class).setup();
		activity = controller.get();
	}

	/**
	 * Builds a banner whose listener appends start, finish and click tokens, and sets it as the
	 * content view so it sits in the activity's window.
	 */
	private GoogleAdView adView()
	{
		final GoogleAdView view = new GoogleAdView(activity);
		view.adViewListener = new GoogleAdView.AdViewListener()
		{
			public void onStartFetchAd() { calls.append("start "); }
			public void onFinishFetchAd() { calls.append("finish "); }
			public void onClickAd() { calls.append("click "); }
		};
		activity.setContentView(view);
		return view;
	}

	@Test
	public void bannerFetchesDataUrlsAndSendsClicksToBrowser()
	{
		final GoogleAdView view = adView();
		// Child 1 is the web view; the test expects it to be the displayed child once a data URL
		// has finished.
		final WebView web = (WebView) view.getChildAt(1);
		final WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "http://ads.example/page", null);
		client.onPageFinished(web, "http://ads.example/page");
		// Starting and finishing an ordinary http page must not reach the listener.
		assertEquals("", calls.toString());
		client.onPageStarted(web, "data:text/html,<p>ad</p>", null);
		client.onPageFinished(web, "data:text/html,<p>ad</p>");
		// Finishing the data URL twice must still yield one finish token.
		client.onPageFinished(web, "data:text/html,<p>ad</p>");
		assertEquals("start finish ", calls.toString());
		assertEquals(1, view.getDisplayedChild());

		// Returning true means the banner handles the click itself, sending it to a browsable VIEW
		// intent rather than loading it in the web view.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://ads.example/click"));
		assertEquals("start finish click ", calls.toString());
		final Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.parse("http://ads.example/click"), browser.getData());
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void bannerRefreshesOnItsIntervalWhileFocused()
	{
		final GoogleAdView view = adView();
		final WebView web = (WebView) view.getChildAt(1);
		view.markup = "<p>one</p>";
		view.refreshInterval = 30;
		// Gaining focus loads the current markup once the looper idles, and starts the refresh
		// timer.
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("<p>one</p>", shadowOf(web).getLastLoadData().data);

		view.markup = "<p>two</p>";
		// With an interval of 30, 29 seconds leave the first markup in place; the 30th second
		// reloads and picks up the changed markup.
		ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
		assertEquals("<p>one</p>", shadowOf(web).getLastLoadData().data);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("<p>two</p>", shadowOf(web).getLastLoadData().data);

		// After focus is lost, 60 seconds, which is two intervals, pass without any reload.
		controller.windowFocusChanged(false);
		view.markup = "<p>three</p>";
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("<p>two</p>", shadowOf(web).getLastLoadData().data);
	}

	@Test
	public void canOpenUrlsAnswersWhatAnInstalledAppOpens() throws Exception
	{
		final PackageInfo market = new PackageInfo();
		market.packageName = "com.example.market";
		// Installs a package with one activity that answers VIEW for the market scheme in the
		// default category, so only market URLs have a handler.
		shadowOf(activity.getPackageManager()).installPackage(market);
		final ComponentName details = new ComponentName("com.example.market", "com.example.market.Details");
		final IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("market");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(details);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(details, filter);

		final WebView web = new WebView(activity);
		final HashMap<String, String> message = new HashMap<String, String>();
		// With no urls entry in the message, the web view must load nothing.
		new o().a(null, message, web);
		assertNull(shadowOf(web).getLastLoadedUrl());

		// Three comma-separated entries: a market URL, a scheme no installed app handles, and the
		// market URL with a SEND action after a semicolon, which the installed filter does not
		// declare.
		message.put("urls", "market://details?id=x,foo://bar,market://details?id=x;android.intent.action.SEND");
		new o().a(null, message, web);
		final String script = shadowOf(web).getLastLoadedUrl();
		assertTrue(script.startsWith("javascript:onOpenableURLs("));
		// The script has the form javascript:onOpenableURLs({...}); cutting from the first ( to
		// the last ) gives ({...}, and substring(1) drops the parenthesis, leaving a JSON object
		// keyed by each URL.
		final JSONObject answer = new JSONObject(script.substring(script.indexOf('('), script.lastIndexOf(')')).substring(1));
		assertEquals(3, answer.length());
		assertTrue(answer.getBoolean("market://details?id=x"));
		assertFalse(answer.getBoolean("foo://bar"));
		assertFalse(answer.getBoolean("market://details?id=x;android.intent.action.SEND"));
	}

	@Test
	public void deferredCallsReachTheController()
	{
		final FrameLayout container = new FrameLayout(activity);
		final c loader = new c();
		final d controller = new d(m.a(new AdView(activity), "unit", activity, container, new AdSize(320, 50)))
		{
			// Records a token only when handed this test's loader, so any other call to b is
			// ignored.
			@Override
			public void b(final c missed) { if(missed == loader) calls.append("no ad "); }
		};
		final e manager = new e(controller, new c());
		final View found = new View(activity);
		new ShowAdViewRunnable(manager, found, null).run();
		// The view passed to ShowAdViewRunnable must end up as the container's first child.
		assertSame(found, container.getChildAt(0));

		new LoadAdRunnable(manager, loader, new AdRequest()).run();
		// Idling runs the work posted to the main looper, after which b must have been called with
		// the loader.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("no ad ", calls.toString());

		new OpenMarketClickListener(controller).onClick(null, 0);
		final Intent action = shadowOf(activity).getNextStartedActivity();
		// The intent the click listener started is replayed into AdActivity, which must in turn
		// start a market details intent.
		final AdActivity ad = Robolectric.buildActivity(AdActivity.class, action).setup().get();
		assertEquals(Uri.parse("market://details?id=com.google.android.apps.plus"), shadowOf(ad).getNextStartedActivity().getData());
	}

	@Test
	public void revMobClickReachesListenerAndAd() throws Exception
	{
		final com.revmob.ads.internal.Ad ad = new com.revmob.ads.internal.Ad()
		{
			@Override
			public void click() { calls.append("ad "); }
		};
		new AsyncRedirector(ad, new RevMobAdsListener()
		{
			public void onRevMobAdClicked() { calls.append("listener "); }
		}).execute();
		final CountDownLatch done = new CountDownLatch(1);
		// Under the default serial executor this task runs only after the redirector's background
		// work, so the latch opening means that work is done.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		// The listener must be called first, then the ad's click.
		assertEquals("listener ad ", calls.toString());
	}
}
