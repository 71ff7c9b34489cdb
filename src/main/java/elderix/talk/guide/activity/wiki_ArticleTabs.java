package elderix.talk.guide.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import elderix.talk.guide.StringRes;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.util.AppUtils;

// The article's tabs: its page, images, videos, tweets and chat, each given the global query

public class wiki_ArticleTabs extends TabActivity
{
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final TabHost tabHost = this.getTabHost();
		this.addTab(tabHost, "article", wiki_ArticleBody.class, StringRes.articleTab);
		this.addTab(tabHost, "images", wiki_GoogleImages.class, StringRes.images_title);
		this.addTab(tabHost, "videos", wiki_YouTubeVideos.class, StringRes.videosTab);
		this.addTab(tabHost, "tweets", wiki_TwitterTweets.class, StringRes.tweetsTab);
		this.addTab(tabHost, "chat", wiki_Chat.class, StringRes.chatLabel);
	}
	
	private void addTab(final TabHost tabHost, final String tag, final Class<?> screen, final int name)
	{
		final Intent intent = new Intent(this, screen).putExtra("hardCodedData", wikiApplication.getGlobalQuery());
		AppUtils.addTab(this, tabHost, tag, intent, this.getString(name));
	}
	
	// A tab's title, such as a random article's real one, shows in the title bar
	@Override
	protected void onChildTitleChanged(final Activity childActivity, final CharSequence title)
	{
		this.setTitle(title);
	}
}
