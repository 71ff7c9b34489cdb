package elderix.talk.guide.billing;

/**
 * Names and values of the market's in-app billing protocol.
 */
final class Consts
{
  /**
   * The id of a request that the market answers at once, such as CHECK_BILLING_SUPPORTED.
   */
  static final long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
  
  /**
   * The action bindToMarket binds, limited to the market's package.
   */
  static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
  
  // The market's later answers, broadcast to the app that asked
  static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
  /**
   * Both actions are registered by BillingService.attach.
   */
  static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
}
