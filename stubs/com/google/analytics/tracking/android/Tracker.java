/*
 * Stand-in for Google Analytics v3's Tracker, which can't be had here: it logs each event it is
 * sent instead of sending it anywhere.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Log.i("Analytics", mTrackingId + ": " + params);
	}
}
