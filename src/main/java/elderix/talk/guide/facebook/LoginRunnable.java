package elderix.talk.guide.facebook;

import android.app.Activity;

/**
 * Holds every login argument so that run() can make the call later, passing them on to
 * FacebookHelper.login for the owning helper.
 */
final class LoginRunnable implements Runnable
{
  LoginRunnable(FacebookHelper facebookHelper, Activity activity, String str1, int i, String str2, String str3, String str4, String str5, String str6)
  {
    this.owner = facebookHelper;
    this.activity = activity;
    this.applicationId = str1;
    this.nativeLoginActivityRequestCode = i;
    this.actionApplicationSpecific = str2;
    this.scopes = str3;
    this.defaultAudience = str4;
    this.authorizationType = str5;
    this.appIdForDialogBasedLogin = str6;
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
