/*
 * Serves a fixed list of fragments as pager pages and takes each page title from a string array at
 * the same index.
 */
package net.dorlevik.etrip.adapter;

import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> tabFragments;
    private String[] tab;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> tabFragments, String[] tab) {
        super(fm);
        this.tabFragments = tabFragments;
        this.tab = tab;
    }


    @Override
    public Fragment getItem(int position) {
        return tabFragments.get(position);
    }

    @Override
    public int getCount() {
        return tabFragments.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // The tab array must hold at least as many entries as tabFragments, or a later page's
        // title lookup throws ArrayIndexOutOfBoundsException.
        return tab[position];
    }
}
