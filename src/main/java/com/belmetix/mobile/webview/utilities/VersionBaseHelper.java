package com.belmetix.mobile.webview.utilities;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Single shared helper for device and app details. Values meant for URLs or the user agent are
 * URL-encoded here.
 */
public class VersionBaseHelper {
	
	/**
	 * The context is not kept, and the instance holds no state.
	 */
	protected VersionBaseHelper(Context context) {
		
	}
	
	private static VersionBaseHelper instance;
	
	public static VersionBaseHelper createInstance(Context context) {
		// Once created, the same instance is returned whatever context is passed later.
		if (instance == null) {			
			instance = new VersionBaseHelper(context);
		}
		return instance;
	}
	
	public static VersionBaseHelper getInstance(Context context) {
		if (instance == null) {			
			instance = createInstance(context);
		}
		if(instance == null) {
			throw new IllegalStateException();
		}
		return instance;
	}
	
	/**
	 * Retrieves the API level of the Android OS, falling back to
	 * Build.VERSION.SDK when SDK_INT is not available.
	 * @return the Android SDK level as a string
	 */
	public String getAndroidOsSdkVersionCode() {
		int currentVersionApiLevel;
        try {
            // The field is read by reflection so the code still runs where SDK_INT is absent.
            // Because the field is static, the object argument is ignored.
            currentVersionApiLevel = android.os.Build.VERSION.class.getField("SDK_INT").getInt(android.os.Build.VERSION.class);
        } catch (NoSuchFieldException nsfEx) {
        	currentVersionApiLevel = -1;
            Log.i("Belmetix SDK", "Current version of android doesn't support android.os.Build.VERSION.SDK_INT ", nsfEx);
        } catch (IllegalAccessException iaEx) {
        	currentVersionApiLevel = -1;
            Log.e("Belmetix SDK", "Current version of android doesn't support android.os.Build.VERSION.SDK_INT ", iaEx);
        }
        String androidSdkVersionCode;
        // -1 marks that SDK_INT could not be read, and the older string field is used instead.
        if(currentVersionApiLevel != -1) {
            androidSdkVersionCode = Integer.toString(currentVersionApiLevel);
        } else {
            androidSdkVersionCode = android.os.Build.VERSION.SDK;
        }
		return androidSdkVersionCode; 
	}

	/**
	 * Retrieves the version number of the Android OS. 
	 * It is used in constructing the user agent string
	 * @return the URL-encoded Android version in string
	 */
	public String getAndroidOsVersion() {
		String androidVersion = android.os.Build.VERSION.RELEASE;
		return urlEncode(androidVersion);
	}
	
	/**
	 * @param context
	 * @return the file URI of the app's icon saved on device, or null on failure
	 */
	public String getAppIconPath(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		File appIconFile = null;
		try {
			appIconFile = new File(context.getFilesDir(), "PflxAppIcon.png");
			// The icon is written only on the first call. Later calls reuse the file even if the
			// app icon has changed.
			if(!appIconFile.exists()) {
				PackageManager pm = context.getPackageManager();
				ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
				Drawable appDrawable = pm.getApplicationIcon(ai);

				Bitmap appIcon = ((BitmapDrawable)appDrawable).getBitmap(); 
				FileOutputStream fos = new FileOutputStream(appIconFile);
				// PNG is lossless, so the quality value 100 is ignored.
				appIcon.compress(CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			}
		}
		catch (NameNotFoundException e) {
			Log.e("Belmetix SDK", "Not able to found application icon", e);
			appIconFile = null;
		}
		catch (IOException e) {
			Log.e("Belmetix SDK", "Not able to found application icon", e);
			// a partly written icon would pass the exists() check of later calls
			appIconFile.delete();
			appIconFile = null;
		}
		catch (ClassCastException e) {
			// an icon that is not a bitmap, such as an adaptive icon
			appIconFile = null;
		}
		
		String absoluteIconPath = appIconFile == null? null : appIconFile.getAbsolutePath();
        return absoluteIconPath == null? null : "file://" + absoluteIconPath.toString();
    }
	
	/**
	 * @return The name or the label of the application.
	 */
	public String getAppName(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		CharSequence appNameCS = null;		
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), 0);
			appNameCS = pm.getApplicationLabel(ai);
		}
		catch (NameNotFoundException e) {
			Log.e("Belmetix SDK", "Not able to found application name", e);
		}
		
		return (appNameCS != null ? appNameCS.toString() : null);
	}

	/**
	 * @param context
	 * @return The URI of the application. 
	 */
	public String getAppUri(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		String appName = getAppName(context);
		return String.format("app://%s/%s/%s", appName == null ? null : urlEncode(appName), this.getAppVersionCode(context), this.getAppVersionName(context));
	}
	
	/**
	 * Returns the version code of the application (app) 
	 * @param context
	 * @return version code of the application
	 */
	public int getAppVersionCode(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		// -1 is returned when the package info cannot be read.
		int versionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (NameNotFoundException e) {
			Log.e("Belmetix SDK", "Application Version Code not found", e);
		} 
		return versionCode;
	}
	
	/**
	 * Returns the version name of the application (app) 
	 * @param context
	 * @return versionName of the application
	 */
	public String getAppVersionName(Context context) {
		if (context == null) {
			throw new IllegalArgumentException();
		}
		String versionName = null;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (NameNotFoundException e) {
			Log.e("Belmetix SDK", "Application Version Name not found", e);
		} 
		// urlEncode passes null through, so a missing version name returns null.
		return urlEncode(versionName);
	}
	
	/**
	 * Retrieves the brand of the device. It is used in 
	 * constructing the user agent string
	 * @return the brand of the device in string
	 */
	public String getDeviceCarrier() {
		// A null brand yields "" so the user agent never contains "null".
		return android.os.Build.BRAND !=null ? urlEncode(android.os.Build.BRAND) : "" ;
	}
	
	/**
	 * Retrieves the model of the device. It is used in constructing
	 * the user agent string
	 * @return the model of the device in string
	 */
	public String getDeviceModel() {
		return android.os.Build.MODEL!=null ? urlEncode(android.os.Build.MODEL) : ""; 
	}
	
	/**
	 * Retrieves the locale on the device
	 * @param context
	 * @return the locale on the device in string 
	 */
	public String getLocale(Context context) {
		if(context==null){
			throw new IllegalArgumentException("context is null");
		}
		return context.getResources().getConfiguration().locale.toString();
	}
	
	/**
	 * Constructs the user agent string with Android operating system 
	 * version, device model, brand and locale of the device
	 * @param context 
	 * @return the detailed user agent string for the device
	 */
	public String getUserAgent(Context context) {
		// Model, brand and OS version are URL-encoded, but the locale is not. A model "X 1"
		// appears as "device=X+1".
		return String.format("os=Android %s; device=%s; carrier=%s; language=%s; sdk=android;",this.getAndroidOsVersion(), this.getDeviceModel(), this.getDeviceCarrier(), this.getLocale(context));
	}
	
	/**
	 * Returns null for null input, and the input unchanged if UTF-8 is unsupported.
	 */
	protected String urlEncode(String s) {
		try {
			if(s!=null) {
				s = URLEncoder.encode(s, "UTF-8");
			} 
		} 
		catch (UnsupportedEncodingException e) {
			Log.d("Belmetix SDK", "UTF-8 encoding not supported on device");
		} 
		return s;
	}
}
