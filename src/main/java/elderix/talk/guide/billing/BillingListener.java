package elderix.talk.guide.billing;

import android.app.PendingIntent;
import android.content.Intent;

/**
 * Receives what BillingNotifier passes on from the market.
 */
public interface BillingListener
{
  /**
   * The answer to isBillingSupported; PurchaseObserver restores past purchases when it is true.
   */
  void notifyBillingSupported(boolean supported);
  
  /**
   * The market's checkout page for a purchase request.
   */
  void notifyPurchaseIntent(PendingIntent intent, Intent response);
  
  /**
   * The market's answer to a purchase request.
   */
  void notifyResponseCode(ResponseCode code);
  
  /**
   * The market's answer to a restore request.
   */
  void notifyResponse(ResponseCode code);
  
  /**
   * Called on a background thread.
   */
  void notifyPurchaseStateChange(PurchaseState purchaseState, String itemId, long purchaseTime, String developerPayload);
}
