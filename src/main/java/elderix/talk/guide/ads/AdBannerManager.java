package elderix.talk.guide.ads;

import android.app.Activity;
import android.app.ListActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

import elderix.talk.guide.wikiApplication;

/**
 * Places the banner ad at the foot of a screen and shows the full-screen ads. Users who have
 * upgraded see none.
 */
public final class AdBannerManager
{
	/**
	 * Ad settings the screens read: the chances are percentages, the others ids.
	 */
	public static int adWhirlChance = 0;
	/**
	 * A chance of 30 shows an ad when the clock's milliseconds end in 00 to 29; 0 never shows one,
	 * and 100 or more always does.
	 */
	public static int moPubChance = 0;
	public static int moPubTabChance = 0;
	public static int smartWallTabChance = 0;
	public static int googleImagesType = 0;
	public static int inMobiChance = 0;
	public static int chartBoostChance = 0;
	public static int revMobChance = 0;
	public static int smartWallChance = 0;
	/**
	 * The ad unit of every full-screen ad that showFullScreenAd creates.
	 */
	public static String adUnitId = "TALKGUIDE_AD_UNIT";
	
	private final Activity activity;
	private AdWhirlLayout adWhirlLayout = null;
	
	public AdBannerManager(final Activity activity)
	{
		this.activity = activity;
	}
	
	// Either screen may be null; the banner goes into the content of the one given
	public final void loadBanner(final Activity screen, final ListActivity listScreen)
	{
		// The plain screen wins when both are given.
		final Activity host = (screen != null) ? screen : listScreen;
		// An upgraded user loses a banner already placed, not only the chance of a new one.
		if(wikiApplication.isPro())
		{
			this.destroy();
			return;
		}
		// One banner per manager: a second call while one is placed adds nothing.
		if((host == null) || (this.adWhirlLayout != null))
			return;
		
		final ViewGroup content = (ViewGroup) host.findViewById(android.R.id.content);
		final float density = host.getResources().getDisplayMetrics().density;
		this.adWhirlLayout = new AdWhirlLayout(host);
		this.adWhirlLayout.setAdWhirlInterface(new AdWhirlListener(this.adWhirlLayout, host, host.getApplicationContext()));
		// Sizes in pixels: at density 2.0 they are 100 and 640; the cast drops fractions, so 1.33
		// gives 66 and 425.
		this.adWhirlLayout.setOnHierarchyChangeListener(new AdImageScaler(this, (int) (50 * density), (int) (320 * density)));
		// Bottom gravity in the content frame lays the banner over the foot of the screen's own
		// views.
		content.addView(this.adWhirlLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}
	
	public final void destroy()
	{
		if(this.adWhirlLayout != null)
		{
			final ViewGroup parent = (ViewGroup) this.adWhirlLayout.getParent();
			if(parent != null)
				parent.removeView(this.adWhirlLayout);
			// Cleared so that the next loadBanner builds and places a new banner.
			this.adWhirlLayout = null;
		}
	}
	
	// force skips the chance check
	public final void showInterstitialAd(final boolean force)
	{
		// 100 always passes, since the clock's milliseconds modulo 100 lie in 0 to 99.
		showFullScreenAd(this.activity, force ? 100 : inMobiChance);
	}
	
	public static void showChartBoostAd(final Activity activity)
	{
		showFullScreenAd(activity, chartBoostChance);
	}
	
	public static void showRevMobAd(final Activity activity)
	{
		showFullScreenAd(activity, revMobChance);
	}
	
	public static void showSmartWallAd()
	{
		// Without the push object nothing shows, whatever smartWallChance is.
		if(!wikiApplication.isPro() && (wikiApplication.airpush != null) &&
		   (System.currentTimeMillis() % 100 < smartWallChance))
			wikiApplication.airpush.startSmartWallAd();
	}
	
	private static void showFullScreenAd(final Activity activity, final int chance)
	{
		if(!wikiApplication.isPro() && (System.currentTimeMillis() % 100 < chance))
		{
			final InterstitialAd ad = new InterstitialAd(activity, adUnitId);
			ad.loadAd(new AdRequest());
			ad.show();
		}
	}
}
