package com.evsavio.android.rewards;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.evsavio.android.PCSingleton;

// Stand-in for the EvsaVio rewards SDK's web view screen: it shows one web view, loads the
// subclass's initial URL on the first resume and after more than reloadAfterMillis away, and
// otherwise tells the subclass the page came back (onWebViewResumed); an error shows as a toast.
// No rewards service.
public abstract class RewardsActivity extends Activity {

  protected final PCSingleton mSingleton = PCSingleton.getInstance();
  private final boolean mFinishOnError;
  private final long mReloadAfterMillis;
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private WebView mWebView;
  private long mPausedAt = 0;

  protected RewardsActivity(boolean finishOnError, long reloadAfterMillis) {
    mFinishOnError = finishOnError;
    mReloadAfterMillis = reloadAfterMillis;
  }

  protected abstract void loadInitialUrl();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mWebView = new WebView(this);
    mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.setWebViewClient(new WebViewClient());
    setContentView(mWebView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    mWebView.onResume();
    if (mPausedAt == 0 || SystemClock.elapsedRealtime() - mPausedAt > mReloadAfterMillis) {
      loadInitialUrl();
    } else {
      onWebViewResumed();
    }
  }

  // The page came back without a reload.
  protected void onWebViewResumed() {
  }

  @Override
  protected void onPause() {
    mPausedAt = SystemClock.elapsedRealtime();
    mWebView.onPause();
    super.onPause();
  }

  protected WebView getWebView() {
    return mWebView;
  }

  protected void notifyWebViewError(String message, Throwable error) {
    Log.e("EvsaVio", message, error);
    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    if (mFinishOnError) {
      finish();
    }
  }

  protected void postIfNotDestroyed(final Runnable runnable) {
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        if (!isDestroyed()) {
          runnable.run();
        }
      }
    });
  }
}
