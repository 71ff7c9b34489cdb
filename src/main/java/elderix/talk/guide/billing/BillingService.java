package elderix.talk.guide.billing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IMarketBillingService;

import java.util.Hashtable;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds the market's billing service (in-app billing version 2), runs the BillingRequests on it
 * and receives the market's later answers, which it passes on through BillingNotifier.
 */
final class BillingService extends BroadcastReceiver implements ServiceConnection
{
  /**
   * The bound market service; null until the binding connects or when no market answers it.
   */
  static IMarketBillingService responseHelper;
  
  /**
   * Set by attach, which must run before any request: bindToMarket and sendRequest read it.
   */
  Context context;
  /**
   * Requests waiting for the binding, sent oldest first.
   */
  final Vector<BillingRequest> pendingRequests = new Vector<BillingRequest>();
  /**
   * Sent requests under the market's request id; each is removed when its response code arrives.
   */
  final Hashtable<Long, BillingRequest> sentRequests = new Hashtable<Long, BillingRequest>();
  
  public final void attach(Context ctx)
  {
    // The application's context: billing outlives the activity that creates it.
    context = ctx.getApplicationContext();
    IntentFilter filter = new IntentFilter(Consts.ACTION_RESPONSE_CODE);
    filter.addAction(Consts.ACTION_PURCHASE_STATE_CHANGED);
    context.registerReceiver(this, filter);
  }
  
  final boolean bindToMarket()
  {
    // Explicit: the market's package, as a service intent must be since Android 5.
    return context.bindService(new Intent(Consts.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending"), this, Context.BIND_AUTO_CREATE);
  }
  
  /**
   * Starts the support check, whose answer reaches the listener; false when the market's
   * service cannot be bound.
   */
  public final boolean isBillingSupported()
  {
    return new CheckBillingSupported(this).runRequest();
  }
  
  public final void requestPurchase(final String itemId)
  {
    // The -1 is not used; the id to match comes from the market's reply.
    new BillingRequest(this, -1)
    {
      @Override
      protected long run() throws RemoteException
      {
        Bundle request = sendRequest("REQUEST_PURCHASE");
        request.putString("ITEM_ID", itemId);
        Bundle response = responseHelper.sendBillingRequest(request);
        // The market's checkout page; the purchase's outcome is broadcast later.
        BillingNotifier.notifyPurchaseIntent((PendingIntent)response.getParcelable("PURCHASE_INTENT"), new Intent());
        // Without REQUEST_ID the request is not kept, so no response code reaches
        // notifyResponseCode.
        return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
      }
      
      @Override
      void responseCodeReceived(ResponseCode code)
      {
        BillingNotifier.notifyResponseCode(code);
      }
    }.runRequest();
  }
  
  /**
   * The market answers with a purchase state change for each order it holds for this app.
   */
  public final void restoreTransactions()
  {
    new BillingRequest(this, -1)
    {
      @Override
      protected long run() throws RemoteException
      {
        Bundle response = responseHelper.sendBillingRequest(sendRequest("RESTORE_TRANSACTIONS"));
        // As in requestPurchase: without REQUEST_ID no later notifyResponse follows.
        return response.getLong("REQUEST_ID", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID);
      }
      
      @Override
      void responseCodeReceived(ResponseCode code)
      {
        BillingNotifier.notifyResponse(code);
      }
    }.runRequest();
  }
  
  @Override
  public final void onServiceConnected(ComponentName name, IBinder service)
  {
    // Set before draining: runIfConnected sends only while responseHelper is non-null.
    responseHelper = IMarketBillingService.Stub.asInterface(service);
    // Without a market (a null binder) the requests keep waiting.
    while ((!pendingRequests.isEmpty()) && (pendingRequests.get(0).runIfConnected())) {
      // Removed only after it was sent, so a request that cannot be sent stays queued.
      pendingRequests.remove(0);
    }
  }
  
  @Override
  public final void onServiceDisconnected(ComponentName name)
  {
    // Later requests find no service, bind again and wait in pendingRequests.
    responseHelper = null;
  }
  
  @Override
  public final void onReceive(Context ctx, Intent intent)
  {
    if (Consts.ACTION_RESPONSE_CODE.equals(intent.getAction()))
    {
      // Each id gets one answer; an unknown or missing id (-1) finds nothing and is ignored.
      BillingRequest request = sentRequests.remove(intent.getLongExtra("request_id", Consts.BILLING_RESPONSE_INVALID_REQUEST_ID));
      if (request != null) {
        // A missing code reads as RESULT_ERROR, and fromOrdinal maps out-of-range values to it as
        // well.
        request.responseCodeReceived(ResponseCode.fromOrdinal(intent.getIntExtra("response_code", ResponseCode.RESULT_ERROR.ordinal())));
      }
    }
    else
    {
      // PURCHASE_STATE_CHANGED: {"orders":[{"productId", "purchaseTime", "purchaseState", "developerPayload"}, ...]}
      try
      {
        JSONArray orders = new JSONObject(intent.getStringExtra("inapp_signed_data")).getJSONArray("orders");
        // A malformed order ends the loop there; earlier orders have already been passed on.
        for (int i = 0; i < orders.length(); i++)
        {
          JSONObject order = orders.getJSONObject(i);
          // developerPayload is optional and arrives as null when absent; the other three keys are
          // required.
          BillingNotifier.notifyPurchaseStateInBackground(PurchaseState.fromOrdinal(order.getInt("purchaseState")), order.getString("productId"), order.getLong("purchaseTime"), order.optString("developerPayload", null));
        }
      }
      catch (JSONException e)
      {
        Log.e("wiki_Billing", "BillingService.onReceive() e=" + e);
      }
    }
  }
}
