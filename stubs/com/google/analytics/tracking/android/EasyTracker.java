/*
 * Stand-in for Google Analytics v3's EasyTracker, which can't be had here: the app's one logging
 * Tracker, told when each activity starts and stops.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker extends Tracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	private EasyTracker() {
		super("app");
	}

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	/**
	 * Only logs; the library reports the screen to Analytics.
	 */
	public void activityStart(Activity activity) {
		Log.i("Analytics", "start " + activity.getClass().getSimpleName());
	}

	public void activityStop(Activity activity) {
		Log.i("Analytics", "stop " + activity.getClass().getSimpleName());
	}
}
