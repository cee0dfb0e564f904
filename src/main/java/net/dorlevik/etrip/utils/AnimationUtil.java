package net.dorlevik.etrip.utils;

import android.app.Activity;

/**
 * Screen transitions.
 */
public class AnimationUtil {

    /**
     * A closing screen slides out to the right.
     */
    public static void animationPushToRight(Activity activity) {
        // slide_in_left brings in the screen underneath, which enters from the left.
        activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
