package elderix.talk.guide.billing;

/**
 * Hands one purchase state change to the listener; BillingNotifier runs it on its own thread.
 */
final class PurchaseStateNotifier implements Runnable
{
  /**
   * Held as given, so the later run reports exactly this order's values.
   */
  private final PurchaseState purchaseState;
  private final String itemId;
  private final long purchaseTime;
  private final String developerPayload;
  
  PurchaseStateNotifier(PurchaseState purchaseState, String itemId, long purchaseTime, String developerPayload)
  {
    this.purchaseState = purchaseState;
    this.itemId = itemId;
    this.purchaseTime = purchaseTime;
    this.developerPayload = developerPayload;
  }
  
  @Override
  public final void run()
  {
    // Same lock as BillingNotifier.setListener, so the listener cannot change in between.
    synchronized (BillingNotifier.class)
    {
      // With no listener set, the change is dropped, not kept for a later one.
      if (BillingNotifier.listener != null) {
        BillingNotifier.listener.notifyPurchaseStateChange(purchaseState, itemId, purchaseTime, developerPayload);
      }
    }
  }
}
