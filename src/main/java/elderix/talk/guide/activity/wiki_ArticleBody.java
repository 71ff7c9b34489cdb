package elderix.talk.guide.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.StringRes;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.util.AppUtils;

// The article tab: the controller's page for the global query, in a WebView whose clients read
// its coded title. The action button, shown once an article has loaded, opens its wiki page.

public class wiki_ArticleBody extends _wiki_BonfireActivity implements View.OnClickListener
{
	String pageCode = "";
	Button actionButton;
	TextView messageView;
	WebView webView;
	
	@Override
	public int getThemeId()
	{
		return 0;
	}
	
	@Override
	View[] getIconViews()
	{
		return new View[] { this.actionButton };
	}
	
	@Override
	boolean hasBackButton()
	{
		return true;
	}
	
	@Override
	String getPageTitle()
	{
		return wikiApplication.getGlobalQuery();
	}
	
	@Override
	boolean shouldShowHeader()
	{
		return false;
	}
	
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(LayoutRes.webPage);
		this.messageView = (TextView) this.findViewById(ViewIds.statusText);
		this.actionButton = (Button) this.findViewById(ViewIds.actionButton);
		this.webView = (WebView) this.findViewById(ViewIds.webView);
		this.actionButton.setOnClickListener(this);
		this.actionButton.setVisibility(View.INVISIBLE);
		this.webView.setWebViewClient(new ArticleWebViewClient(this, this));
		this.webView.setWebChromeClient(new ArticleChromeClient(this, this));
		
		// Under the random label the controller picks the article, and the URL names no title
		String command = "Command=Wikimobile_GetArticle";
		final String query = wikiApplication.getGlobalQuery();
		if(!query.equals(this.getString(StringRes.randomLabel)))
			command += "&ti=" + AppUtils.urlEncode(query);
		this.webView.loadUrl(wikiApplication.analyticsUrl + "?" + AppUtils.buildQueryString(command));
	}
	
	@Override
	public void onClick(final View view)
	{
		final Intent intent = new Intent(this, wiki_WebPage.class);
		intent.putExtra("hardCodedData", "http://" + wikiApplication.language + ".wikipedia.org/wiki/" + this.pageCode);
		this.startActivity(intent);
	}
}
