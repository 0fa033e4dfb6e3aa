/*
 * Stand-in for the old Android support library's ActionBarActivity, which can't be had here:
 * a plain Activity, nothing more.
 */
package android.support.v7.app;

import android.app.Activity;

/**
 * Unlike the support class, no support action bar or its methods.
 */
public class ActionBarActivity extends Activity {
}
