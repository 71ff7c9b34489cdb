package elderix.talk.guide.billing;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

/**
 * One request to the market's billing service. It runs at once while the service is bound,
 * otherwise it waits in BillingService until the binding connects.
 */
abstract class BillingRequest
{
  final BillingService service;
  
  /**
   * requestId is not kept; the id used for matching comes from run().
   */
  BillingRequest(BillingService service, int requestId)
  {
    this.service = service;
  }
  
  /**
   * Sends the request to the market and returns its id, or
   * Consts.BILLING_RESPONSE_INVALID_REQUEST_ID when no later answer follows.
   */
  protected abstract long run() throws RemoteException;
  
  /**
   * The market's later response code for this request.
   */
  void responseCodeReceived(ResponseCode code)
  {
  }
  
  /**
   * The request bundle for one billing method; run() sends it with
   * BillingService.responseHelper.sendBillingRequest.
   */
  protected Bundle sendRequest(String method)
  {
    Bundle request = new Bundle();
    request.putString("BILLING_REQUEST", method);
    request.putInt("API_VERSION", 1);
    request.putString("PACKAGE_NAME", service.context.getPackageName());
    return request;
  }
  
  /**
   * Returns false only when the market's billing service cannot be bound.
   */
  final boolean runRequest()
  {
    // Bound: sent now. Otherwise it is queued until onServiceConnected sends the queue oldest
    // first.
    if (runIfConnected()) {
      return true;
    }
    if (service.bindToMarket())
    {
      service.pendingRequests.add(this);
      return true;
    }
    return false;
  }
  
  final boolean runIfConnected()
  {
    // False means not sent: runRequest then queues it, and onServiceConnected stops draining the
    // queue.
    if (BillingService.responseHelper == null) {
      return false;
    }
    try
    {
      // The market's id for this request; its later response code comes back under it
      long requestId = run();
      if (requestId != Consts.BILLING_RESPONSE_INVALID_REQUEST_ID) {
        // Kept until the response-code broadcast with this id arrives; ids the market answers at
        // once are never stored.
        service.sentRequests.put(requestId, this);
      }
    }
    catch (RemoteException e)
    {
      Log.e("wiki_Billing", "BillingRequest.runIfConnected() e=" + e);
    }
    // A failed remote call still counts as handled, so the request leaves the queue and is not
    // sent again.
    return true;
  }
}
