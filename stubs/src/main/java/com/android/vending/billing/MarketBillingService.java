package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

// Stand-in for the market app's in-app billing service (version 2), which an app binds with the
// action com.android.vending.billing.MarketBillingService.BIND. Its buyer has not paid: a checkout
// is canceled, no order is made, and a restore finds none. Only a test's own setPaid(true) makes the
// buyer pay; orders paid for are then kept and restored. It says that billing is supported.
// Requests are answered in the returned bundle; what the market tells later is broadcast to the
// asking package: RESPONSE_CODE (request_id, response_code) and PURCHASE_STATE_CHANGED
// (inapp_signed_data, unsigned here). Binding finds it under Robolectric once a test registers it:
//   shadowOf(application).setComponentNameAndServiceForBindService(
//       new ComponentName("com.android.vending", MarketBillingService.class.getName()),
//       new MarketBillingService(application));
public class MarketBillingService extends IMarketBillingService.Stub {
	static final int RESULT_OK = 0;
	static final int RESULT_USER_CANCELED = 1;

	private final Context context;
	private boolean paid = false;
	private long nextRequestId = 1;
	private final Vector<Hashtable<String, Object>> orders = new Vector<Hashtable<String, Object>>();

	public MarketBillingService(Context context) {
		this.context = context;
	}

	// For tests only: from now on the buyer pays at checkout
	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	@Override
	public Bundle sendBillingRequest(Bundle request) {
		String method = request.getString("BILLING_REQUEST");
		String packageName = request.getString("PACKAGE_NAME");
		long requestId = nextRequestId++;
		Bundle response = new Bundle();
		response.putInt("RESPONSE_CODE", RESULT_OK);
		response.putLong("REQUEST_ID", requestId);
		if ("REQUEST_PURCHASE".equals(method)) {
			// The checkout page; its buyer answers at once
			Intent checkout = new Intent("com.android.vending.billing.CHECKOUT").putExtra("ITEM_ID", request.getString("ITEM_ID"));
			response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(context, 0, checkout, PendingIntent.FLAG_IMMUTABLE));
			sendResponseCode(packageName, requestId, paid ? RESULT_OK : RESULT_USER_CANCELED);
			if (paid) {
				Hashtable<String, Object> order = new Hashtable<String, Object>();
				order.put("productId", request.getString("ITEM_ID"));
				order.put("purchaseTime", System.currentTimeMillis());
				order.put("purchaseState", 0);
				orders.add(order);
				// For a purchase the market first broadcasts IN_APP_NOTIFY and sends the signed
				// PURCHASE_STATE_CHANGED only after GET_PURCHASE_INFORMATION; here it comes at
				// once.
				sendOrders(packageName, Collections.singletonList(order));
			}
		} else if ("RESTORE_TRANSACTIONS".equals(method)) {
			if (!orders.isEmpty())
				sendOrders(packageName, orders);
			sendResponseCode(packageName, requestId, RESULT_OK);
		}
		return response;
	}

	private void sendResponseCode(String packageName, long requestId, int responseCode) {
		context.sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
				.putExtra("request_id", requestId).putExtra("response_code", responseCode));
	}

	private void sendOrders(String packageName, List<Hashtable<String, Object>> sent) {
		// Unlike the market's data, no nonce, orderId or inapp_signature.
		String signedData = new JSONObject(Collections.singletonMap("orders", new JSONArray(sent))).toString();
		context.sendBroadcast(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED").setPackage(packageName)
				.putExtra("inapp_signed_data", signedData));
	}
}
