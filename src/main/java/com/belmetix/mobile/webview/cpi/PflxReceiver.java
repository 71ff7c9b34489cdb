/*
 * Handles a broadcast carrying a "referrer" extra by passing it to
 * PflexAnalyticsUtils.trackInstall. It then hands the same context and intent to further receivers
 * named in this receiver's manifest meta-data. Tracking failures of any Exception type are only
 * logged, so forwarding still runs after a parse error. Each forwarded receiver is created by
 * reflection and its onReceive is called directly, on this thread.
 */
package com.belmetix.mobile.webview.cpi;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.Set;

import org.json.JSONException;

public class PflxReceiver extends BroadcastReceiver {

	/** 
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		/** 
		 * Fetch referer from "Intent"
		 */
		Bundle extras = intent.getExtras();
		// Missing extras count as a missing referrer, so nothing is tracked or forwarded and only
		// a log line is written.
		String referrer = extras != null ? extras.getString("referrer") : null;  

		if (referrer != null && !"".equals(referrer)){
			
			Log.i("Stats SDK", "Referer string processed is : "+referrer);
			
			/** 
			 * Track CPI Stats Url for Installation & Set Header Details
			 */
			PflexAnalyticsUtils analyticsUtil = new PflexAnalyticsUtils();
			
			try {
				analyticsUtil.trackInstall(referrer, context);
			} catch (JSONException e) {
				Log.e("Stats SDK", "Not able to process referer ", e);
			}catch (Exception e) {
				Log.e("Stats SDK", "Not able to process referer ", e);
			}
			
			/** 
			 * Forward Referer String to other receivers listed in this receiver's meta-data in 'AndroidManifest.xml' file
			 */
			try{
			int flag = PackageManager.GET_META_DATA;
		    PackageManager pm = context.getPackageManager();
		    ComponentName cn = new ComponentName(context, "com.belmetix.mobile.webview.cpi.PflxReceiver");
		    ActivityInfo ai = pm.getReceiverInfo(cn, flag);
		    Bundle b = ai.metaData;

		    // Each meta-data value must name a BroadcastReceiver class with a public no-argument
		    // constructor; a failing entry, or no meta-data at all, stops forwarding there and is
		    // logged below.
		    Set<String> s = b.keySet();
	            for(Object a :s){

	        	String className = b.getString((String)a);
				BroadcastReceiver newInstance = (BroadcastReceiver)Class.forName(className).newInstance();
				newInstance.onReceive(context, intent);

				Log.i("Stats SDK", "Pass referer to "+className);
	            }

			}catch(Exception e){
				Log.i("Stats SDK", "Not able to pass referer " + e.getMessage());
			}
		}else{
			Log.i("Stats SDK", "Referrer string is empty");
		}
	}
}
