package elderix.talk.guide.activity;

import android.view.View;

// SKELETON (lead): replaced by the main-menu issue.
public class wiki_MainMenu extends _wiki_BonfireActivity
{
	boolean dialogShown = false;
	
	@Override
	public int getThemeId() { return 0; }
	@Override
	View[] getIconViews() { return null; }
	@Override
	boolean hasBackButton() { return false; }
	@Override
	String getPageTitle() { return null; }
	@Override
	boolean shouldShowHeader() { return true; }
	@Override
	protected void onResume() { super.onResume(); }
}
