package com.belmetix.mobile.webview.utilities;

// Stand-in for the Belmetix SDK's app details: the sub-source id and publisher id the app was
// set up with.
public class AppInfo {
	
	private String subSourceId;
	private String pid;
	
	public AppInfo(String subSourceId, String pid) {
		this.subSourceId = subSourceId;
		this.pid = pid;
	}
	
	public String getSubSourceId() {
		return subSourceId;
	}
	
	public String getPid() {
		return pid;
	}
}
