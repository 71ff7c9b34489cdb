package com.belmetix.mobile.webview.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.belmetix.mobile.webview.utilities.AppInfo;

// Stand-in for the Belmetix SDK's ad manager: it gives the app details, read from the
// manifest's application meta-data "belmetix.ssid" and "belmetix.pid" (null when absent). No ad
// service.
public class AdManager {
	
	private static AdManager instance;
	private AppInfo appInfo;
	
	private AdManager(AppInfo appInfo) {
		this.appInfo = appInfo;
	}
	
	public static synchronized AdManager getAdManagerInstance(Context context) {
		if(instance == null) {
			Bundle metaData = null;
			try {
				ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
				metaData = ai.metaData;
			} catch(PackageManager.NameNotFoundException e) {
			}
			instance = new AdManager(metaData == null ? new AppInfo(null, null)
					: new AppInfo(metaData.getString("belmetix.ssid"), metaData.getString("belmetix.pid")));
		}
		return instance;
	}
	
	public AppInfo getAppInfo() {
		return appInfo;
	}
}
