package elderix.talk.guide.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.locale.LocaleInfo;

/**
 * WikiBilling's listener for the market's answers.
 */
final class PurchaseObserver implements BillingListener
{
  final WikiBilling owner;
  /**
   * The handler that notifyPurchaseStateChange posts each change to.
   */
  private final Handler handler;
  
  /**
   * activity is not kept; the screen is read from owner.activityRef each time and may be null.
   */
  PurchaseObserver(WikiBilling wikiBilling, Activity activity, Handler handler)
  {
    owner = wikiBilling;
    this.handler = handler;
  }
  
  @Override
  public final void notifyBillingSupported(boolean supported)
  {
    // The purchasing flag that canUpgrade requires.
    owner.purchasing = supported;
    if (supported) {
      WikiBilling.restoreDatabase(owner);
    }
  }
  
  @Override
  public final void notifyPurchaseIntent(PendingIntent intent, Intent response)
  {
    Activity act = owner.activityRef.get();
    // With no screen left the checkout page is not opened, and the purchase must be started again.
    if (act == null) {
      return;
    }
    try
    {
      // response is added as the fill-in intent; the three zero flag arguments change nothing.
      act.startIntentSender(intent.getIntentSender(), response, 0, 0, 0);
    }
    catch (IntentSender.SendIntentException e)
    {
      Log.e("wiki_Billing", "PurchaseObserver.notifyPurchaseIntent() e=" + e);
    }
  }
  
  @Override
  public final void notifyResponseCode(ResponseCode code)
  {
    // Only logged: the purchase's outcome arrives separately as a purchase state change.
    wikiApplication.analyticsTracker.trackEvent("Billing", "wiki_Billing: purchase response = " + code, LocaleInfo.countryCode, wikiApplication.analyticsValue);
  }
  
  @Override
  public final void notifyResponse(ResponseCode code)
  {
    // Recorded in the preferences that WikiBilling.restoreDatabase reads, so the restore runs once.
    Activity act = owner.activityRef.get();
    // Only RESULT_OK with a live screen sets the flag; otherwise the restore runs again next time.
    if ((code == ResponseCode.RESULT_OK) && (act != null)) {
      act.getPreferences(0).edit().putBoolean("onRestoreTransactionsResponse", true).commit();
    }
  }
  
  @Override
  public final void notifyPurchaseStateChange(final PurchaseState purchaseState, final String itemId, long purchaseTime, String developerPayload)
  {
    // Comes on a background thread; the ads are fetched from the handler's thread.
    handler.post(new Runnable()
    {
      @Override
      public void run()
      {
        // Other item ids are ignored.
        if ("upgrade_001".equals(itemId))
        {
          // isPro() now holds, so the screens draw no locks; a refund takes the upgrade back.
          // Kept in the app's preferences, which wikiApplication.loadSettings reads at start.
          wikiApplication.upgradedUser = (purchaseState == PurchaseState.PURCHASED);
          PreferenceManager.getDefaultSharedPreferences(wikiApplication.instance).edit().putBoolean("upgraded_user", wikiApplication.upgradedUser).commit();
          Activity act = owner.activityRef.get();
          if (act != null) {
            // With no screen left, only the flag and the preference change.
            wikiApplication.refreshAds(act, true);
          }
        }
      }
    });
  }
}
