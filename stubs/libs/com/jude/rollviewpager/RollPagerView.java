// Stands in for RollViewPager's com.jude.rollviewpager.RollPagerView: a ViewPager that moves to the next page
// every play delay, with a hint view at its bottom.
package com.jude.rollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.LoopPagerAdapter;

public class RollPagerView extends RelativeLayout {

    /** Milliseconds between pages. */
    private static final int PLAY_DELAY = 3000;

    private final ViewPager viewPager;
    private HintView hintView;
    private int realCount;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        addView(viewPager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null && realCount > 0) {
                    hintView.setCurrent(position % realCount);
                }
                schedule();
            }
        });
    }

    public void setHintView(HintView hintView) {
        if (this.hintView instanceof View) {
            removeView((View) this.hintView);
        }
        this.hintView = hintView;
        if (hintView instanceof View) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            params.bottomMargin = 16;
            addView((View) hintView, params);
        }
        showHint();
    }

    public void setAdapter(PagerAdapter adapter) {
        realCount = adapter instanceof LoopPagerAdapter ? ((LoopPagerAdapter) adapter).getRealCount() : adapter.getCount();
        viewPager.setAdapter(adapter);
        // Starts mid-way so that the user can also go back from the first page
        viewPager.setCurrentItem(realCount > 1 ? adapter.getCount() / 2 / realCount * realCount : 0, false);
        showHint();
        schedule();
    }

    private void showHint() {
        if (hintView != null) {
            hintView.initView(realCount);
            hintView.setCurrent(realCount > 0 ? viewPager.getCurrentItem() % realCount : 0);
        }
    }

    private void schedule() {
        removeCallbacks(next);
        if (realCount > 1 && isAttachedToWindow()) {
            postDelayed(next, PLAY_DELAY);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
