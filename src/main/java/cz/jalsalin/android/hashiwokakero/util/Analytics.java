/*
 * Wraps the analytics tracker for one-off events. The three-argument form forwards a null label.
 * The four-argument form builds an event with no value and sends it through the tracker that
 * EasyTracker.getInstance returns.
 */
package cz.jalsalin.android.hashiwokakero.util;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * Sends analytics events through the app's tracker.
 */
public class Analytics {

	public static void sendEvent(Context context, String category, String action) {
		sendEvent(context, category, action, null);
	}

	public static void sendEvent(Context context, String category, String action, String label) {
		// The event's value is always null here, so only category, action and any non-null label
		// reach the tracker.
		EasyTracker.getInstance(context).send(MapBuilder.createEvent(category, action, label, null).build());
	}
}
