package net.dorlevik.etrip.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Backgrounds and compound drawables of views.
 */
public class BgUtils {

    /**
     * Puts the drawable above the text; 0 removes it. The other compound drawables stay.
     */
    public static void setDrawableTop(Context context, TextView view, int resId) {
        Drawable top = resId == 0 ? null : ContextCompat.getDrawable(context, resId);
        Drawable[] d = view.getCompoundDrawables();
        // The array is ordered left, top, right, bottom, so only index 1 is replaced.
        view.setCompoundDrawablesWithIntrinsicBounds(d[0], top, d[2], d[3]);
    }
}
