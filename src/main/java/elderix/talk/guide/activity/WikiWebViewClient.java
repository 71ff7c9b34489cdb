/*
 * WebView client that drives the web page activity's status line, spinner and banner during page
 * loads. Starting a load shows the spinner and a loading message and requests a banner. Finishing
 * hides the spinner, clears the page's reloadPending flag and dispatches analytics, while errors
 * replace the page with bundled error HTML. Every navigation passes through here: market links go
 * to an external activity and everything else loads in the same view.
 */
package elderix.talk.guide.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.wikiApplication;

final class WikiWebViewClient extends WebViewClient {
	
	final wiki_WebPage page;
	wiki_WebPage activity;
	
	public WikiWebViewClient(wiki_WebPage page, wiki_WebPage activity) {
		super();
		this.page = page;
		this.activity = activity;
	}

    @Override
    public final void onPageFinished(WebView view, String url) {
    	super.onPageFinished(view, url);
        activity.setProgressBarIndeterminateVisibility(false);
        activity.statusText.setText(wikiApplication.instance.getString(StringRes.pageLoaded));
    	// Cleared so the page's onResume does not load the page again after a finished load.
    	page.reloadPending = false;
    	wikiApplication.analyticsTracker.dispatch();
    } // onPageFinished()
    
    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.setProgressBarIndeterminateVisibility(true);
        activity.statusText.setText(wikiApplication.instance.getString(StringRes.loading)+"...");
        page.adHelper.loadBanner(activity, null);
    } // onPageStarted()
     
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    	Log.e("fanapp", "onReceivedError() failingUrl="+failingUrl);
        activity.statusText.setText(StringRes.pageLoadError);
    	view.loadData(activity.getString(StringRes.errorPageHtml), "text/html", "UTF-8");
    } // onReceivedError()
    
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url){
        if(url.contains("market://") && !url.contains("text/html")) {
        	page.reloadPending = true;
        	try {
        		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
        		activity.startActivity(intent);
        		wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link", url, 0);
        	}
        	catch (Throwable e) {
        		wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link Failed", url, 0);
        		Toast.makeText(activity, "Your device does not support "+url, Toast.LENGTH_LONG).show();
        	}
        }
        else view.loadUrl(url);
        // Returning true tells the WebView this method took over, which is why the else branch
        // must load the URL itself.
        return true;
    } // shouldOverrideUrlLoading()
    
} // class
