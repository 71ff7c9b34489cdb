package com.google.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;

// Stand-in for the mobile ads SDK's activity that carries out an ad's action: the "intent" action
// opens its "u" URI, then the activity finishes.
public class AdActivity extends Activity {

    public static void launchAdActivity(final com.google.ads.internal.d adContext, final com.google.ads.internal.e action) {
        final Activity activity = adContext.getActivity();
        if (activity == null) {
            return;
        }
        final Intent intent = new Intent(activity, AdActivity.class);
        intent.putExtra("action", action.action);
        intent.putExtra("params", action.params);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final HashMap<?, ?> params = (HashMap<?, ?>) getIntent().getSerializableExtra("params");
        if ("intent".equals(getIntent().getStringExtra("action")) && params != null && params.get("u") != null) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) params.get("u"))));
        }
        finish();
    }
}
