/*
 * Groups the objects that belong to one ad: app state, the ad, its typed forms, the unit id, the
 * activity, the application context, the container and the ad type. Each is wrapped in an i.b, i.c
 * or i.d holder that is built with this instance and a string name. The static factory derives
 * these values from an Ad, an Activity, an optional container and an optional size. a() and b()
 * answer from the ad-type holder.
 */
package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.util.i;

public class m extends i {

    /**
     * Created without an initial value, unlike the holders filled in the constructor.
     */
    public final i.c<AdListener> j = new i.c(this, "adListener");
    public final i.b<Ad> f;
    public final i.b<AdView> g;
    public final i.b<InterstitialAd> h;
    public final i.b<com.google.ads.internal.h> i;
    public final i.b<l> a;

    /**
     * Always the opposite of b().
     */
    public boolean a() {
        return !this.b();
    }

    public boolean b() {
        // Reads the value from the adType holder and returns that value's a() result.
        return this.i.a().a();
    }

    public final i.b<String> b;
    public final i.d<Activity> c;
    public final i.b<Context> d;
    public final i.b<ViewGroup> e;

    public m(
        final l appState,
        final Ad ad,
        final AdView adView,
        final InterstitialAd interstitialAd,
        final String adUnitId,
        final Activity activity,
        final Context context,
        final ViewGroup viewGroup,
        final com.google.ads.internal.h adType) {
        this.a = new i.b(this, "appState", appState);
        this.f = new i.b(this, "ad", ad);
        this.g = new i.b<>(this, "adView", adView);
        this.i = new i.b<>(this, "adType", adType);
        this.b = new i.b<>(this, "adUnitId", adUnitId);
        this.c = new i.d<>(this, "activity", activity);
        this.h = new i.b<>(this, "interstitialAd", interstitialAd);
        this.e = new i.b<>(this, "bannerContainer", viewGroup);
        this.d = new i.b<>(this, "applicationContext", context);
    }

    /**
     * adUnitId and activity must be non-null because both are dereferenced. The ad is stored as
     * view or interstitial only when its type matches, otherwise null.
     */
    public static m a(final Ad ad, final String adUnitId, final Activity activity, final ViewGroup viewGroup, final AdSize adSize) {
        // Passing an AdView fills adView and leaves interstitialAd null, and an InterstitialAd
        // does the reverse. The unit id is trimmed, so " abc " becomes "abc". A null adSize picks
        // h.a; otherwise the type comes from the size and the application context.
        return new m(
            l.a(),
            ad,
            (ad instanceof AdView) ?(AdView)ad : null,
            (ad instanceof InterstitialAd) ?(InterstitialAd)ad : null,
            adUnitId.trim(),
            activity,
            activity.getApplicationContext(),
            viewGroup,
            (adSize == null) ? com.google.ads.internal.h.a : com.google.ads.internal.h.a(adSize, activity.getApplicationContext()));
    }
}
