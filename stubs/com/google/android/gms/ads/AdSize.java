/*
 * Stand-in for AdMob's AdSize, which can't be had here: only the banner size the app asks for.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize();
}
