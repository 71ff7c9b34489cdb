/*
 * Base activity that connects each screen to shared app state, ads, analytics and login. onCreate
 * requests the progress window features, stores the display size in wikiApplication and builds the
 * AdBannerManager that onDestroy releases. onResume sets the title, loads banners, tracks the page
 * and shows the header-gated ads, and onStart and onStop pair Flurry sessions. Subclasses supply
 * the abstract hooks that decide which of these steps run.
 */
package elderix.talk.guide.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.flurry.android.FlurryAgent;
import com.evsavio.android.EvsaVio;
import com.rgbVcXxa.uRnKKzxG70431.Airpush;

import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.facebook.FacebookHelper;
import elderix.talk.guide.http.HttpRequestThread;

// Base class for all activities

public abstract class _wiki_BonfireActivity extends Activity
{
	/**
	 * Latches true the first time the menu holds menuItemId. onPrepareOptionsMenu removes that
	 * item on every call, so this flag is what lets later calls add it back.
	 */
	private boolean menuItemFound;
	public AdBannerManager adHelper;	// Handle ad banners
	
	public _wiki_BonfireActivity()
	{
		this.menuItemFound = false;
	}
	
	public abstract int getThemeId();
	/**
	 * Views whose backgrounds and click listeners onDestroy clears; the array or its entries may
	 * be null.
	 */
	abstract View[] getIconViews();
	/**
	 * Gates the banner load in onResume.
	 */
	abstract boolean hasBackButton();
	abstract String getPageTitle();
	/**
	 * Gates every ChartBoost, RevMob, Airpush and SmartWall call in onResume.
	 */
	abstract boolean shouldShowHeader();
	
	// Load page
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no Intent leaves values null, so case 0 does nothing for it.
		final Bundle values = (data != null) ? data.getExtras()
											 : null;
		
		switch(requestCode)
		{
			case 0:
				// Open the returned entry
				if((resultCode == Activity.RESULT_OK) && (values != null))
				{
					// The "Entry" string is handed to handleEntry, and onResume is then called
					// directly to rerun the title, ad and tracking steps.
					wikiApplication.handleEntry(this, values.getString("Entry"));
					this.onResume();
				}
				break;
				
			case 2:
				// Reset ad refresh and reload current data
				wikiApplication.adUnits = null;
				wikiApplication.refreshAds(this, true);
				wikiApplication.reloadData(this);
				break;
			
			// Facebook login results are passed through; request codes not listed here are
			// ignored.
			case FacebookHelper.LOGIN_REQUEST_CODE:
				wikiApplication.sessionHelper.handleActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Android accepts window features only before content is set, so subclasses must call
		// super.onCreate before setContentView.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		
		final Display display = this.getWindowManager().getDefaultDisplay();
		// These are shared static fields, overwritten by each activity that is created.
		wikiApplication.screenWidth  = display.getWidth();
		wikiApplication.displayHeight = display.getHeight();
		
		this.adHelper = new AdBannerManager(this);
		
		// Restore session helper
		if(wikiApplication.pendingCookie != null)
		{
			// A session helper is only set up when a pending cookie exists. An existing helper is
			// reused and rebound to this activity rather than replaced.
			if(wikiApplication.sessionHelper == null)
				wikiApplication.sessionHelper = new FacebookHelper(this);
			else
				wikiApplication.sessionHelper.setActivity(this);
		}
	}

	@Override
	protected Dialog onCreateDialog(final int id)
	{
		// The id is ignored: every dialog request gets whatever createDialog builds for this
		// activity.
		return wikiApplication.createDialog(this);
	}
	
	@Override
	protected void onDestroy() 
	{
		final View[] views = this.getIconViews();
		if(views != null)
		{
			for(final View view : views)
			{
				if(view != null)
				{
					view.setBackgroundDrawable(null);
					view.setOnClickListener(null);
				}
			}
		}
		
		// adHelper is set in onCreate, which must therefore have run before onDestroy.
		this.adHelper.destroy();
		
		Runtime.getRuntime().gc();		
		super.onDestroy();
	}
	
	@Override
	protected void onNewIntent(final Intent intent)
	{
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	
	@Override
	protected void onPostCreate(final Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected void onPostResume()
	{
		super.onPostResume();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(final Menu menu)
	{
		// Example: the first call finds the inflated item and sets the flag. After removal, later
		// calls still re-add the item while upgradedAttUser is true.
		if(!this.menuItemFound)
			this.menuItemFound = (menu.findItem(ViewIds.menuItemId) != null);
		
		menu.removeItem(ViewIds.menuItemId); 	// remove first so the item is not added twice
		
		if(wikiApplication.upgradedAttUser &&
		   this.menuItemFound)
		{
			// Order size()+1 places the re-added item after all items currently in the menu.
			menu.add(Menu.NONE, ViewIds.menuItemId, menu.size() + 1, StringRes.menuTitle)
				.setIcon(DrawableIds.menuIcon);
		}
		
		return true;
	}
	
	@Override
	protected void onRestart()
	{
		super.onRestart();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Set activity title
		if(this.getPageTitle() != null)
		   this.setTitle(this.getPageTitle());

		// Load ad banner
		if(this.hasBackButton())
			this.adHelper.loadBanner(this, null);
		
		wikiApplication.analyticsTracker.trackPageView(this.getLocalClassName());
		((wikiApplication) this.getApplication()).trackActivity(this);
				
		// Hide progress bar if finished requests
		if(HttpRequestThread.getActiveRequests().size() == 0)
			this.setProgressBarIndeterminateVisibility(false);
		
		if(this.shouldShowHeader())
			AdBannerManager.showChartBoostAd(this);
		
		if(this.shouldShowHeader())
			AdBannerManager.showRevMobAd(this);
		
		if(this.shouldShowHeader())
		{
			// promoShown is static and is set true below, so Airpush starts at most once per
			// process even across activities.
			if(!wikiApplication.promoShown &&
			   wikiApplication.isLargeSite &&
			   (wikiApplication.apiLevel > Build.VERSION_CODES.CUPCAKE) &&
			   wikiApplication.pushEnabled)
			{
				wikiApplication.airpush = new Airpush(wikiApplication.instance);
				wikiApplication.airpush.startPushNotification(false);
				wikiApplication.airpush.startIconAd();
				wikiApplication.promoShown = true;
			}
		}
		
		if(this.shouldShowHeader())
			AdBannerManager.showSmartWallAd();
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public void onStart() 
	{	
		super.onStart();
		
		// Start Flurry session
		FlurryAgent.enableAppCircle();
		// Paired with onEndSession in onStop.
		FlurryAgent.onStartSession(this, wikiApplication.flurryApiKey);
		FlurryAgent.setUseHttps(true);
		
		if(wikiApplication.notificationsEnabled)
			EvsaVio.initialize(this, "YOUR_EVSAVIO_APP_ID");
	}
	
	@Override
	protected void onStop() 
	{
		// Quit Flurry session	
		FlurryAgent.onEndSession(this);
		super.onStop();
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasFocus) 
	{		
		super.onWindowFocusChanged(hasFocus);		
	}
}
