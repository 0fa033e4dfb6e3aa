/*
 * Stand-in for Google Analytics v3's GoogleAnalytics, which can't be had here: it hands out a
 * logging Tracker for each tracking id.
 */
package com.google.analytics.tracking.android;

import android.content.Context;

public class GoogleAnalytics {

	private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

	public static GoogleAnalytics getInstance(Context context) {
		return INSTANCE;
	}

	public Tracker getTracker(String trackingId) {
		// A new Tracker on each call; the library reuses one per id.
		return new Tracker(trackingId);
	}
}
