/*
 * Drives the article WebView and keeps shared wikiApplication state in step with it. On page start
 * it shows the loading state and loads the title from a &ti= URL parameter, or else the pending
 * tag. On page finish it unpacks status fields packed into the HTML title, stores them in statics,
 * and updates messages, history and analytics, leaving blocked pages by going back or closing.
 * Clicked links load here, open in an external app or are dropped, and load errors show a local
 * error page.
 */
package elderix.talk.guide.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.history.History;
import elderix.talk.guide.locale.LocaleInfo;
import elderix.talk.guide.locale.LocaleLanguages;
import elderix.talk.guide.wikiApplication;

/**
 * Client for Article Web View
 */
final class ArticleWebViewClient extends WebViewClient {
	/**
	 * articleBody supplies pageCode, the action button, the ad helper and the application object,
	 * while activity is used for messages, titles, toasts and navigation.
	 */
	final wiki_ArticleBody articleBody;
	/** activity to refer to */
	wiki_ArticleBody activity;
	/**
	 * Constructor
	 * @param articleBody
	 * @param wiki_Article
	 */
	public ArticleWebViewClient(wiki_ArticleBody articleBody, wiki_ArticleBody wiki_Article) {
		this.articleBody = articleBody;
		this.activity = wiki_Article;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		activity.setProgressBarIndeterminateVisibility(false);
		// Get the page code
		articleBody.pageCode = "";
		String htmlTitle = view.getTitle();
		boolean gotCodedResults = false;
		boolean blocked = false;
		if ( htmlTitle != null ) {
			// \Q and \E quote the separator, so the split is on a literal "|||" and not on regex
			// alternation; "Foo_Bar|||2|||false|||12|||3|||0|||7|||xyz" gives article Foo_Bar,
			// status 2, flag false, 12 results, rank 3, not blocked, page code xyz.
			String[] parts = htmlTitle.split("\\Q|||\\E");
			// Fewer than eight parts, as in an ordinary title, leave the shared fields untouched
			// and gotCodedResults false; parts 1 and 3 to 6 must be decimal numbers.
			if (parts != null && parts.length > 7 ) {
				wikiApplication.pendingArticle = parts[0];
				wikiApplication.pendingStatus = Byte.parseByte(parts[1]);
				wikiApplication.pendingFlag = Boolean.parseBoolean(parts[2]);
				wikiApplication.resultCount = Integer.parseInt(parts[3]);
				wikiApplication.pendingRank = Integer.parseInt(parts[4]);
				blocked = Integer.parseInt(parts[5]) == 1 ? true : false;
				// Parsed but not used
				Integer.parseInt(parts[6]);
				articleBody.pageCode = parts[7];
				gotCodedResults = true;
			}
		}

		String tag = wikiApplication.getGlobalQuery();
		// With no query, only a log line, a toast and an event are produced, so initialized is not
		// reset and nothing is dispatched.
		if ( tag == null ) {
			String msg = "WikiWebViewClient - onPageFinished - query was null. gotCodedResults=" + gotCodedResults + ". wikiApplication.mTitle=" + wikiApplication.pendingArticle;
			Log.e("fanapp", msg);
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "Query was null. wikiApplication.mTitle=" + wikiApplication.pendingArticle, 0);
		}
		else {
			if ( gotCodedResults ) {
				// A true flag takes the search-results branch instead.
				if ( !wikiApplication.pendingFlag ) {
					final String toastMsg = "" + wikiApplication.pendingStatus  + " " + wikiApplication.pendingFlag  + " " + wikiApplication.resultCount + " " + wikiApplication.pendingRank;
					if ( wikiApplication.debugArticleToast ) {
						Toast.makeText(activity, toastMsg, Toast.LENGTH_SHORT).show();
					}
					// For a random load the query is the random label, so the real title comes
					// from the first title field: "Big_Ben_" becomes "Big Ben".
					final boolean random = tag.equals(activity.getString(StringRes.randomLabel));
					if ( tag == null || random ) {
						tag = wikiApplication.pendingArticle.replace('_', ' ').trim();
						wikiApplication.currentTitle = tag;
						if ( !wikiApplication.isLargeSite )
							activity.setTitle(wikiApplication.getGlobalQuery());

						History.markViewed(wikiApplication.getGlobalQuery());
						wikiApplication.pendingTag = wikiApplication.getGlobalQuery();
					}
					if ( activity.actionButton != null ) articleBody.actionButton.setVisibility(View.VISIBLE);
					activity.messageView.setText(StringRes.pageLoadedText);
					// The event label is RANDOM for random loads and otherwise the article name,
					// and the value is the result count.
					wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", (random ? "RANDOM" : wikiApplication.pendingArticle), wikiApplication.resultCount);
				}
				else {
					activity.messageView.setText(StringRes.searchResultsText);
					wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "Search results", wikiApplication.resultCount);
				}
			}
			else {
				Log.e("fanapp", "gotCodedResults was false for " + url);
				wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished", "No coding results", 0);
				wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - no coding results - htmlTitle", (htmlTitle == null ? "null" : htmlTitle), 0);
				wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - no coding results - url", (url == null ? "null" : url), 0);
				activity.messageView.setText(StringRes.errorText);
			}
			// This is cleared after every finished load that had a query, whatever the outcome.
			wikiApplication.initialized = false;
			
			
			// This runs after the status handling, so the blocked page's message and events are
			// still recorded; with no back history the activity finishes.
			if ( blocked ) {
				wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - onPageFinished - blocked for vulgarity", wikiApplication.pendingArticle, wikiApplication.resultCount);
				Toast.makeText(activity, StringRes.vulgarityBlockedText, Toast.LENGTH_LONG).show();
				if ( view.canGoBack() ) view.goBack(); else activity.finish();
			}

