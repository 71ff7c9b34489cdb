package com.evsavio.android;

import android.content.Context;

// Stand-in for the EvsaVio rewards SDK's entry point: it hands the app id to PCSingleton; no
// rewards service.
public final class EvsaVio {

  public static void initialize(Context context, String appId) {
    PCSingleton.getInstance().appId = appId;
  }
}
