package cz.jalsalin.android.hashiwokakero;

/**
 * Application build config values.
 */
public final class BuildConfig {
    /** Always <tt>true</tt> in case of debug mode, <tt>false</tt> otherwise. */
    public final static boolean DEBUG = false;
}
