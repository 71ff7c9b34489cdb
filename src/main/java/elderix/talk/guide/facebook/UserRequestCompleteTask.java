package elderix.talk.guide.facebook;

import android.preference.PreferenceManager;

import elderix.talk.guide.wikiApplication;

/**
 * Runs on the helper's handler once the profile has filled the user: saves the session, then runs
 * the task that waited for the login.
 */
final class UserRequestCompleteTask implements Runnable
{
  UserRequestCompleteTask(ProfileRequestListener profileRequestListener)
  {
    this.listener = profileRequestListener;
  }

  @Override
  public final void run()
  {
    // The session is kept in the shared field and under the "session" preference, which
    // restoreSession reads back on the next start.
    FacebookHelper owner = this.listener.owner;
    wikiApplication.pendingCookie = owner.session.save();
    PreferenceManager.getDefaultSharedPreferences(wikiApplication.context).edit().putString("session", wikiApplication.pendingCookie).commit();
    // The task is cleared before it runs, so it runs at most once even if it sets a new pending
    // task.
    Runnable task = owner.pendingTask;
    owner.pendingTask = null;
    if (task != null)
      task.run();
  }

  final ProfileRequestListener listener;
}
