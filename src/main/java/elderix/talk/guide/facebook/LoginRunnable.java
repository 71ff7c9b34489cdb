package elderix.talk.guide.facebook;

import android.app.Activity;

/**
 * Holds every login argument so that run() can make the call later, passing them on to
 * FacebookHelper.login for the owning helper.
 */
final class LoginRunnable implements Runnable
{
  LoginRunnable(FacebookHelper facebookHelper, Activity activity, String applicationId, int nativeLoginActivityRequestCode, String actionApplicationSpecific, String scopes, String defaultAudience, String authorizationType, String appIdForDialogBasedLogin)
  {
    this.owner = facebookHelper;
    this.activity = activity;
    this.applicationId = applicationId;
    this.nativeLoginActivityRequestCode = nativeLoginActivityRequestCode;
    this.actionApplicationSpecific = actionApplicationSpecific;
    this.scopes = scopes;
    this.defaultAudience = defaultAudience;
    this.authorizationType = authorizationType;
    this.appIdForDialogBasedLogin = appIdForDialogBasedLogin;
  }

  @Override
  public final void run()
  {
    // The argument order must match the parameter list of FacebookHelper.login; this call passes each
    // value through as stored.
    this.owner.login(this.activity, this.applicationId, this.nativeLoginActivityRequestCode, this.actionApplicationSpecific, this.scopes, this.defaultAudience, this.authorizationType, this.appIdForDialogBasedLogin);
  }

  private final Activity activity;
  private final String actionApplicationSpecific;
  private final String applicationId;
  private final String appIdForDialogBasedLogin;
  private final String authorizationType;
  private final String defaultAudience;
  final FacebookHelper owner;
  private final int nativeLoginActivityRequestCode;
  private final String scopes;
}
