/*
 * Base list screen that builds a shared list layout and follows the same session, analytics and
 * Flurry lifecycle as the plain base activity. It shows every ad without a header check. onCreate
 * inflates the layout, finds the header, empty text and action button, and reads hardCodedData
 * from saved state or the launching intent. onSaveInstanceState writes that value back so it
 * survives recreation. Subclasses provide the title hook and override onClick to react to the
 * action button.
 */
package elderix.talk.guide.activity;

import android.app.Dialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.evsavio.android.EvsaVio;
import com.rgbVcXxa.uRnKKzxG70431.Airpush;

import elderix.talk.guide.DrawableIds;
import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.facebook.FacebookHelper;
import elderix.talk.guide.http.HttpRequestThread;

// Base class for list activities

public abstract class _wiki_BonfireListActivity extends ListActivity implements View.OnClickListener
{
	protected ListView listView;
	private Button actionButton;
	private RelativeLayout container;
	protected TextView headerText;
	/**
	 * Installed as the list's empty view, so Android shows it in place of the list whenever the
	 * adapter has no items.
	 */
	protected TextView emptyText;		// Text for empty list
	/**
	 * Stored as "TriedFetching" in onSaveInstanceState.
	 */
	protected boolean triedFetching = false;
	protected boolean hasLoaded = false;
	/**
	 * Set from the "hardCodedData" extra; null when neither saved state nor intent supplies it.
	 */
	public String hardCodedData = null;
	/**
	 * Latches true once the menu holds menuItemId, so the item can be re-added after each removal.
	 */
	private boolean menuItemFound;
	public AdBannerManager adHelper;	// Handle ad banners
		
	public _wiki_BonfireListActivity()
	{
		this.menuItemFound = false;
	}
		
	public abstract int getLayoutResId();
	abstract String getActivityTitle();
	
	// Load page
		
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		final Bundle values = (data != null) ? data.getExtras()
											 : null;
		
		// Unlike the plain base activity there is no case 0, so returned entries are not handled
		// here.
		switch(requestCode)
		{				
			case 2:
				// Reset ad refresh and reload current data
				wikiApplication.adUnits = null;
				// adUnits is cleared first, so refreshAds(this, true) starts from empty ad state
				// before the data reloads.
				wikiApplication.refreshAds(this, true);
				wikiApplication.reloadData(this);
				break;
				
			case FacebookHelper.LOGIN_REQUEST_CODE:
				// Facebook login results are passed through; other request codes are ignored.
				wikiApplication.sessionHelper.handleActivityResult(requestCode, resultCode, data);
				break;
		}
	}
	
	@Override
	public void onClick(final View arg0)
	{
		
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must precede setContentView below, since Android rejects window features once content is
		// set.
		this.requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		this.adHelper = new AdBannerManager(this);
		
		// Restore session helper
		if(wikiApplication.pendingCookie != null)
		{
			// A session helper is only created or rebound when a pending cookie exists.
			if(wikiApplication.sessionHelper == null)
				wikiApplication.sessionHelper = new FacebookHelper(this);
			else
				wikiApplication.sessionHelper.setActivity(this);
		}
		
		// Views are looked up right after inflating, and every later method relies on actionButton
		// and listView being non-null.
		this.setContentView(LayoutRes.listLayout);
		this.container = (RelativeLayout) this.findViewById(ViewIds.listContainer);
		this.headerText = (TextView) this.findViewById(ViewIds.headerTextView);
		this.actionButton = (Button) this.findViewById(ViewIds.actionButtonId);
		this.listView = this.getListView();
		this.emptyText = (TextView) this.findViewById(ViewIds.emptyTextView);
		this.actionButton.setOnClickListener(this);
		this.actionButton.setVisibility(View.INVISIBLE);	// default to hidden
		// Lets focusable views inside rows take focus instead of the row.
		this.listView.setItemsCanFocus(true);		
		this.listView.setEmptyView(this.emptyText);				
		this.listView.setVerticalScrollBarEnabled(true);
		
		// setScrollbarFadingEnabled only exists from API level 5 (Eclair), hence the level check.
		if(wikiApplication.apiLevel >= Build.VERSION_CODES.ECLAIR)							
			this.listView.setScrollbarFadingEnabled(false);				
		
		// A saved bundle takes priority over the intent. If it exists but lacks "hardCodedData",
		// getString returns null and the intent is not consulted.
		Bundle extras = savedInstanceState;
		if(extras == null)
			extras = this.getIntent().getExtras();
		
		if(extras != null)
			this.hardCodedData = extras.getString("hardCodedData");
				
		if(wikiApplication.nightMode)
	    	Runtime.getRuntime().gc();
	}
	
	@Override
	protected Dialog onCreateDialog(final int id)
	{
		// Every dialog id gets the same application-built dialog.
		return wikiApplication.createDialog(this);
	}
	
	@Override
	protected void onDestroy() 
	{		
		// Detaches the button's drawable and listener, which point back at this activity, before
		// it is destroyed.
		this.actionButton.setBackgroundDrawable(null);
		this.actionButton.setOnClickListener(null);
		
		this.adHelper.destroy();
		
		// Requests a collection after releasing views and ads; the runtime may ignore the request.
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
		// Example: the first prepare finds the item and sets the flag. Later prepares remove it
		// and re-add it only while upgradedAttUser is true.
		if(!this.menuItemFound)
			this.menuItemFound = (menu.findItem(ViewIds.menuItemId) != null);
		
		menu.removeItem(ViewIds.menuItemId); 	// remove first so the item is not added twice
		
		if(wikiApplication.upgradedAttUser &&
		   this.menuItemFound)
		{
			// Order size()+1 places the item after everything currently in the menu.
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
		if(this.getActivityTitle() != null)
		   this.setTitle(this.getActivityTitle());
		
		// Load ad banner
		this.adHelper.loadBanner(null, this);
												
		wikiApplication.analyticsTracker.trackPageView(this.getLocalClassName());
		((wikiApplication) this.getApplication()).trackActivity(this);
		
		// Hide progress bar if finished requests
		if(HttpRequestThread.getActiveRequests().size() == 0)
			this.setProgressBarIndeterminateVisibility(false);
		
		AdBannerManager.showChartBoostAd(this);
		AdBannerManager.showRevMobAd(this);
		
		// promoShown is static and set true below, so Airpush starts at most once per process.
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
		
		AdBannerManager.showSmartWallAd();
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle savedInstanceState) 
	{
		super.onSaveInstanceState(savedInstanceState);
		
		// These two keys are what onCreate can read back after recreation; hardCodedData is picked
		// up there before the intent extras.
		savedInstanceState.putBoolean("TriedFetching", this.triedFetching);
		savedInstanceState.putString("hardCodedData", this.hardCodedData);
	}
	
	@Override
	public void onStart() 
	{	
		super.onStart();
		
		// Start Flurry session
		FlurryAgent.enableAppCircle();
		// Paired with onEndSession in onStop, so each visible period forms one Flurry session.
		FlurryAgent.onStartSession(this, wikiApplication.flurryApiKey);
		FlurryAgent.setUseHttps(true);
		
		// The extra library is initialised on each start, but only while notifications are
		// enabled.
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
