/*
 * Hosts the order history screen as a ViewPager of two fragments, app orders and by-hand orders,
 * with a TabLayout bound to it. init sets the title, finds the tab strip and pager, and builds the
 * page titles; initTabLayout then creates one fragment per title index, sets the adapter and links
 * the tabs. The tab strip is hidden after setup, so pages change only by swiping. Back finishes
 * the screen.
 */
package net.dorlevik.etrip.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.MyFragmentPagerAdapter;
import net.dorlevik.etrip.fragment.HistoryByHandOrderFragment;
import net.dorlevik.etrip.fragment.HistoryOrderFragment;

public class HistoryOrdersActivity extends BaseActivity implements View.OnClickListener {

    private MyFragmentPagerAdapter adapter;
    private List<Fragment> fragments;
    private String[] title;
    private TabLayout tablayout;
    private ViewPager viewPager;
    @ViewInject(R.id.title_top)
    private TextView topTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_orders);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        topTitle.setText(R.string.history_order_name);
        tablayout = (TabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        // The length of this array drives how many fragments initTabLayout creates, and its order
        // must match that method's switch cases.
        title = new String[]{
                getString(R.string.app_order),
                getString(R.string.by_hand_order)
        };
        initTabLayout();
        // Hidden only after setupWithViewPager, so the tabs stay linked to the pager but are not
        // shown.
        tablayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    private void initTabLayout() {

        fragments = new ArrayList<>();
        // Titles and fragments are paired by index: 0 is app orders and 1 is by-hand orders, so a
        // new title needs its own case here.
        for (int i = 0; i < title.length; i++) {
            switch (i) {
                case 0:
                    fragments.add(new HistoryOrderFragment());
                    break;
                case 1:
                    fragments.add(new HistoryByHandOrderFragment());
                    break;
                default:
                    break;
            }
        }
        adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title);
        // 默认缓存页数为1
        viewPager.setOffscreenPageLimit(1);

        // The adapter is set before setupWithViewPager, so the tabs are created from its pages
        // right away.
        viewPager.setAdapter(adapter);
        tablayout.setupWithViewPager(viewPager);


    }
}
