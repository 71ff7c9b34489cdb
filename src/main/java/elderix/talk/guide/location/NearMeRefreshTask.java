/*
 * Runs on the UI thread to reload the nearby articles in the activity stored in LocationState,
 * which must be set before this runs.
 */
package elderix.talk.guide.location;

final class NearMeRefreshTask implements Runnable
{
  final ActivityLocationHandler handler;
  NearMeRefreshTask(ActivityLocationHandler handler)
  {
    this.handler = handler;
  }
  public final void run()
  {
    LocationState.nearMeActivity.fetchNearbyArticles();
  }
}
