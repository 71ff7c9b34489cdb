package elderix.talk.guide.location;

final class NearMeRefreshTask implements Runnable
{
  final ActivityLocationHandler activity;
  NearMeRefreshTask(ActivityLocationHandler activity)
  {
    this.activity = activity;
  }
  /**
   * Acts on LocationState.nearMeActivity, which must be set before this runs on the UI thread.
   */
  public final void run()
  {
    LocationState.nearMeActivity.fetchNearbyArticles();
  }
}
