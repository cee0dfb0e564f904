/*
 * Shows the user's by-hand orders as a paged, pull-to-refresh list, ten per page, and opens a
 * detail screen when a row is tapped. Fetching waits until both initView has built the views and
 * lazyLoad has fired on first visibility; whichever of the two runs second sends the first
 * request. The page counter is shared by refresh, load-more and result handling: it is reset to 1
 * to reload from the top and advanced only after a successful response. A failed request only
 * stops the refresh indicator.
 */
package net.dorlevik.etrip.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.activity.ByHandOrderDetailActivity;
import net.dorlevik.etrip.adapter.ByHandOrderAdapter;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.GetByHandOrdersResponse;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.Action;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.ByHandOrder;

/**
 * 历史订单列表
 */
public class HistoryByHandOrderFragment extends LazyLoadFragment {
    private static final int PAGE_SIZE = 10;
    private RefreshRecyclerView mRecyclerView;
    private ByHandOrderAdapter mAdapter;
    /**
     * Next page to request, starting at 1; getOrderSuccess increments it after each load that
     * returns data.
     */
    private int        page        = 1;
    private View       empty_view;
    private TextView   no_data_tips;
    /**
     * Set by lazyLoad; together with viewCreated it gates every request in getHistoryOrders.
     */
    private boolean    lazyLoad;
    private boolean    viewCreated;

    public HistoryByHandOrderFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_history_order, container, false);
        return rootView;
    }

    @Override
    protected void initView() {
        mRecyclerView = findView(R.id.recycler_view);
        empty_view = findView(R.id.empty_view);
        no_data_tips = findView(R.id.no_data_tips);
        no_data_tips.setText(R.string.no_order_tips);
        mAdapter = new ByHandOrderAdapter(context);
        mRecyclerView.setSwipeRefreshColors(ContextCompat.getColor(context, R.color.bt_black));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        //刷新
        mRecyclerView.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                page = 1;
                getHistoryOrders(false);
            }
        });
        //加载更多
        mRecyclerView.setLoadMoreAction(new Action() {

            @Override
            public void onAction() {
                getHistoryOrders(false);
            }
        });
        //点击订单条目
        mRecyclerView.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<ByHandOrder>() {
            @Override
            public void onItemClick(ByHandOrder order) {
                Long id = order.getId();
                Intent intent = new Intent(context, ByHandOrderDetailActivity.class);
                intent.putExtra("orderId", id);
                // Request code 201 comes back to onActivityResult, where RESULT_OK reloads the
                // list from page 1.
                startActivityForResult(intent, 201);
            }
        });

        viewCreated = true;
        // Sends a request only if lazyLoad has already run; otherwise lazyLoad sends the first
        // one.
        getHistoryOrders(true);
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        lazyLoad = true;
        getHistoryOrders(true);
    }

    private void getHistoryOrders(boolean showProgress) {
        // Stops a refresh, load-more or result-triggered reload before the views exist or before
        // the tab was first shown.
        if (!lazyLoad || !viewCreated) {
            return;
        }

        ApiRequest.getInstance().getByHandOrders(page, PAGE_SIZE)
                .subscribe(new ApiCallBack<GetByHandOrdersResponse>(context, showProgress ? R.string.progress_get_orders : 0) {
                    @Override
                    public void onSuccess(GetByHandOrdersResponse response) {
                        getOrderSuccess(response.getOrders());
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        getOrderFail();
                    }


                });
    }

    private void getOrderSuccess(List<ByHandOrder> list) {
        mRecyclerView.dismissSwipeRefresh();
        // Page 1 replaces the whole list and scrolls to the top; an empty first page shows the
        // empty view and returns before page is advanced, so the next attempt still asks for page
        // 1.
        if (page == 1) {
            mAdapter.clear();
            if (list != null)
                mAdapter.addAll(list);
            mRecyclerView.getRecyclerView().scrollToPosition(0);
            if (list == null || list.size() == 0) {
                empty_view.setVisibility(View.VISIBLE);
                return;
            } else {
                empty_view.setVisibility(View.GONE);
            }

        } else if (list != null)
            mAdapter.addAll(list);

        // A null list or a short page, for example 7 items against PAGE_SIZE 10, means there is
        // nothing further, so load-more is ended.
        if (list == null || list.size() < PAGE_SIZE) {
            mRecyclerView.showNoMore();
        }
        // Advanced only on success, so a failed load-more retries the same page.
        page++;
    }

    private void getOrderFail() {
        mRecyclerView.dismissSwipeRefresh();
    }

    /**
     * ByHandOrderDetailActivity返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches reset to page 1 and reload with a progress message.
        if (requestCode == 202 && resultCode == 1) {//刷新订单列表
            page = 1;
            getHistoryOrders(true);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 201) {//刷新订单列表
            page = 1;
            getHistoryOrders(true);
        }
    }
}
