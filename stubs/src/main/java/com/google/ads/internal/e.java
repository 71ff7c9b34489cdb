package com.google.ads.internal;

import java.util.HashMap;

// Stand-in for the mobile ads SDK's ad action: a name ("intent") and its parameters.
public class e {

    public final String action;
    public final HashMap<String, String> params;

    public e(final String action, final HashMap<String, String> params) {
        this.action = action;
        this.params = params;
    }
}
