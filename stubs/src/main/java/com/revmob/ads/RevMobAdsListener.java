package com.revmob.ads;

// Stand-in for the RevMob ad SDK's listener.
public interface RevMobAdsListener {

	void onRevMobAdClicked();
}
