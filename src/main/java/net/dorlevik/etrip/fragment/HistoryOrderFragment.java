/*
 * Shows the user's order history as a paged, pull-to-refresh list, five orders per page. Fetching
 * is held back until both initView has run and lazyLoad has fired, and the page counter drives
 * refresh, load-more and reloads after returning from another screen. Tapping a row checks whether
 * OrderManager still tracks the order among all its orders: if so, that order's data is restored
 * into OrderManager and the live order screen opens; otherwise a detail screen opens with the
 * HistoryOrder passed in the intent.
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
import net.dorlevik.etrip.activity.HistoryOrderDetailActivity;
import net.dorlevik.etrip.activity.OrderActivity;
import net.dorlevik.etrip.adapter.OrderAdapter;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.GetHistoryOrdersResponse;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.Action;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.HistoryOrder;

/**
 * 历史订单列表
 */
public class HistoryOrderFragment extends LazyLoadFragment {
    /**
     * A response with fewer than 5 items ends load-more.
     */
    private static final int PAGE_SIZE = 5;
    private RefreshRecyclerView mRecyclerView;
    private OrderAdapter mAdapter;
    /**
     * Next page to request, starting at 1; advanced only after a successful load that returns
     * data.
     */
    private int        page        = 1;
    private View       empty_view;
    private TextView   no_data_tips;
    /**
     * Set by lazyLoad; together with viewCreated it gates every request in getHistoryOrders.
     */
    private boolean    lazyLoad;
    private boolean    viewCreated;

    public HistoryOrderFragment() {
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
        mAdapter = new OrderAdapter(context);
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
        mRecyclerView.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<HistoryOrder>() {
            @Override
            public void onItemClick(HistoryOrder order) {
                Long orderId = order.getOrderId();
                // Membership in OrderManager's map of all orders, keyed by order id, decides
                // between resuming a live order and showing a finished one.
                if (OrderManager.getInstance().getAllOrders().containsKey(orderId)) {// 进行中订单
                    // The map value is a FutureOrder; its order, car, driver and fee info
                    // are copied into OrderManager before recovery() and before OrderActivity
                    // starts.
                    OrderManager.getInstance().setCurrentOrder(OrderManager.getInstance().getAllOrders().get(orderId).getOrderInfo());
                    OrderManager.getInstance().setMyCarInfo(OrderManager.getInstance().getAllOrders().get(orderId).getCarInfo());
                    OrderManager.getInstance().setMyDriverInfo(OrderManager.getInstance().getAllOrders().get(orderId).getDriverInfo());
                    OrderManager.getInstance().setMyFeeInfo(OrderManager.getInstance().getAllOrders().get(orderId).getFeeInfo());
                    // Called only after all four setters have copied this order's data in.
                    OrderManager.getInstance().recovery();
                    Intent intent = new Intent(context, OrderActivity.class);
                    // Request code 202 returns to onActivityResult, which reloads from page 1 when
                    // the result code is 1.
                    startActivityForResult(intent, 202);
                } else {//已完成订单或取消订单
                    Intent intent = new Intent(context, HistoryOrderDetailActivity.class);
                    // The whole HistoryOrder goes in the intent, so it must be Serializable or
                    // Parcelable.
                    intent.putExtra("order", order);
                    // Request code 201 reloads from page 1 only when the detail screen returns
                    // RESULT_OK.
                    startActivityForResult(intent, 201);
                }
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
        // Stops any request before the views exist or before the tab was first shown.
        if (!lazyLoad || !viewCreated) {
            return;
        }

        ApiRequest.getInstance().getHistoryOrders(page, PAGE_SIZE)
                .subscribe(new ApiCallBack<GetHistoryOrdersResponse>(context, showProgress ? R.string.progress_get_orders : 0) {
                    @Override
                    public void onSuccess(GetHistoryOrdersResponse response) {
                        getOrderSuccess(response.getOrders());
                    }

                    @Override
                    public void onFail(String message) {
                        super.onFail(message);
                        getOrderFail();
                    }


                });
    }

    private void getOrderSuccess(List<HistoryOrder> list) {
        mRecyclerView.dismissSwipeRefresh();
        // Page 1 clears the adapter and scrolls to the top; an empty first page shows the empty
        // view and returns without advancing page.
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

        // For example, 3 items against PAGE_SIZE 5, or a null list, turns off further load-more.
        if (list == null || list.size() < PAGE_SIZE) {
            mRecyclerView.showNoMore();
        }
        // A failed request leaves page unchanged, so the next load-more asks for the same page
        // again.
        page++;
    }

    private void getOrderFail() {
        // The list and page counter are left as they were.
        mRecyclerView.dismissSwipeRefresh();
    }

    /**
     * HistoryOrderDetailActivity返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 202 && resultCode == 1) {//刷新订单列表
            page = 1;
            getHistoryOrders(true);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 201) {//刷新订单列表
            page = 1;
            getHistoryOrders(true);
        }
    }
}
