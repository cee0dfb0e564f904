package net.dorlevik.etrip.utils;

import android.content.Context;

/**
 * Helpers of the views; they hand on to CommonUtils.
 */
public class CommonTools {

    public static int dpToPx(float dp, Context context) {
        // Both methods hand on unchanged, so callers of either class get the same values.
        return CommonUtils.dpToPx(dp, context);
    }

    /**
     * The version name of the installed app.
     */
    public static String getClientVersion(Context context) {
        return CommonUtils.getVersionName(context);
    }
}
