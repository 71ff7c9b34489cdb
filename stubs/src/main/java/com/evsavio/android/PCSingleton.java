package com.evsavio.android;

import com.evsavio.android.net.URIUtils;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

// Stand-in for the EvsaVio rewards SDK's shared state: it gives the shop URL (a plain address,
// with the app id and source id as its query) once EvsaVio.initialize has run. No rewards service.
public final class PCSingleton {

  public interface ShopInitializationHandler {
    // shopUrl is null when initialization failed; error then tells why.
    void onShopInitialized(String shopUrl, Throwable error);
  }

  public static final String SHOP_URL = "http://shop.evsavio.example/shop";

  private static final PCSingleton instance = new PCSingleton();

  String appId = null;

  public static PCSingleton getInstance() {
    return instance;
  }

  public void initializeShop(String sourceId, ShopInitializationHandler handler) {
    if (appId == null) {
      handler.onShopInitialized(null, new IllegalStateException("EvsaVio.initialize was not called"));
      return;
    }
    List<NameValuePair> params = new LinkedList<NameValuePair>();
    params.add(new BasicNameValuePair("appId", appId));
    if (sourceId != null) {
      params.add(new BasicNameValuePair("sourceId", sourceId));
    }
    handler.onShopInitialized(URIUtils.appendQuery(URI.create(SHOP_URL), URIUtils.buildQuery(params, true)).toString(), null);
  }
}
