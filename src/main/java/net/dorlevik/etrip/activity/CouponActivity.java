/*
 * Lists the user's coupons in one of two modes, picked by the boolean extra "for_use". In browse
 * mode two tabs switch between type 1 and type 2 coupons, and each tab change, pull-to-refresh or
 * scroll to the end fetches a page from the server using page, PAGE_SIZE and type. In choose mode
 * the list comes in the intent, and tapping a coupon or the right title button ends the screen
 * with RESULT_OK. Every list, fetched or passed, goes through getCouponsSuccess, which reads the
 * isRefresh field to decide between replacing and appending, and which advances page.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.CouponAdapterV2;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.GetCouponsResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.Action;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.CouponInfo;

/**
 * 优惠券
 */
public class CouponActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.title_right)
    private TextView title_right;
    @ViewInject(R.id.tab_switch)
    private TabLayout tab_switch;
    @ViewInject(R.id.recycler_view)
    private RefreshRecyclerView mRecyclerView;
    @ViewInject(R.id.empty_view)
    private View empty_view;
    @ViewInject(R.id.no_data_tips)
    private TextView no_data_tips;
    private CouponAdapterV2 mAdapter;
    private boolean forUse;//true--优惠券选择页
    /**
     * Set from the request just before getCouponsSuccess runs; it stays false in choose mode, so
     * the passed list is appended to the empty adapter and the empty view is left as it is.
     */
    private boolean isRefresh;
    private int page = 1;//加载页数
    /**
     * Sent to the server as the page size and also used as the last-page test: an answer shorter
     * than this turns load-more off.
     */
    private int PAGE_SIZE = 10;
    private int type = 1;//1--未过期  2--已过期

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent != null) {
            forUse = intent.getBooleanExtra("for_use", false);
        }
        init();
        if (forUse) {
            // In choose mode the list arrives with the intent and no request is made. Refresh and
            // load-more are turned off because they would fetch from the server and replace or
            // extend the passed list.
            List<CouponInfo> coupons = (List<CouponInfo>) intent.getSerializableExtra("coupons");
            mRecyclerView.setRefreshAble(false);
            getCouponsSuccess(coupons);
            mRecyclerView.showNoMore();
        }
    }

    private void init() {
        no_data_tips.setText(R.string.no_coupon_tips);
        mAdapter = new CouponAdapterV2(this);
        mRecyclerView.setSwipeRefreshColors(ContextCompat.getColor(this, R.color.bt_black));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                // Going back to the first page makes the answer replace the list, and any older
                // load-more answer then fails the page check.
                page = 1;
                getCoupons(true);
            }
        });
        mRecyclerView.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                // Load-more asks for the current page, which getCouponsSuccess already advanced
                // after the previous answer.
                getCoupons(false);
            }
        });

        if (forUse) {
            topTitle.setText(R.string.coupon_choose_top);
            title_right.setVisibility(View.VISIBLE);
            title_right.setText(R.string.coupon_disuse);
            tab_switch.setVisibility(View.GONE);
            // Picking a coupon returns it under "coupon" and closes the screen.
            mRecyclerView.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<CouponInfo>() {
                @Override
                public void onItemClick(CouponInfo data) {
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("coupon", data);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            });
        } else {
            topTitle.setText(R.string.coupon_title_top);
            title_right.setVisibility(View.GONE);
            // The listener is added before the tabs because adding the first tab to an empty
            // TabLayout selects it, which fires onTabSelected and makes the first request for type
            // 1 with a progress tip.
            tab_switch.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab.getPosition() == 0) {
                        type = 1;
                        page = 1;
                        getCoupons(true, true);
                    } else {
                        type = 2;
                        page = 1;
                        getCoupons(true, true);
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
            tab_switch.addTab(tab_switch.newTab().setText(getString(R.string.coupon_effective)));
            tab_switch.addTab(tab_switch.newTab().setText(getString(R.string.coupon_invalid)));
        }
    }

    private void getCoupons(boolean isRefresh) {
        // Refresh and load-more fetch without a progress tip.
        getCoupons(isRefresh, false);
    }

    /**
     * Saves isRefresh in a field with the answer so getCouponsSuccess knows whether to replace the
     * list or append to it. A refresh or tab switch resets page, so the answer of a load-more
     * asked before it is dropped. A value of 0 for the progress text means no tip is shown.
     */
    private void getCoupons(final boolean isRefresh, boolean showTip) {
        final int requested = page;
        ApiRequest.getInstance().getCoupons(page, PAGE_SIZE, type).subscribe(new
                ApiCallBack<GetCouponsResponse>(this, showTip ? R.string.progress_get_coupon : 0) {
                    @Override
                    public void onSuccess(GetCouponsResponse result) {
                        if (requested == page) {
                            CouponActivity.this.isRefresh = isRefresh;
                            getCouponsSuccess(result.getCoupons());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        super.onFail(msg);
                        getCouponsFail();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // The right button is shown only in choose mode; it returns RESULT_OK with no
                // "coupon" extra, meaning no coupon is used.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
        }
    }

    public void getCouponsSuccess(List<CouponInfo> coupons) {
        mRecyclerView.dismissSwipeRefresh();
        // page moves on after each answer, so after page 1 with 10 items the next load-more asks
        // for page 2.
        page++;
        if (isRefresh) {
            // A refresh clears the adapter first and then scrolls to the top, so the new first
            // page is shown from its start.
            mAdapter.clear();
            if (coupons != null) {
                mAdapter.addAll(coupons);
            }
            mRecyclerView.getRecyclerView().scrollToPosition(0);
            if (coupons == null || coupons.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                // An empty refresh shows the empty view and returns before the last-page test.
                return;
            } else {
                empty_view.setVisibility(View.GONE);
            }
        } else {
            if (coupons != null) {
                mAdapter.addAll(coupons);
            }
        }

        // A short or missing page means there is no more data: 7 items with PAGE_SIZE 10 shows
        // no-more, while exactly 10 keeps load-more on until an empty page arrives.
        if (coupons == null || coupons.size() < PAGE_SIZE) {
            mRecyclerView.showNoMore();
        }
    }

    public void getCouponsFail() {
        // Only the spinner stops; page is not advanced, so the next load-more asks for the same
        // page again.
        mRecyclerView.dismissSwipeRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells UiManager which screen is in front each time this one resumes.
        UiManager.getInstance().setCurActivityName(ActName.COUPON);
    }
}
