/*
 * A horizontal row of five star images: tapping star n lights stars 1 to n and reports n to an
 * optional listener. Each star has its own click handler holding its 1-based count.
 * setCountSelected redraws all five stars and stores the count, and setCanEdit(false) makes taps
 * do nothing.
 */
package net.dorlevik.etrip.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.dorlevik.etrip.R;

/**
 * Five stars; tapping the n-th selects n stars, unless setCanEdit(false).
 */
public class MyRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    /**
     * Zero until the first tap, and only a tap changes it because no public setter exists.
     */
    private int countSelected;
    private boolean canEdit = true;
    private OnRatingChangeListener onRatingChangeListener;

    public MyRatingBar(Context context) {
        this(context, null);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 32dp converted to pixels and used as both the width and height of each star. For
        // example, at density 2 this gives 64 px with 8 px of padding on each side.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < STAR_COUNT; i++) {
            // Copied into a final local so each anonymous handler keeps its own count instead of
            // reading the loop variable.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            star.setImageResource(R.drawable.rating_star_off);
            star.setPadding(size / 8, 0, size / 8, 0);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canEdit) {
                        setCountSelected(count);
                    }
                }
            });
            addView(star, new LayoutParams(size, size));
        }
    }

    /**
     * Stars with an index below count are lit, so count 3 turns on indices 0, 1 and 2 and turns
     * off 3 and 4. The listener is called even when count equals the previous value.
     */
    private void setCountSelected(int count) {
        countSelected = count;
        for (int i = 0; i < STAR_COUNT; i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < count ? R.drawable.rating_star_on : R.drawable.rating_star_off);
        }
        if (onRatingChangeListener != null) {
            onRatingChangeListener.onChange(count);
        }
    }

    public int getCountSelected() {
        return countSelected;
    }

    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
    }

    public interface OnRatingChangeListener {
        void onChange(int countSelected);
    }
}
