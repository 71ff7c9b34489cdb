/*
 * Performs an ad click off the main thread. doInBackground calls the listener's onRevMobAdClicked,
 * when a listener is set, on the background thread before ad.click().
 */
package com.revmob.ads.internal;

import android.os.AsyncTask;

import com.revmob.ads.RevMobAdsListener;

public class AsyncRedirector extends AsyncTask<Void, Void, Void> {
	private Ad ad;
	private RevMobAdsListener listener;
	
	public AsyncRedirector(Ad ad, RevMobAdsListener listener){
        super();
		this.ad = ad;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {}

	@Override
	protected Void doInBackground(Void... params) {
		if(listener!=null) listener.onRevMobAdClicked();
		ad.click();
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {}
}
