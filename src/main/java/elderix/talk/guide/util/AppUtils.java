/*
 * Static helpers: string hashing, reversible string encryption, tab creation, localized duration
 * and date formatting, URL encoding, a signature check and building server query strings.
 * encryptString and decryptString are inverses. Each wraps AES bytes in Base64Codec text.
 * buildQueryString reads global state from wikiApplication, LocaleInfo, WikiBilling and the device
 * TelephonyManager. It uses urlEncode and encryptString to append a timestamp token.
 */
package elderix.talk.guide.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import elderix.talk.guide.billing.WikiBilling;
import elderix.talk.guide.ViewIds;
import elderix.talk.guide.LayoutRes;
import elderix.talk.guide.locale.LocaleLanguages;
import elderix.talk.guide.wikiApplication;
import elderix.talk.guide.locale.LocaleInfo;

public final class AppUtils {
	/**
	 * Null maps to -1 and the empty string to 0. Any other string returns its String.hashCode
	 * widened to long, so results stay in int range and may be negative.
	 */
	public static long stringHash(String s) {
		if (s == null)
			return -1L;
		if (s.length() == 0)
			return 0L;
		return s.hashCode();
	}

	/**
	 * Null passes through as null. Otherwise the bytes from AesBlockOps.encrypt are Base64
	 * encoded, and decryptString undoes both steps.
	 */
	public static String encryptString(String s) {
		if (s == null)
			return null;
		return Base64Codec.encode(AesBlockOps.encrypt(s));
	}

	public static TabHost.TabSpec addTab(Activity a, TabHost tabHost, String tag, Intent content, String name) {
		TabHost.TabSpec spec = tabHost.newTabSpec(tag).setContent(content);
		// On API level 4 (DONUT) and above, the indicator is a view inflated from a layout with
		// its title text set. Older releases get a plain text label.
		if (wikiApplication.sdkVersion >= Build.VERSION_CODES.DONUT) {
			View tab = LayoutInflater.from(a).inflate(LayoutRes.tabIndicator, null);
			TextView tv = (TextView) tab.findViewById(ViewIds.tabTitle);
			if (tv != null)
				tv.setText(name);
			spec.setIndicator(tab);
		} else
			spec.setIndicator(name);
		tabHost.addTab(spec);
		return spec;
	}

	/**
	 * Takes a duration in milliseconds and a language id that picks the unit suffixes. Languages
	 * not listed fall back to d/h/m/s.
	 */
	public static String formatDuration(long l, int languageId) {
		String days, hours, minutes, seconds;
		switch (languageId) {
		case LocaleLanguages.LANGUAGE_FRENCH:
		case LocaleLanguages.LANGUAGE_ITALIAN:
			days = "j";
			hours = "h";
			minutes = "m";
			seconds = "s";
			break;
		case LocaleLanguages.LANGUAGE_RUSSIAN:
			days = "д";
			hours = "ч";
			minutes = "м";
			seconds = "с";
			break;
		case LocaleLanguages.LANGUAGE_POLISH:
			days = "d";
			hours = "g";
			minutes = "m";
			seconds = "s";
			break;
		case LocaleLanguages.LANGUAGE_DUTCH:
			days = "d";
			hours = "u";
			minutes = "m";
			seconds = "s";
			break;
		case LocaleLanguages.LANGUAGE_KOREAN:
			days = "일";
			hours = "시간";
			minutes = "분";
			seconds = "초";
			break;
		case LocaleLanguages.LANGUAGE_JAPANESE:
			days = "日";
			hours = "時間";
			minutes = "分";
			seconds = "秒";
			break;
		case LocaleLanguages.LANGUAGE_CHINESE:
			// Chinese uses traditional characters when the country code contains "TW" and
			// simplified ones otherwise.
			if (LocaleInfo.countryCode.contains("TW")) {
				days = "天";
				hours = "小時";
				minutes = "分鐘";
				seconds = "秒";
			} else {
				days = "天";
				hours = "小时";
				minutes = "分钟";
				seconds = "秒";
			}
			break;
		case LocaleLanguages.LANGUAGE_SWEDISH:
			days = "d";
			hours = "t";
			minutes = "m";
			seconds = "s";
			break;
		case LocaleLanguages.LANGUAGE_GERMAN:
			days = "T";
			hours = "Std";
			minutes = "Min";
			seconds = "Sek";
			break;
		default:
			days = "d";
			hours = "h";
			minutes = "m";
			seconds = "s";
		}
		// Milliseconds are rounded up to whole seconds and then split into days, hours, minutes
		// and seconds. For example, 90061500 ms becomes 90062 s, which is 1 day, 1 hour, 1 minute
		// and 2 seconds.
		int time = (int) Math.ceil(l / 1000.0);
		int dd = time / (24 * 3600);
		time %= 24 * 3600;
		int hh = time / 3600;
		time %= 3600;
		int mm = time / 60;
		time %= 60;
		int s = time;
		String dur = "";
		// Zero or negative input leaves every unit at zero or below, so the result is just "-".
		if (l <= 0L)
			dur = "-";
		// show at most the two largest units
		int q = 0;
		// q counts the units written, so the example above gives "1d 1h" and drops minutes and
		// seconds. Zero units are skipped, so 3601 s gives "1h 1s".
		if (dd > 0) {
			dur += dd + days + " ";
			q++;
		}
		if (hh > 0 && q < 2) {
			dur += hh + hours + " ";
			q++;
		}
		if (mm > 0 && q < 2) {
			dur += mm + minutes + " ";
			q++;
		}
		if (s > 0 && q < 2)
			dur += s + seconds + " ";
		// trim removes the trailing space left after the last unit.
		return dur.trim();
	}

