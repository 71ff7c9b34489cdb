/*
 * Activity that shows one web URL in a WebView, with its status line and progress fed by
 * WikiWebViewClient and WikiChromeClient. The URL string comes from the launching intent's
 * "hardCodedData" extra or the saved state, and may carry trailing options such as " [SCALE:n]".
 * onCreate reads the scale, and onResume strips the options and loads the page whenever
 * reloadPending is set. The clients share reloadPending and statusText with this activity: a
 * finished load clears the flag, a market link sets it, and the refresh menu item sets it and
 * calls onResume directly.
 */
package elderix.talk.guide.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.MenuRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.ads.AdBannerManager;
import elderix.talk.guide.wikiApplication;

public class wiki_WebPage extends _wiki_BonfireActivity implements View.OnClickListener, View.OnKeyListener {
	
	RelativeLayout container;
    WebView webView;
	public String url = null;
	/**
	 * Starts true so the first onResume loads the page; afterwards only a refresh or an external
	 * link sets it again.
	 */
	public boolean reloadPending = true;
	
	TextView statusText;

	Button actionButton;

	@Override
	public final int getThemeId() {
		return AdBannerManager.moPubTabChance;
	} // getThemeId()
	
	//****************************************************************
	// override these _wiki_BonfireActivity methods to fill header and icon
	//****************************************************************
	
	@Override
	final boolean shouldShowHeader() {
		return true;
	} // shouldShowHeader()
	
	@Override
	final View[] getIconViews() {
		return new View[] { actionButton };
	} // [] getIconViews()
	
	@Override
	final String getPageTitle() {
		String pageTitle;
		// High sites use a fixed title; otherwise the current global query is the title.
		if (wikiApplication.isHighSite) pageTitle = getString(StringRes.highSiteTitle);
		else pageTitle = wikiApplication.getGlobalQuery();
		return pageTitle;
	} // getPageTitle()
	
	@Override
	final boolean hasBackButton() {
		return false;
	} // hasBackButton()
	
	//****************************************************************
	// /override
	//****************************************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(LayoutRes.webPage);

        container = (RelativeLayout) findViewById(ViewIds.webPageContainer);
        statusText = (TextView) findViewById(ViewIds.statusText);

		// init state vars
		actionButton = (Button) findViewById(ViewIds.actionButton);
		webView = (WebView) findViewById(ViewIds.webView);
		
		//----------------------------------------------------------
		// init views
		//----------------------------------------------------------
		
		{
			actionButton.setOnClickListener(this);
			actionButton.setVisibility(View.INVISIBLE);
			
			webView.getSettings().setJavaScriptEnabled(true);
			
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			
			webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setSupportMultipleWindows(true);
			
			// Built-in zoom controls are enabled only on API 10 and lower; onDestroy turns them
			// off again before destroying the view.
			if (wikiApplication.apiLevel <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				webView.getSettings().setBuiltInZoomControls(true);
			} // if the API level is 10 or lower
			
	        webView.setWebViewClient(new WikiWebViewClient(this, this));
	        webView.setWebChromeClient(new WikiChromeClient(this, this));
			
		} // init views
		
		//----------------------------------------------------------
		// init non-views
		//----------------------------------------------------------
		
		// Take the data from the intent, or from the saved state if there is one
		if (savedInstanceState == null) {
			// Precondition: the launching intent must carry a "hardCodedData" string extra, since
			// url is dereferenced right after this.
			url = getIntent().getExtras().getString("hardCodedData");
		}
		else {
			// Restores the WebView history from the bundle written by onSaveInstanceState, which
			// stores url under the same key.
			webView.restoreState(savedInstanceState);
			url = savedInstanceState.getString("hardCodedData");
		}
		float relativeScale = 1F;
		if (url.contains("[SCALE:")) {
			int scaleStart = url.indexOf("[SCALE:");
			int scaleEnd = url.indexOf("]", scaleStart);
			try {
				// Skips the 7 characters of "[SCALE:" and divides by 100, so "[SCALE:80]" gives
				// 0.8; a non-numeric or unterminated value lands in the catch and leaves the scale
				// at 1.
				relativeScale = (Integer.valueOf(url.substring(scaleStart + 7, scaleEnd))) / 100F;
			}
			catch(Exception e){
				Log.e("fanapp", e.toString());
			} // catch()
		} // if
		// Base scale percent depends on screen size: 100 when both dimensions are at most 480, 180
		// when both are at least 720, else 150. For example, scale 0.8 on a 720x1280 screen gives
		// 144.
		if (wikiApplication.screenWidth <= 480 && wikiApplication.displayHeight <= 480) {
			webView.setInitialScale((int) (relativeScale * 100));
		}
		else {
			if (wikiApplication.screenWidth >= 720 && wikiApplication.displayHeight >= 720) {
				webView.setInitialScale((int) (relativeScale * 180));
			}
			else {
				webView.setInitialScale((int) (relativeScale * 150));
			}
		}
	}

    @Override
    protected void onDestroy() {
		// Clients are detached before destroy so their callbacks stop touching this activity;
		// webView is then nulled.
		webView.setWebViewClient(null);
		webView.setWebChromeClient(null);
		if (wikiApplication.apiLevel <= Build.VERSION_CODES.GINGERBREAD_MR1) {
			webView.getSettings().setBuiltInZoomControls(false);
		} // if the API level is 10 or lower
		webView.destroy();
		webView = null;
		super.onDestroy();
	}
    
    @Override
    public boolean onKey(View arg0, int arg1, KeyEvent arg2) {
    	return false;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Back first walks the WebView history; the activity handles the key only when there is no
    	// page to go back to.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onActivityResult(int aRequestCode, int aResultCode, Intent data) {
		super.onActivityResult(aRequestCode, aResultCode, data);
		if (data != null) {
			Bundle extras = data.getExtras();
		} // if the user didn't cancel
	} // onActivityResult()
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuRes.optionsMenu, menu);
        return true;
    } // onCreateOptionsMenu()
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ViewIds.refresh) {
			reloadPending = true;
			// Calling onResume directly reruns the load with the flag set, without a real
			// lifecycle transition.
			onResume();
		}
		else wikiApplication.handleOptionsItem(this, item);
    	return super.onOptionsItemSelected(item);
	} // onOptionsItemSelected()
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//----------------------------------------------------------
		
		if (reloadPending) {
			String loadUrl = url;
			{
				// Cut off the trailing options such as " [SCALE:..]"
				int i = url.indexOf(" [");
				if (i != -1) {
					loadUrl = url.substring(0, i);
				} // if
			} // strip the options
			webView.loadUrl(loadUrl);
		} // if
		
		//----------------------------------------------------------
		
    } // onResume()
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving both the WebView state and url lets onCreate rebuild the page without the
		// original intent.
		webView.saveState(outState);
		outState.putString("hardCodedData", url);
	} // onSaveInstanceState()
	
	@Override
	public void onClick(View v) {
	} // onClick()

} // wiki_WebPage class
