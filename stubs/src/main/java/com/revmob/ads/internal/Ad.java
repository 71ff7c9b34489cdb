package com.revmob.ads.internal;

// Stand-in for the RevMob ad SDK's ad: no ad service, so a click leads nowhere.
public class Ad {

	public void click() {
	}
}
