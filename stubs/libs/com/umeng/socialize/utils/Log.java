/* Stands in for the Umeng share SDK's log: writes to the Android log. */
package com.umeng.socialize.utils;

public class Log {

    public static void um(String msg) {
        android.util.Log.i("umengsocial", msg);
    }
}
