package elderix.talk.guide.activity;

// SKELETON (lead): replaced by the near-me issue.
public class wiki_NearMe extends _wiki_BonfireListActivity
{
	public void fetchNearbyArticles() { }
	void openLocationSettings() { }
	
	@Override
	public int getLayoutResId() { return 0; }
	@Override
	String getActivityTitle() { return null; }
}
