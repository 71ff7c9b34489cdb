/*
 * Relays billing events to one static BillingListener registered through setListener. Each notify
 * method checks the listener and drops the event when none is set, so calls made before
 * registration are lost. A later setListener replaces the earlier listener, and only that one
 * receives events.
 */
package elderix.talk.guide.billing;

import android.app.PendingIntent;
import android.content.Intent;

public class BillingNotifier
{
  static BillingListener listener;
  
  public static void notifyResponseCode(ResponseCode code)
  {
    if (listener != null) {
      listener.notifyResponseCode(code);
    }
  }
  
  public static void notifyPurchaseIntent(PendingIntent intent, Intent response)
  {
    if (listener != null) {
      listener.notifyPurchaseIntent(intent, response);
    }
  }
  
  public static void notifyResponse(ResponseCode code)
  {
    if (listener != null) {
      listener.notifyResponse(code);
    }
  }
  
  public static synchronized void setListener(BillingListener billinglistener)
  {
    listener = billinglistener;
  }
  
  /**
   * Each call starts a new thread that runs PurchaseStateNotifier with the given arguments, so the
   * caller does not wait for it.
   */
  public static void notifyPurchaseStateInBackground(PurchaseState purchasestate, String s, long l, String s1)
  {
    (new Thread(new PurchaseStateNotifier(purchasestate, s, l, s1))).start();
  }
  public static void notifyBillingSupported(boolean bool)
  {
	if(listener!=null)
	{
      listener.notifyBillingSupported(bool);
	}
  }
}