	public static String formatDate(long l, String pattern) {
		// Gets the default-locale date-time formatter and casts it to SimpleDateFormat so the
		// caller's pattern replaces its own. format treats the long as milliseconds since the
		// epoch, in the default time zone.
		SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getDateTimeInstance();
		sdf.applyPattern(pattern);
		return sdf.format(l);
	}

	public static Drawable toDrawable(Resources res, Bitmap b) {
		return new BitmapDrawable(res, b);
	}

	public static String urlEncode(String s) {
		try {
			// Form-encodes the string as UTF-8, so spaces become '+'. If UTF-8 is unavailable, it
			// falls back to the single-argument encoder, which uses the platform default charset.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException uex) {
			return URLEncoder.encode(s);
		}
	}

	/**
	 * Finds the package that contains cls and compares its first signature, as a hex char string,
	 * with the embedded string. It returns true only on an exact match, and a package that can't
	 * be found gives false.
	 */
	public static boolean isDebugSigned(Context context, Class<?> cls) {
		try {
			ComponentName comp = new ComponentName(context, cls);
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(comp.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if ("30820317308202d3a00302010202044eaaeeb3300b06072a8648ce3804030500306d310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e3110300e060355040a1307416e64726f69643110300e060355040b1307556e6b6e6f776e311630140603550403130d416e64726f69642044656275673020170d3131313032383138303433355a180f32313131313030343138303433355a306d310b30090603550406130255533110300e06035504081307556e6b6e6f776e3110300e06035504071307556e6b6e6f776e3110300e060355040a1307416e64726f69643110300e060355040b1307556e6b6e6f776e311630140603550403130d416e64726f6964204465627567308201b73082012c06072a8648ce3804013082011f02818100fd7f53811d75122952df4a9c2eece4e7f611b7523cef4400c31e3f80b6512669455d402251fb593d8d58fabfc5f5ba30f6cb9b556cd7813b801d346ff26660b76b9950a5a49f9fe8047b1022c24fbba9d7feb7c61bf83b57e7c6a8a6150f04fb83f6d3c51ec3023554135a169132f675f3ae2b61d72aeff22203199dd14801c70215009760508f15230bccb292b982a2eb840bf0581cf502818100f7e1a085d69b3ddecbbcab5c36b857b97994afbbfa3aea82f9574c0b3d0782675159578ebad4594fe67107108180b449167123e84c281613b7cf09328cc8a6e13c167a8b547c8d28e0a3ae1e2bb3a675916ea37f0bfa213562f1fb627a01243bcca4f1bea8519089a883dfe15ae59f06928b665e807b552564014c3bfecf492a038184000281800d9c1f4f3159d90e71d16cb4cd0336d3504143ba9a9dbd4ccac43acac79da9b186a1051c3e7ccee46e9d0d5d6eac65efabed9022063f6ec03c7ad59be26341781aee317c1f46f87b4e53bcec53907e8c839ad79e1ca6e62a30f31e78324acb7c2bc3c1fe960763c385c576a46ae46ed1f8b31879efd674f0f74923557d79b121300b06072a8648ce3804030500033100302e0215008f92a2c10ec9a9c32736eee9a0309fcfff37441d0215008dae43c0fdd900407c8a8b7ebe0523321478ae62"
					.equals(pinfo.signatures[0].toCharsString())) {
				Log.d("fanapp", "package has been signed with the debug key");
				return true;
			}
			Log.d("fanapp", "package signed with a key other than the debug key");
		} catch (PackageManager.NameNotFoundException e) {
		}
		return false;
	}

	public static String decryptString(String s) {
		if (s == null)
			return null;
		return AesCipher.decrypt(Base64Codec.decode(s));
	}

	public static String buildQueryString(String url) {
		// Only strings that begin with "Command=" get parameters added; any other string comes
		// back unchanged.
		if (url.indexOf("Command=") == 0) {
			// These values are static fields of wikiApplication and are appended without encoding.
			url = url + "&si=" + wikiApplication.sessionId;
			url = url + "&l=" + wikiApplication.language;
			url = url + "&av=" + wikiApplication.appVersion;
			url = url + "&mav=" + wikiApplication.marketAppVersion;
			url = url + "&sn=" + wikiApplication.siteName;
			url = url + "&sw=" + wikiApplication.screenWidth;
			url = url + "&sh=" + wikiApplication.screenHeight;
			url = url + "&sdk=" + wikiApplication.sdkVersion;
			url = url + "&c=" + wikiApplication.channel;
			url = url + "&android=1";
			url = url + "&ngl=1";
			url = url + "&csn=1";
			url = url + "&vulgar=" + (wikiApplication.hideVulgar ? 0 : 1);
			url = url + "&ctry=" + LocaleInfo.countryCode;
			url = url + "&ptc=" + (LocaleInfo.isChineseRegion() ? 1 : 0);
			url = url + "&nua=" + wikiApplication.useCount;
			url = url + "&nav=" + wikiApplication.navigationCount;
			url = url + "&fut=" + wikiApplication.firstUseTime;
			url = url + "&upg=" + (wikiApplication.upgraded ? 1 : 0);
			url = url + "&upgatt=" + (wikiApplication.upgradeAttempted ? 1 : 0);
			url = url + "&pro=" + (wikiApplication.isPro ? 1 : 0);
			TelephonyManager tm = (TelephonyManager) wikiApplication.context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Operator and SIM values use the single-argument URLEncoder, so they are encoded in
			// the platform default charset.
			url = url + "&tmno=" + URLEncoder.encode(tm.getNetworkOperator());
			url = url + "&tmnon=" + URLEncoder.encode(tm.getNetworkOperatorName());
			url = url + "&tmnci=" + URLEncoder.encode(tm.getNetworkCountryIso());
			url = url + "&tmso=" + URLEncoder.encode(tm.getSimOperator());
			url = url + "&tmson=" + URLEncoder.encode(tm.getSimOperatorName());
			url = url + "&tmsci=" + URLEncoder.encode(tm.getSimCountryIso());
			// The phone number and the instance id with " upgrade" added are sent only when
			// billing reports a line number.
			if (WikiBilling.getAttLineNumber() != null)
				url = url + "&pn=" + WikiBilling.getAttLineNumber() + "&instanceId="
						+ URLEncoder.encode(wikiApplication.instanceId + " upgrade");
			TimeZone tz = TimeZone.getDefault();
			// The raw offset is in whole hours, truncated toward zero, so +5:30 gives 5. One hour
			// is added if daylight time is in effect now, so a 3600000 ms raw offset in summer
			// gives 2.
			int offset = (tz.getRawOffset() / 1000 / 60 / 60);
			if (tz.inDaylightTime(new java.util.Date()))
				offset++;
			url = url + "&tz=" + offset;
			url = url + "&aod=" + (wikiApplication.adsOnDemand ? 1 : 0);
			// fbuid is added only when a session helper exists and it has a user id.
			if (wikiApplication.sessionHelper != null && wikiApplication.sessionHelper.getUserId() != null)
				url = url + "&fbuid=" + wikiApplication.sessionHelper.getUserId();
			url = url + "&a_pm=" + urlEncode(android.os.Build.MODEL);
			url = url + "&a_pp=" + urlEncode(android.os.Build.PRODUCT);
			url = url
					+ "&c2dm_rid="
					+ urlEncode(com.google.android.c2dm.C2DMessaging
							.getRegistrationId(wikiApplication.context));
			// ss carries the current time in milliseconds, encrypted and Base64 encoded by
			// encryptString. It is then URL-encoded so any Base64 characters survive the query
			// string.
			String t = java.lang.Long.toString(System.currentTimeMillis());
			url = url + "&ss=" + urlEncode(encryptString(t));
		}
		return url;
	}
}
