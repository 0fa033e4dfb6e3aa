/*
 * Holds compile-time settings shared across the app: a development flag, analytics and ad
 * identifiers, and values for the review prompt.
 */
package cz.jalsalin.android.hashiwokakero.util;

public interface Constants {
	/**
	 * Chooses between the two application IDs below; when true, APP_ID gets the debug suffix.
	 */
	public static final boolean DEV = false;

	/**
	 * Google Analytics tracker id
	 */
	public static final String TRACKER_ID = "UA-00000000-0";

	/**
	 * Application ID
	 */
	public static final String APP_ID = Constants.DEV ? "cz.jalsalin.android.hashiwokakero.debug" : "cz.jalsalin.android.hashiwokakero";

	/**
	 * Google AdMob - Fullscreen
	 */
	public static final String AD_UNIT_ID_GAME_FULLSCREEN = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Google AdMob - banner board
	 */
	public static final String AD_UNIT_ID_HOME_SCREEN_BANNER = "ca-app-pub-0000000000000000/1111111111";

	/**
	 * Reviews
	 */
	public static final int REVIEW_DIALOG_DELAY = 5;

	public static final String PREF_REVIEW_COUNTER = "review_counter";

}
