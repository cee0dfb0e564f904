// Stands in for RollViewPager's com.jude.rollviewpager.HintView: the page marks under a RollPagerView.
package com.jude.rollviewpager;

public interface HintView {
    void initView(int length);

    void setCurrent(int current);
}
