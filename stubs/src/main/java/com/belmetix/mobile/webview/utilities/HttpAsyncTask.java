package com.belmetix.mobile.webview.utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

// Stand-in for the Belmetix SDK's HTTP task: it fires a GET off the main thread. Its parameters
// are the URL, whether to follow redirects, and the request headers; its result is the response
// code, or -1 when the request failed.
public class HttpAsyncTask extends AsyncTask<Object, Void, Integer> {
	
	// The context is not needed here; the stats utility passes null.
	public HttpAsyncTask(Context context) {
		super();
	}
	
	@Override
	@SuppressWarnings("unchecked")
	protected Integer doInBackground(Object... params) {
		String url = (String) params[0];
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setInstanceFollowRedirects((Boolean) params[1]);
			Map<String, String> headers = (Map<String, String>) params[2];
			if(headers != null) {
				for(Map.Entry<String, String> header : headers.entrySet()) {
					if(header.getValue() != null) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
				}
			}
			return conn.getResponseCode();
		} catch(IOException e) {
			Log.e("Belmetix SDK", "Not able to fire " + url + " " + e.getMessage());
			return -1;
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
	}
}
