package com.google.ads;

import android.content.Context;
import android.widget.RelativeLayout;

// Stand-in for the mobile ads SDK's banner view: an empty layout, no ad service.
public class AdView extends RelativeLayout implements Ad {

    public AdView(final Context context) {
        super(context);
    }
}
