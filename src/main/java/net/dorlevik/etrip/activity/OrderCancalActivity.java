/*
 * Lets the user cancel the current order by picking a reason, then checks the order's status with
 * the server and returns to the home page. onCreate fills a list with three fixed reasons. Tapping
 * a reason opens a dialog, and each dialog calls cancelOrder only while the app status is
 * COMMON_SEARCHING_FOR_CAR or CAR_BIDDED. After a successful cancel request, the local order is
 * deleted and the server is asked for the order's status once. Separately, onResume starts a
 * polling loop that is bound to end on pause. Both paths call cancelOrderSuccess when the server
 * reports a cancelled or freed status.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.CancelReasonAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.enums.AppStatus;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiException;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.CancelOrderResponse;
import net.dorlevik.etrip.http.bean.response.GetOrderTrackingResponse;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.RxUtils;
import net.dorlevik.etrip.view.AlertDialog;
import net.dorlevik.etrip.view.CancelOrderDialog;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.CancelReason;

public class OrderCancalActivity extends BaseActivity {

    /**
     * Set in init with findViewById rather than by ViewInject, so it stays null until init runs.
     */
    private RefreshRecyclerView mRecyclerView;
    private CancelReasonAdapter mAdapter;

    @ViewInject(R.id.title_top)
    private TextView topTitle;

    @ViewInject(R.id.title_back)
    private ImageView back;
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_reason);
        // Injection must come before init, because init reads topTitle, which the ViewInject
        // annotation fills in.
        ViewUtils.inject(this);

        // init must run first, because it creates mAdapter and getCancelReasons adds to it.
        init();
        getCancelReasons();
    }

    private void init() {
        topTitle.setText(R.string.cancel_title_name);

        mRecyclerView = (RefreshRecyclerView) findViewById(R.id.recycler_view);
        mAdapter = new CancelReasonAdapter(this);

        mRecyclerView.setSwipeRefreshColors(ContextCompat.getColor(this, R.color.bt_black));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // Pull-to-refresh is off; the list holds only the fixed items added in getCancelReasons.
        mRecyclerView.setRefreshAble(false);

        mRecyclerView.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<CancelReason>() {
            @Override
            public void onItemClick(CancelReason cancelReason) {
                // Code 10 opens the free-text dialog, which sends code 10 with the typed text. Any
                // other code opens a confirmation dialog that sends the item's own code and
                // description.
                if (cancelReason.getReason() == 10) {
                    showCancelReasonDialog();
                } else {
                    showSureDialog(cancelReason);
                }
            }
        });
    }

    private void getCancelReasons() {
        // Each item pairs the code sent to the server with the text shown and sent as the
        // description. The resource order here (two, three, one) sets which text goes with codes
        // 0, 1 and 2.
        mAdapter.add(new CancelReason(0, getString(R.string.cancle_reason_two)));
        mAdapter.add(new CancelReason(1, getString(R.string.cancle_reason_three)));
        mAdapter.add(new CancelReason(2, getString(R.string.cancle_reason_one)));
        // Notified once, after all three adds.
        mAdapter.notifyDataSetChanged();
    }

    public void cancelOrderSuccess() {
        UiManager.getInstance().showLongToast(getString(R.string.homepage_order_canceled));
        Intent intent = new Intent(this, HomepageActivity.class);
        // With CLEAR_TOP, if HomepageActivity is already in the back stack, the activities above
        // it are finished; finish() closes this screen in either case.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * Only the back arrow's id is handled; any other view does nothing.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    public void showCancelReasonDialog() {
        new CancelOrderDialog(this)
            .builder()
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setOnButtonClickListener(new CancelOrderDialog.OnButtonClickListener() {
                @Override
                public boolean onPositiveButtonClick(String editTextString) {
                    // TextUtils.isEmpty covers both null and empty text. Either one shows a toast
                    // and returns false without calling the server.
                    if(TextUtils.isEmpty(editTextString)) {
                        UiManager.getInstance().showShortToast(getString(R.string.cancel_order_reason_empty));
                        return false;
                    }

                    // Any status other than these two shows a toast instead of cancelling, yet
                    // true is still returned.
                    if (OrderManager.getInstance().getAppStatus() != AppStatus.COMMON_SEARCHING_FOR_CAR
                            && OrderManager.getInstance().getAppStatus() != AppStatus.CAR_BIDDED) {
                        UiManager.getInstance().showShortToast(getString(R.string.cancle_order_forhibited));
                    } else {
                        cancelOrder(10, editTextString);
                    }
                    return true;
                }

                @Override
                public void onNegativeButtonClick() {
                }
            })
            .show();
    }

    /**
     * The parameter is final because the anonymous click listener reads it.
     */
    public void showSureDialog(final CancelReason cr) {
        new AlertDialog(this)
            .builder()
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setTitle(getString(R.string.cancel_dialog_title))
            .setMsg(getString(R.string.cancle_dialog_a) + "\n" +
                getString(R.string.cancle_dialog_c) + "\n" +
                getString(R.string.cancle_dialog_d))
            .setPositiveButton(getString(R.string.cancle_dialog_sure), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status is read when the button is pressed, not when the dialog opened,
                    // so a change made while the dialog is showing is honoured.
                    if (OrderManager.getInstance().getAppStatus() != AppStatus.COMMON_SEARCHING_FOR_CAR
                            && OrderManager.getInstance().getAppStatus() != AppStatus.CAR_BIDDED) {
                        UiManager.getInstance().showShortToast(getString(R.string.cancle_order_forhibited));
                    } else {
                        cancelOrder(cr.getReason(), cr.getDescription());
                    }
                }
            })
            .setNegativeButton(getString(R.string.cancle_dialog_close), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            })
            .show();
    }

    /**
     * Sends the current order's id with the reason code and text. The callback is given
     * progress_default as its progress text.
     */
    private void cancelOrder(int reason, String otherString) {
        ApiRequest.getInstance()
                .cancelOrder(OrderManager.getInstance().getCurrentOrder().getOrderId(), reason, otherString)
                .subscribe(new ApiCallBack<CancelOrderResponse>(this, R.string.progress_default) {
                    @Override
                    public void onSuccess(CancelOrderResponse response) {
                        // The order is removed locally by id before the server's status is
                        // checked.
                        OrderManager.getInstance().deleteOrder(OrderManager.getInstance().getCurrentOrder().getOrderId());
                        getOrderTrackingAfterCancel();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a polling loop, which the PAUSE binding in getOrderTracking ends.
        getOrderTracking();
        // Records this screen as the current one in UiManager.
        UiManager.getInstance().setCurActivityName(ActName.CANCELREASON);
    }

    /**
     * 取消订单后查询订单状态
     */
    private void getOrderTrackingAfterCancel() {
        ApiRequest.getInstance()
                .getOrderTracking(OrderManager.getInstance().getCurrentOrder().getOrderId())
                .subscribe(new ApiCallBack<GetOrderTrackingResponse>(this) {
                    @Override
                    public void onSuccess(GetOrderTrackingResponse response) {
                        // valueOf throws IllegalArgumentException for any string that is not the
                        // name of an OrderStatus constant.
                        OrderStatus orderStatus = OrderStatus.valueOf(response.getOrderStatus().getOrderStatus());

                        // CANCEL_CONFIRMED, CANCELLING and FREEED are treated as cancelled. Any
                        // other status leaves this screen open with no message.
                        if (orderStatus == OrderStatus.CANCEL_CONFIRMED
                                || orderStatus == OrderStatus.CANCELLING
                                || orderStatus == OrderStatus.FREEED) {
                            OrderManager.getInstance().deleteOrder();
                            cancelOrderSuccess();
                        }
                    }

                    // Failures here are ignored: no retry and no message, unlike the polling
                    // version.
                    @Override
                    public void onFail(String message) {
                    }
                });
    }

    private void getOrderTracking() {
        // With an initial delay of 0, the first check runs at once, then one runs every
        // ORDER_TRACKING_INTERVAL milliseconds.
        Observable.interval(0, Constants.ORDER_TRACKING_INTERVAL, TimeUnit.MILLISECONDS)
                .compose(RxUtils.<Long>switchThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.PAUSE))
                .flatMap(new Function<Long, ObservableSource<GetOrderTrackingResponse>>() {
                    @Override
                    public ObservableSource<GetOrderTrackingResponse> apply(@NonNull Long tick) throws Exception {
                        // A request is made only for these four statuses. Any other status throws
                        // ApiException, and in RxJava an exception thrown inside flatMap ends the
                        // whole interval stream with an error, so polling stops.
                        if (OrderManager.getInstance().getAppStatus() == AppStatus.CAR_BIDDED
                                || OrderManager.getInstance().getAppStatus() == AppStatus.COMMON_SEARCHING_FOR_CAR
                                || OrderManager.getInstance().getAppStatus() == AppStatus.GET_ON
                                || OrderManager.getInstance().getAppStatus() == AppStatus.PAYING) {
                            return ApiRequest.getInstance().getOrderTracking(OrderManager.getInstance().getCurrentOrder().getOrderId());
                        } else {
                            throw new ApiException("无需跟踪订单");
                        }
                    }
                })
                .subscribe(new ApiCallBack<GetOrderTrackingResponse>(OrderCancalActivity.this) {
                    @Override
                    public void onSuccess(GetOrderTrackingResponse response) {
                        OrderStatus orderStatus = OrderStatus.valueOf(response.getOrderStatus().getOrderStatus());

                        if (orderStatus == OrderStatus.CANCEL_CONFIRMED
                                    || orderStatus == OrderStatus.CANCELLING
                                    || orderStatus == OrderStatus.FREEED) {
                            OrderManager.getInstance().deleteOrder();
                            cancelOrderSuccess();
                        }
                    }

                    @Override
                    public void onFail(String message) {
                        // The error has already ended the stream, so only a message equal to
                        // tip_request_error restarts polling by calling this method again. Any
                        // other message leaves polling stopped.
                        if (getString(R.string.tip_request_error).equals(message)) {// 网络请求异常
                            getOrderTracking();// 重新发起请求
                        }
                    }
                });
    }

}
