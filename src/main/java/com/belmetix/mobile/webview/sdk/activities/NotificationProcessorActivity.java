/*
 * Reports an ad offer's click and, later, its install. On creation it reads the "packageName",
 * "oid", "displayedoffers" and "appurl" extras from the launching intent. It then sends a "clksdk"
 * event, registers a receiver for package-added broadcasts and opens "appurl". When an install of
 * the same package arrives while the activity is alive, the receiver sends an "inspub" event. Both
 * event URLs have the shape envUrl + "/event/<type>/" + three urlEncode'd JSON segments: event
 * data, the displayed-offers array and a user object holding the single oid. onDestroy removes the
 * receiver, so no install is reported after that.
 */
package com.belmetix.mobile.webview.sdk.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.belmetix.mobile.webview.cpi.PflexAnalyticsUtils;
import com.belmetix.mobile.webview.cpi.PflexCPIManager.PflxEnvironment;
import com.belmetix.mobile.webview.sdk.AdManager;
import com.belmetix.mobile.webview.utilities.AppInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationProcessorActivity extends Activity {
	
	/**
	 * Both sendClickSdkTrackEvent and registerReceiver add to this list, so onCreate must create
	 * it before calling either.
	 */
	private List<String> trackedAppsFromIntent;
	private PflexBroadcastReceiver installReceiver;
	
	/**
	 * For a package-added intent whose data is "package:com.example.app", the scheme-specific part
	 * is "com.example.app"; an intent without data yields null.
	 */
	protected String getPackageName(Intent intent) {
		Uri uri = intent.getData();
        String packageName = uri != null ? uri.getSchemeSpecificPart() : null;
        return packageName;
	}
	
	protected void launchAppMarketPage() {
		// The activity must be started with extras, since getExtras() is dereferenced directly
		// here and in the other extra readers.
		String appurl = getIntent().getExtras().getString("appurl");
		// A missing or empty URL only logs, and the activity stays open with its receiver still
		// registered.
		if(appurl == null || "".equals(appurl)) {
			Log.i("Belmetix SDK", "Not able to launch market page for app as appurl is empty");
		} else {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(appurl));
			startActivity(intent);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackedAppsFromIntent = new ArrayList<String>();
		// The click is sent and the receiver registered before the market page opens, so an
		// install that follows the visit can be caught.
		sendClickSdkTrackEvent();
		registerReceiver();
		launchAppMarketPage();
	}
	
	class PflexBroadcastReceiver extends BroadcastReceiver {
		private String packageName;
		private String oid;
		private String displayedOffersJson;
		
		/**
		 * The values come from the launching intent's extras and are fixed for the life of the
		 * receiver.
		 */
		public  PflexBroadcastReceiver(String packageName, String oid, String displayedOffersJson) {
			super();
			this.packageName = packageName;
			this.oid = oid;
			this.displayedOffersJson = displayedOffersJson;
		}

		private String createInsPubEventUrl(Context context, String packageName, PflexAnalyticsUtils pflxAnalyticsUtils) {
			String urlStr = null;
			try {
				String envUrl = pflxAnalyticsUtils.getEnvUrl(PflxEnvironment.ProductionEnvironment);								
				AdManager am = AdManager.getAdManagerInstance(getApplication()); 
				AppInfo appInfo = am.getAppInfo();
				JSONObject edataJson = new JSONObject();
				edataJson.put("etype", "inspub");
				edataJson.put("srctype", "notification");
				edataJson.put("appid", packageName);
				edataJson.put("eparent", "install");
				edataJson.put("ssid", appInfo.getSubSourceId());
				edataJson.put("pid", appInfo.getPid());
				
				// displayedOffersJson must be JSON array text such as "[...]"; object text like
				// "{}" throws JSONException, and the method then returns null.
				JSONArray viewdataJson = new JSONArray(displayedOffersJson);
				JSONArray oidsArr = new JSONArray();
				oidsArr.put(oid);
				JSONObject userdataJson = new JSONObject();
				userdataJson.put("oids", oidsArr);				
				urlStr = envUrl + "/event/inspub/" +
						pflxAnalyticsUtils.urlEncode(edataJson.toString()) + "/" +
						pflxAnalyticsUtils.urlEncode(viewdataJson.toString()) + "/" +
						pflxAnalyticsUtils.urlEncode(userdataJson.toString());
				
			} catch(JSONException jsonEx) {
				Log.e("Belmetix SDK", "Not able to create json url for inspub " + jsonEx.getMessage());
			}
			return urlStr;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String packageName = getPackageName(intent);
			// Every package-added broadcast on the device reaches this receiver, so only the
			// offered package is reported.
			if(this.packageName.equals(packageName)) {
				Log.i("Belmetix SDK", "Received the message with package name: " + packageName);
				PflexAnalyticsUtils pflxAnalyticsUtils = new PflexAnalyticsUtils();
				String urlStr = createInsPubEventUrl(context, packageName, pflxAnalyticsUtils);
				Map<String, String> headers = pflxAnalyticsUtils.getHeaders(context);
				// No request is made when the JSON could not be built or no headers are available.
				if(urlStr != null && headers != null) {
					pflxAnalyticsUtils.fireCpiStatsUrl(urlStr, headers);
				}
			}
		}
	}
	
	protected void registerReceiver() {
		String packageName = getIntent().getExtras().getString("packageName");
		trackedAppsFromIntent.add(packageName);
		String displayedOffersJson = getIntent().getExtras().getString("displayedoffers");
		String oid = getIntent().getExtras().getString("oid");
		// Package-added broadcasts carry "package:" data URIs, and a filter matches intents with
		// data only if it lists their scheme.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");	
		installReceiver = new PflexBroadcastReceiver(packageName, oid, displayedOffersJson);
		registerReceiver(installReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		// This pairs with the registration made in onCreate.
		unregisterReceiver(installReceiver);
		super.onDestroy();
	}
	
	/**
	 * This builds the same three segments as createInsPubEventUrl, with etype "clksdk" and the
	 * "/event/clksdk/" path, and returns null on malformed offers JSON.
	 */
	private String createSendClickSdkEventUrl(Context context, String packageName, String displayedOffersJson, String oid, PflexAnalyticsUtils pflxAnalyticsUtils) {
		String urlStr = null;
		try {
			String envUrl = pflxAnalyticsUtils.getEnvUrl(PflxEnvironment.ProductionEnvironment); 
			AdManager am = AdManager.getAdManagerInstance(getApplication()); 
			AppInfo appInfo = am.getAppInfo();
			JSONObject edataJson = new JSONObject();
			edataJson.put("etype", "clksdk");
			edataJson.put("srctype", "notification");			
			edataJson.put("appid", packageName);
			edataJson.put("eparent", "install");
			edataJson.put("ssid", appInfo.getSubSourceId());
			edataJson.put("pid", appInfo.getPid());
			
			JSONArray viewdataJson = new JSONArray(displayedOffersJson);
			JSONArray oidsArr = new JSONArray();
			oidsArr.put(oid);
			JSONObject userdataJson = new JSONObject();
			userdataJson.put("oids", oidsArr);				
			urlStr = envUrl + "/event/clksdk/" +
					pflxAnalyticsUtils.urlEncode(edataJson.toString()) + "/" +
					pflxAnalyticsUtils.urlEncode(viewdataJson.toString()) + "/" +
					pflxAnalyticsUtils.urlEncode(userdataJson.toString());			
			
		} catch(JSONException jsonEx) {
			Log.e("Belmetix SDK", "Not able to create json url for clksdk " + jsonEx.getMessage());
		}
		return urlStr;
	}
	
	/**
	 * onCreate calls this, so each creation of the activity sends one click event.
	 */
	protected void sendClickSdkTrackEvent() {
		String packageName = getIntent().getExtras().getString("packageName");
		trackedAppsFromIntent.add(packageName);
		String displayedOffersJson = getIntent().getExtras().getString("displayedoffers");
		String oid = getIntent().getExtras().getString("oid");
		PflexAnalyticsUtils pflxAnalyticsUtils = new PflexAnalyticsUtils();
		String urlStr = createSendClickSdkEventUrl(getApplicationContext(), packageName, displayedOffersJson, oid, pflxAnalyticsUtils);
		Map<String, String> headers = pflxAnalyticsUtils.getHeaders(getApplicationContext());
		if(urlStr != null && headers != null) {
			pflxAnalyticsUtils.fireCpiStatsUrl(urlStr, headers);
		}
	}
}
