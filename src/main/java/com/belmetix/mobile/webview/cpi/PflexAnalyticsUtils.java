/*
 * Sends install-attribution stats requests built from a referrer string. trackInstallWithEnv first
 * sends the raw referrer to /event/referrer/. It then URL-decodes the string, splits it into query
 * parameters and parses utm_source as JSON. When that JSON's "ref" matches, it builds an
 * /event/ins/ URL from three URL-encoded JSON segments in getStatsUrlWithEnv and sends it. Every
 * request goes through fireCpiStatsUrl with the headers from getHeaders, and getEnvUrl picks the
 * base URL anew on each call.
 */
package com.belmetix.mobile.webview.cpi;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.belmetix.mobile.webview.cpi.PflexCPIManager.PflxEnvironment;
import com.belmetix.mobile.webview.utilities.HttpAsyncTask;
import com.belmetix.mobile.webview.utilities.VersionBaseHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PflexAnalyticsUtils{
	
	/**
	 * Log referrer string on the stats server endpoint.
	 */
	private void logReferrerString(String referrerString, Context context, PflxEnvironment pflxEnv){
		// Null or empty strings send nothing; otherwise the whole raw string becomes one encoded
		// path segment after /event/referrer/.
		if(referrerString!=null && !"".equals(referrerString)){
			StringBuilder bldr = new StringBuilder()
									.append(getEnvUrl(pflxEnv))
									.append("/event/referrer/")
									.append(urlEncode(referrerString));			
			fireCpiStatsUrl(bldr.toString(), getHeaders(context));
		}
	}
	/**
	 * Parse URL parameters
	 */
	private Map<String, String> parseURLParameters(String queries){
		Map<String, String> params = new HashMap<String, String>();
		
		// Pairs split on '&', then on '='; "utm_source=abc&x=&y" maps utm_source to abc and both x
		// and y to null, because split drops trailing empty strings; a repeated key keeps its last
		// value.
		String[] parameters = queries.split("&");
        for (String parameter : parameters) {
            String[] keyValue = parameter.split("=");
            if(keyValue.length>1){
            	params.put(keyValue[0], keyValue[1]);
            }else if(keyValue.length==1){
            	params.put(keyValue[0], null);
            }
        }
        return params;
	}
	
	
    /**
     * Fire server side URL.
     */
    public void fireCpiStatsUrl(String url, Map<String, String> pflxHeaders){
    	// A RejectedExecutionException from execute is swallowed, so a request that cannot be
    	// queued is dropped with no log entry and no error for the caller.
    	try{
    		HttpAsyncTask task = new HttpAsyncTask(null);
    		task.execute(url, true, pflxHeaders);
    	}catch (RejectedExecutionException e) {
    		// Eat the exception
		}
                                                        
    }
    
    public String getEnvUrl(PflxEnvironment pflxEnv){
		PflexCPIManager pflexCPIManager = new PflexCPIManager();
	    pflexCPIManager.setEnvironment(pflxEnv);  
	    return pflexCPIManager.getCPIStatsUrl();
    }

    public Map<String, String> getHeaders(Context context){
    	Map<String, String> headers = new HashMap<String, String>();
    	
    	VersionBaseHelper versionBaseHelper = VersionBaseHelper.getInstance(context);
    	
    	headers.put("X-Pflex-Referer", versionBaseHelper.getAppUri(context));
    	headers.put("X-Pflex-Agent", versionBaseHelper.getUserAgent(context));
    	// The User-Agent header comes from a WebView created just for this call, so it is the
    	// device's default WebView agent string.
    	WebView webview = new WebView(context);
    	headers.put("User-Agent", webview.getSettings().getUserAgentString());
    	return headers;
    	
    }
    
    protected String getJsonString(JSONObject json, String key){
    	// null when the key is absent, as the callers check.
    	return json.optString(key, null);
    }
    
    protected Object getJsonValue(JSONObject json, String key){
    	Object obj = null;
    	try {
    		// JSONObject.get throws for an absent key; that is logged and null is returned, which
    		// getStatsUrlWithEnv treats as no displayed offers.
    		obj =  json.get(key);
    	} catch (JSONException e) {
    		Log.e("Stats SDK", "Not able to found key in json object. Key : "+key);			
    	}
    	return obj;
    }
    
    public String getStatsUrl(JSONObject refJson, Context context) throws JSONException{
    	return getStatsUrlWithEnv(refJson, context, PflxEnvironment.ProductionEnvironment);
    }
    	
    public String getStatsUrlWithEnv(JSONObject refJson, Context context, PflxEnvironment pflxEnv) throws JSONException{
    
    	// Example: refJson {"srcid":"42","srctype":"web","oid":"7"} gives an event source with
    	// etype ins, srctype web, the package name and eparent install, offers [{"oid":"42"}] and
    	// info {"oids":["7"]}; with srctype appymail, pid, displayedoffers and oid are ignored and
    	// oids is ["42"].
    	String environmentUrl = getEnvUrl(pflxEnv);
    	/**
    	 * CPI Stats URL string would be
    	 * 
    	 * PflexCPIStatsUrlString/event/ins/EvtSource/DisplayedOffers/EvtInfo
    	 * 
    	 * with EvtSource, DisplayedOffers and EvtInfo each URL encoded.
    	 */

    	
    	String srcId = getJsonString(refJson, "srcid"); 
		String srcType = getJsonString(refJson, "srctype");
    	String ssid = getJsonString(refJson, "ssid");
    	
    	JSONObject evtSourceJsonObject = new JSONObject();
    	
    	/**
    	 * EvtSource JSON data, such as
    	 * { "etype": "ins", "srctype": "...", "appid": "<package name>", "ssid": "...", "pid": "...", "eparent": "install" }
    	 * The "appymail" source type gets no pid.
    	 */
    	
    	evtSourceJsonObject.put("etype", "ins");
    	evtSourceJsonObject.put("srctype", srcType);
    	evtSourceJsonObject.put("appid", context.getPackageName());
    	evtSourceJsonObject.put("eparent", "install");
    	
    	if(ssid!=null){
    		evtSourceJsonObject.put("ssid", ssid);
    	}

    	// A null srctype does not equal "appymail", so it takes the same path as other source
    	// types and can receive a pid.
    	if(!"appymail".equalsIgnoreCase(srcType)){
    		String pid = getJsonString(refJson, "pid");    		
    		if(pid!=null){
	    		evtSourceJsonObject.put("pid", pid);
    		}
    	}
    	
    	/**
    	 * DisplayedOffers is basically JSONArray of JSONObject having key "oid".
    	 * Ex: [{oid: 1234}, {oid: 3333}, {oid:345}]
    	 */
    	JSONArray displayedOffers = new JSONArray();
    	JSONObject orderIdJsonObject = new JSONObject();
    	orderIdJsonObject.put("oid", srcId);
    	displayedOffers.put(orderIdJsonObject);
    	// A displayedoffers value replaces the single srcid entry outright rather than being
    	// merged with it.
    	if(!"appymail".equalsIgnoreCase(srcType)){
    		Object displayedOffersJson = getJsonValue(refJson, "displayedoffers");
    		if(displayedOffersJson!=null){
    			displayedOffers = (JSONArray)displayedOffersJson;
    		}
    	}
    	
    	/**
    	 * EvtInfo is {oids: [...]}, holding the srcid, or the "oid" value
    	 * for source types other than "appymail".
    	 */
    	JSONArray oids = new JSONArray();
    	oids.put(srcId);
    	if(!"appymail".equalsIgnoreCase(srcType)){
    		// oids keeps the srcid default unless an oid field exists, and then it holds only that
    		// oid.
    		if(getJsonString(refJson, "oid")!=null){
	    		oids = new JSONArray();
	    		oids.put(getJsonString(refJson, "oid"));
    		}
    	}
    	
    	JSONObject evtInfoJsonObject = new JSONObject();
    	evtInfoJsonObject.put("oids", oids);
    	
		StringBuilder builder = new StringBuilder();
		builder.append(environmentUrl).append("/event/ins/")
				.append(urlEncode(evtSourceJsonObject.toString()))
				.append("/").append(urlEncode(displayedOffers.toString()))
				.append("/").append(urlEncode(evtInfoJsonObject.toString()));
    	return builder.toString();  
    }

    
    public void trackInstall(String utmSourceStr, Context context) throws JSONException{
    	trackInstallWithEnv(utmSourceStr, context, PflxEnvironment.ProductionEnvironment);
    }
    
    public void trackInstallWithEnv(String utmSourceStr, Context context, PflxEnvironment pflxEnv) throws JSONException{ 
    	// Log original referrer string on server
    	logReferrerString(utmSourceStr, context, pflxEnv);
    	
    	// Decode the raw URL referer string first.
    	utmSourceStr = urlDecode(utmSourceStr);
    	
    	// The referrer endpoint got the string as delivered; parsing uses the decoded text, and a
    	// malformed % sequence makes URLDecoder throw IllegalArgumentException out of this method.
    	Map<String,String> paramsMap = parseURLParameters(utmSourceStr);
    	String utmSource = paramsMap.get("utm_source");
    	
		// utm_source must hold JSON text, for example {"ref":"belmetix","srcid":"42",...}.
		if(utmSource!=null && !"".equals(utmSource) ){
        	// Text that is not a JSON object throws JSONException to the caller.
        	JSONObject refJson = new JSONObject(utmSource);
        	
        	// get throws JSONException when "ref" is missing; the match ignores case, and any
        	// other value ends the call without a request.
        	if("belmetix".equalsIgnoreCase((String)refJson.get("ref"))){
        		
    	    	StringBuilder statsEndpoint = new StringBuilder()
    	                			.append(getStatsUrlWithEnv(refJson, context, pflxEnv));
    	    	
    	        fireCpiStatsUrl(statsEndpoint.toString(), getHeaders(context));                                                 
        	}
        }else{
        	Log.i("Stats SDK", "utm_source string is empty");
        }
    }

	protected String urlDecode(String utmSourceStr) {
    	if(utmSourceStr != null){
    		try {
    			utmSourceStr = URLDecoder.decode(utmSourceStr,
    			          "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			Log.e("Stats SDK", "UTF-8 encoding not supported on device");
    		}
    	}
		return utmSourceStr;
	}
	
    public String urlEncode(String value){
    	// Null passes through; URLEncoder encodes '/', '&' and '=' and turns spaces into '+', so
    	// the result fits in one path segment.
    	if(value != null){
    		try {
    			value = URLEncoder.encode(value,
    			          "UTF-8");
    		} catch (UnsupportedEncodingException e) {
    			Log.e("Stats SDK", "UTF-8 encoding not supported on device");
    		}
    	}
		return value;
    }
    
}
