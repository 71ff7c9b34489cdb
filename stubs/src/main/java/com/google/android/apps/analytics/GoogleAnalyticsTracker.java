package com.google.android.apps.analytics;

import java.util.Vector;

// Stand-in for the analytics tracker: no network; it keeps the page views and events it is given
// in memory, where tests can read them.
public class GoogleAnalyticsTracker {

	public static final class Event {
		public final String category;
		public final String action;
		public final String label;
		public final int value;

		Event(String category, String action, String label, int value) {
			this.category = category;
			this.action = action;
			this.label = label;
			this.value = value;
		}
	}

	private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

	public final Vector<String> pageViews = new Vector<String>();
	public final Vector<Event> events = new Vector<Event>();

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}

	public void trackEvent(String category, String action, String label, int value) {
		events.add(new Event(category, action, label, value));
	}

	public void trackPageView(String page) {
		pageViews.add(page);
	}

	// With no network the hits stay in the lists.
	public void dispatch() {
	}
}
