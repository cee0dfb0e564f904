/*
 * Thin wrappers over android.util.Log for five levels, each with either the fixed "etrip" tag or a
 * caller's tag. Every call is gated on the constant DEBUG, so while it is false nothing is
 * written.
 */
package net.dorlevik.etrip.utils;

import android.util.Log;

public class LogUtils {

    /**
     * Setting this true enables all methods at once; callers still evaluate their message
     * arguments while it is false.
     */
    public static final boolean DEBUG = false;

    private static final String TAG = "etrip";

    public static void logV(String msg) {
        if (DEBUG) {
            Log.v(TAG, msg);
        }
    }

    public static void logV(String tag, String msg) {
        if (DEBUG) {
            Log.v(tag, msg);
        }
    }

    public static void logD(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

    public static void logD(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void logI(String msg) {
        if (DEBUG) {
            Log.i(TAG, msg);
        }
    }

    public static void logI(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, msg);
        }
    }

    public static void logW(String msg) {
        if (DEBUG) {
            Log.w(TAG, msg);
        }
    }

    public static void logW(String tag, String msg) {
        if (DEBUG) {
            Log.w(tag, msg);
        }
    }

    public static void logE(String msg) {
        if (DEBUG) {
            Log.e(TAG, msg);
        }
    }

    public static void logE(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
