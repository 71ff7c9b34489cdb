/*
 * Drives the rewards shop screen under Robolectric. Setup initializes the SDK with an app id and
 * starts the activity with a source id extra. The tests then check the URL the web view loads
 * first, the script it loads after a pause and resume, and that a bad shop URL only raises a
 * toast.
 */
package com.evsavio.android.rewards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evsavio.android.EvsaVio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import elderix.talk.guide.Host;

// The rewards shop screen: the shop's address for this app, and the page's reset on each return
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest
{
	/**
	 * Built from the app id passed to initialize, the source id extra and this app's package; both
	 * tests compare against it.
	 */
	private static final String SHOP = "http://shop.evsavio.example/shop?appId=YOUR_EVSAVIO_APP_ID&sourceId=menu&package=elderix.talk.guide";

	private ActivityController<ShopActivity> controller;
	private ShadowWebView web;

	@Before
	public void setUp() throws Exception
	{
		Host.start();
		EvsaVio.initialize(RuntimeEnvironment.getApplication(), "YOUR_EVSAVIO_APP_ID");
		controller = Robolectric.buildActivity(ShopActivity.class, new Intent().putExtra(ShopActivity.EXTRA_SOURCE_ID, "menu")).setup();
		// Idles the main looper so work posted during setup has run before the web view's shadow
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		web = shadowOf(controller.get().getWebView());
	}

	@Test
	public void shopLoadsForThisAppAndResetsOnResume()
	{
		assertEquals(SHOP, web.getLastLoadedUrl());
		controller.pause().resume();
		assertEquals("javascript: PC.trigger('reset')", web.getLastLoadedUrl());
	}

	@Test
	public void opaqueOrRelativeShopUrlShowsError()
	{
		for (String url : new String[] { "mailto:shop@example.com", "/shop" })
		{
			// Cleared on each pass so the toast checked is the one this URL raised, not one left
			// from the previous pass.
			ShadowToast.reset();
			controller.get().loadShopUrl(url);
			assertEquals("Error constructing URL", ShadowToast.getTextOfLatestToast());
			assertEquals(SHOP, web.getLastLoadedUrl());
		}
	}
}
