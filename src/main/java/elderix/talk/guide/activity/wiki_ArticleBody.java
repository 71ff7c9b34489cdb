package elderix.talk.guide.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

// SKELETON (lead): replaced by the main-menu issue.
public class wiki_ArticleBody extends _wiki_BonfireActivity
{
	String pageCode = "";
	Button actionButton;
	TextView messageView;
	
	@Override
	public int getThemeId() { return 0; }
	@Override
	View[] getIconViews() { return null; }
	@Override
	boolean hasBackButton() { return true; }
	@Override
	String getPageTitle() { return null; }
	@Override
	boolean shouldShowHeader() { return false; }
}
