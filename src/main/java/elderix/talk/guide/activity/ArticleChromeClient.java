/*
 * Relays WebView loading progress to the article screen: the loading message is set while progress
 * is mid-way, and the bar is updated on every change.
 */
package elderix.talk.guide.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.wikiApplication;

/**
 * Web Chrome Client for an Article
 */
final class ArticleChromeClient extends WebChromeClient {
	final wiki_ArticleBody body;
	/** activity to refer to */
	wiki_ArticleBody activity;
	/**
	 * Constructor
	 * @param body 
	 * @param wiki_Article 
	 */
	public ArticleChromeClient(wiki_ArticleBody body, wiki_ArticleBody wiki_Article) {
		this.body = body;
		this.activity = wiki_Article;
	}
	
	@Override
	public final void onProgressChanged(WebView view, int newProgress) {
		// Only progress values 34 to 66 set the text, so at 0 or 100 the message is left as it
		// was.
		if ( newProgress > 33 && newProgress < 67 ) activity.messageView.setText(wikiApplication.instance.getString(StringRes.loadingProgressText) + "...");
		// Activity progress runs from 0 to 10000, so for example 50 percent becomes 5000.
		activity.setProgress(newProgress * 100);
	}
}