			((wikiApplication)articleBody.getApplication()).trackActivity(activity);
			// Dispatch anything we have pending from our session
			wikiApplication.analyticsTracker.dispatch();
		}
	}

	@Override
	public final void onPageStarted (WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		activity.setProgressBarIndeterminateVisibility(true);
		activity.messageView.setText(wikiApplication.instance.getString(StringRes.loadingText) + "...");
		if ( activity.actionButton != null ) articleBody.actionButton.setVisibility(View.INVISIBLE);
		// The lazy group runs to the end of the URL (\z), and the next step cuts it at the first
		// '&': ".../a?x=1&ti=Big%20Ben&y=2" yields "Big%20Ben&y=2", then "Big%20Ben", then "Big
		// Ben".
		final Pattern p = Pattern.compile("\\&ti=(.+?)\\z");
		final Matcher m = p.matcher(url.trim());
		if ( m.find() ) {
			String match = m.group(1);
			final int amp = match.indexOf('&');
			if ( amp != -1 ) match = match.substring(0, amp);
			// If decoding throws, for example on a malformed % escape, the still-encoded text is
			// used.
			try {
				match = URLDecoder.decode(match, "utf-8");
			}
			catch (Exception e) {}
			String tmpMatch = match;
			// Translation applies only to the Chinese language in a Chinese region.
			if ( wikiApplication.languageId == LocaleLanguages.LANGUAGE_CHINESE && LocaleInfo.isChineseRegion() ) {
				tmpMatch = LocaleLanguages.translate(match);
			}
			wikiApplication.loadArticle(activity, tmpMatch);
		}
		else {
			// Go for any pending tag unless we were just randomizing.
			if ( wikiApplication.getGlobalQuery() == null || !wikiApplication.getGlobalQuery().equals(activity.getString(StringRes.randomLabel)) ) {
				// A null query counts as not random, so the pending tag is loaded then too.
				wikiApplication.loadArticle(activity, wikiApplication.pendingTag);
			}
		}
		articleBody.adHelper.loadBanner(activity, null);
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		Log.e("fanapp", "onReceivedError() failingUrl=" + failingUrl);

		activity.messageView.setText(StringRes.errorText);
		// The error HTML string resource replaces the failed page in this same view.
		view.loadData(activity.getString(StringRes.errorPageHtml), "text/html", "UTF-8");
	}


	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Every branch returns true, so the WebView never follows a link by itself, and
		// /w/index.php URLs are dropped.
		if ( !url.contains("/w/index.php") ) {
			// Article and inline HTML URLs load in this view; anything else goes to an external app.
			if ( url.contains("Wikimobile_GetArticle") || url.contains("text/html") ) {
				view.loadUrl(url);
			}
			else {
				try {
					// If no app handles the URL or the start fails, the catch reports it; the
					// success event and toast follow only a successful startActivity.
					Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
					activity.startActivity(i);
					wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link", url, 0);
					Toast.makeText(activity, "Launching browser", Toast.LENGTH_SHORT).show();
				}
				catch (Throwable t) {
					wikiApplication.analyticsTracker.trackEvent("WikiWebViewClient", "WikiWebViewClient - External Link Failed", url, 0);
					Toast.makeText(activity, "Your device does not support " + url, Toast.LENGTH_LONG).show();
				}
			}
		}
		return true;
	}
}
