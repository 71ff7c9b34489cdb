/*
 * Shows a shop page in the rewards web view. loadInitialUrl asks mSingleton for a shop URL using
 * the intent's sourceId. Inside postIfNotDestroyed it then either reports the error or calls
 * loadShopUrl, which adds the app package as a query parameter before loading. Each time the web
 * view resumes, the page is sent a reset trigger.
 */
package com.evsavio.android.rewards;

import android.webkit.WebView;

import com.evsavio.android.PCSingleton.ShopInitializationHandler;
import com.evsavio.android.net.URIUtils;

import java.net.URI;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopActivity extends RewardsActivity {

  public static final String EXTRA_SOURCE_ID = "sourceId";

  public ShopActivity() {
    super(false, 15 * 60 * 1000L);
  }

  final void loadShopUrl(String shopUrlString) {
    String shopUrl;
    try {
      URI shopUri = URI.create(shopUrlString);
      // URI.create throws on malformed text; that, a relative or opaque URL, or a failure while
      // adding the query is reported through notifyWebViewError, and nothing is loaded.
      if (!shopUri.isAbsolute() || shopUri.isOpaque()) {
        throw new IllegalArgumentException(
            "Shop URL must be absolute and non-opaque");
      }
      List<NameValuePair> extraParams = new LinkedList<NameValuePair>();
      extraParams.add(new BasicNameValuePair("package", getPackageName()));
      shopUri = URIUtils.appendQuery(shopUri,
          URIUtils.buildQuery(extraParams, true));
      shopUrl = shopUri.toString();
    } catch (Throwable t) {
      notifyWebViewError("Error constructing URL", t);
      return;
    }
    getWebView().loadUrl(shopUrl);
  }

  private void triggerReset() {
    WebView webView = getWebView();
    // A javascript: URL runs PC.trigger('reset') in whatever page the web view currently holds.
    webView.loadUrl("javascript: PC.trigger('reset')");
  }

  @Override
  protected void loadInitialUrl() {
    String sourceId = getIntent().getStringExtra(EXTRA_SOURCE_ID);
    mSingleton.initializeShop(sourceId, new ShopInitializationHandler() {
      @Override
      public void onShopInitialized(final String shopUrl,
          final Throwable error) {
        postIfNotDestroyed(new Runnable() {
          @Override
          public void run() {
            // A null URL means initialization failed, and error is passed on as the cause.
            if (shopUrl == null) {
              notifyWebViewError("Error retrieving shop URL", error);
            } else {
              loadShopUrl(shopUrl);
            }
          }
        });
      }
    });
  }

  @Override
  protected void onWebViewResumed() {
    super.onWebViewResumed();
    triggerReset();
  }
}
