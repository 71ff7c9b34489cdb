/*
 * Chrome client for the web page activity that reports load progress. Progress arrives as 0–100
 * and is multiplied by 100 to fit the activity's 0–10000 window progress range, so 50 becomes
 * 5000.
 */
package elderix.talk.guide.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.wikiApplication;

final class WikiChromeClient extends WebChromeClient{
	
	final wiki_WebPage page;
	wiki_WebPage activity;
	
	public WikiChromeClient(wiki_WebPage _page, wiki_WebPage _activity) {
		page = _page;
		activity = _activity;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
        // Only mid-load (34 to 66) changes the status text; for example 50 sets it and 20 does
        // not.
        if (newProgress > 33 && newProgress < 67) {
        	activity.statusText.setText(wikiApplication.instance.getString(StringRes.loadingProgress)+"...");
        }
        activity.setProgress(newProgress*100);
    } // onProgressChanged()
	
} // class
