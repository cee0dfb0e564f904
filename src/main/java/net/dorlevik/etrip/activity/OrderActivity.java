/*
 * Runs the passenger's screen for one trip, from driver dispatch through payment to rating. While
 * the activity is in the foreground, it polls the server for the order's tracking data and
 * switches the layout to match each reported status. onResume starts a repeating request that
 * stops on pause. Each response goes first to OrderManager and then to one of the view builders
 * (haveDriver, passengersGetOn with feeInfoUpdate, needPay, orderFinish), and these run again on
 * every poll, so they must be repeatable. Fares are kept in cents in amount, discountPay and
 * realPay, and getRealPay keeps them consistent for the coupon, cash and online payment paths. A
 * popup menu and several dialogs handle calls, a guardian phone, an alarm and cancellation, and a
 * rating bar with server-supplied tags feeds the final evaluation.
 */
package net.dorlevik.etrip.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.enums.AppStatus;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiException;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.ApplyOrderGuarderResponse;
import net.dorlevik.etrip.http.bean.response.CashPayResponse;
import net.dorlevik.etrip.http.bean.response.EvaluateOrderResponse;
import net.dorlevik.etrip.http.bean.response.GetEvaluateTagsResponse;
import net.dorlevik.etrip.http.bean.response.GetOrderTrackingResponse;
import net.dorlevik.etrip.http.bean.response.UpdateCustomerInfoResponse;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.map.EasyMap.OnGetDrivingRouteResultListener;
import net.dorlevik.etrip.map.EasyMap.OnMapChangeListener;
import net.dorlevik.etrip.map.MapUtil;
import net.dorlevik.etrip.pay.OnlinePayManager;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.utils.LogUtils;
import net.dorlevik.etrip.utils.MathExtend;
import net.dorlevik.etrip.utils.RxUtils;
import net.dorlevik.etrip.view.AlertDialog;
import net.dorlevik.etrip.view.MonitoringDialog;
import net.dorlevik.etrip.view.MyRatingBar;
import net.dorlevik.etrip.view.RoundImageView;
import net.dorlevik.etrip.view.evaluationtag.Tag;
import net.dorlevik.etrip.view.evaluationtag.TagListView;
import net.dorlevik.etrip.view.evaluationtag.TagListView.OnTagCheckedChangedListener;
import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.CashPayInfo;
import net.dorlevik.etrip.vo.CouponInfo;
import net.dorlevik.etrip.vo.CustomerInfo;
import net.dorlevik.etrip.vo.DriverInfo;
import net.dorlevik.etrip.vo.FeeInfo;
import net.dorlevik.etrip.vo.Gps;
import net.dorlevik.etrip.vo.OrderStatusInfo;

/**
 * Clicks are handled by view id in onClick. The popup menu items are registered to this class in
 * initMenu, and the pay, coupon, call and rating views all end up in the same switch.
 */
public class OrderActivity extends BaseActivity implements OnClickListener {
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.menu_View)
    private ImageView menu_View;
    @ViewInject(R.id.bt_location)
    private ImageButton bt_location;
    @ViewInject(R.id.bt_traffic)
    private ImageButton bt_traffic;
    @ViewInject(R.id.bt_police)
    private ImageView bt_police;
    @ViewInject(R.id.title_right)
    private TextView cancelOrder;
    /**
     * This is the same object as currentFragment, cast to the map interface in initMap. It stays
     * null until initMap runs, so map calls from the polling callbacks rely on onCreate having
     * finished first.
     */
    private EasyMap map;
    private Fragment currentFragment;
    @ViewInject(R.id.order_easymap_all)
    private RelativeLayout order_easymap_all;
    @ViewInject(R.id.order_pay_all)
    private View order_pay_all;
    @ViewInject(R.id.order_pay_num)
    private TextView order_pay_num;
    @ViewInject(R.id.order_pay_alipay)
    private View order_pay_alipay;
    @ViewInject(R.id.order_pay_cash)
    private View order_pay_cash;
    @ViewInject(R.id.order_pay_weixinpay)
    private View order_pay_weixinpay;
    @ViewInject(R.id.location_distance)
    private TextView location_distance;
    @ViewInject(R.id.order_update_detail)
    private LinearLayout updateDetail;
    @ViewInject(R.id.order_update_cost)
    private TextView cost;
    @ViewInject(R.id.order_update_add)
    private TextView addCost;
    @ViewInject(R.id.order_update_mileage)
    private TextView mileage;
    @ViewInject(R.id.order_update_time)
    private TextView order_update_time;
    @ViewInject(R.id.order_update_cost_before1)
    private TextView order_update_cost_before1;
    @ViewInject(R.id.order_update_cost_after1)
    private TextView order_update_cost_after1;
    @ViewInject(R.id.order_driver_info_name)
    private TextView driverName;
    @ViewInject(R.id.order_driver_info_jobnumber)
    private TextView driverNumber;
    @ViewInject(R.id.order_driver_info_company)
    private TextView driverCompany;
    @ViewInject(R.id.order_driver_info_number)
    private TextView carNumber;
    @ViewInject(R.id.order_driver_photo)
    private RoundImageView driverPhoto;
    /**
     * Filled only by setDriverInfo once OrderManager has driver data. Until then it is null, and
     * the call button shows a toast while evaluateOrder sends an empty driver number.
     */
    private DriverInfo driverInfo;
    private CarInfo carInfo;
    private CustomerInfo customerInfo;
    @ViewInject(R.id.address_cost)
    private View address_cost;
    @ViewInject(R.id.driving_time)
    private View driving_time;
    @ViewInject(R.id.order_service_cost_layout)
    private View order_service_cost_layout;
    @ViewInject(R.id.order_service_cost)
    private TextView order_service_cost;
    @ViewInject(R.id.order_tips_cost_layout)
    private View order_tips_cost_layout;
    @ViewInject(R.id.order_tips_cost)
    private TextView order_tips_cost;
    @ViewInject(R.id.coupon_view)
    private View coupon_view;
    @ViewInject(R.id.costId)
    private TextView cost_text;
    @ViewInject(R.id.startId)
    private TextView start_text;
    @ViewInject(R.id.endId)
    private TextView end_text;
    @ViewInject(R.id.yspay_tips)
    private TextView yspay_tips;
    @ViewInject(R.id.feed_back)
    private EditText feed_back;
    @ViewInject(R.id.title_right_2)
    private TextView complain;
    @ViewInject(R.id.under_driver_information)
    private View under_driver_information;

    @ViewInject(R.id.order_state_tip)
    private TextView order_state_tip;

    @ViewInject(R.id.gray_layout)
    private View gray_layout;
    /**
     * Request code sent with the coupon picker and matched in onActivityResult to read the chosen
     * coupon back.
     */
    private static final int INTENT_CHOOSE_COUPON = 1000;
    @ViewInject(R.id.coupon_num)
    private TextView coupon_num;
    @ViewInject(R.id.use_coupon)
    private View use_coupon;
    private PopupWindow popupWindow;
    private View menuGuarder;
    private View menuHotLine;
    private View menuCancel;
    /**
     * The coupon currently applied, or null for none. Its number is sent with every online or cash
     * payment, and null is sent when no coupon is chosen.
     */
    private CouponInfo coupon;
    /**
     * Stays null until getCouponsSuccess runs. setPayInfo treats null as "coupons not yet loaded"
     * and stops recomputing the fare once it is set, so that a coupon discount is not wiped by
     * later polls. After loading it is the same list object as filteredCoupons.
     */
    List<CouponInfo> availableCoupons;
    /**
     * These are values of the "state" intent extra read by recovery. Any other value, including
     * the default 0 when the extra is missing, falls through to haveDriver.
     */
    private final static int GETON = 2;
    private final static int PAYING = 3;
    private final static int FINISH = 4;
    /**
     * Order total in cents: the fee amount multiplied by 100 in setPayInfo, so a fee of 35 becomes
     * 3500.
     */
    private int amount;
    /**
     * Discount in cents. After each getRealPay call it is clamped so it never exceeds amount.
     */
    private int discountPay;
    /**
     * Amount left to pay in cents, amount minus discountPay, never below 0.
     */
    private int realPay;
    @ViewInject(R.id.real_pay)
    private TextView real_pay;
    @ViewInject(R.id.order_drive_star)
    private RatingBar drive_star;
    @ViewInject(R.id.evaluate_rating_bar)
    private MyRatingBar evaluate_rating_bar;
    @ViewInject(R.id.tag_view)
    private TagListView tag_view;
    /**
     * Tag objects shown in tag_view, rebuilt on each tag response. checkedTags holds the titles of
     * the boxes the user has ticked, in the order they were ticked.
     */
    private ArrayList<Tag> mTags = new ArrayList<Tag>();
    private ArrayList<String> checkedTags = new ArrayList<String>();
    private CashPayInfo cashPayState;
    /**
     * This single list instance is cleared and refilled by filterCoupons. It is also what
     * availableCoupons points to and what is sent to the coupon picker, so all three always see
     * the same contents.
     */
    List<CouponInfo> filteredCoupons = new ArrayList<CouponInfo>();
    BitmapUtils bitmapUtils;
    /**
     * Set after the first photo request so repeated setDriverInfo calls from polling do not reload
     * the driver photo.
     */
    boolean photoLoaded;

    /**
     * Order matters here. Views must be injected before init touches them, initTab must create the
     * map fragment before initMap casts it, and initMenu must create menuCancel and menuGuarder
     * before orderFinish hides them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ViewUtils.inject(this);
        init();
        initTab();
        initMap();
        initMenu();
        // AppStatus.FINISH is not among the statuses getOrderTracking requests data for, so a
        // finished order gets its final layout here rather than from a poll.
        if (OrderManager.getInstance().getAppStatus() == AppStatus.FINISH) {
            orderFinish();
        }
    }

    private void init() {
        // This field points to the shared PassengerConst.customerInfo, and modifyUserInformation
        // copies its fields from there.
        customerInfo = PassengerConst.customerInfo;
        topTitle.setText(getString(R.string.order_title_top));
        menu_View.setVisibility(View.VISIBLE);
        complain.setText(getString(R.string.order_complaint));
        coupon_view.setVisibility(View.GONE);
        // Tags are fetched again on every rating change, so the tag list always matches the
        // current star count and any earlier ticks are cleared.
        evaluate_rating_bar
                .setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {

                    @Override
                    public void onChange(int countSelected) {
                        // The server score runs opposite to the star count. For example, 5 stars
                        // asks for tags of level 1, and 1 star asks for level 5.
                        getEvaluateTags(6 - countSelected);
                    }
                });
        // The alarm button appears only when the order already has a guardian phone.
        // ApplyOrderGuarder reveals it later when a guardian is set during the trip.
        if (!TextUtils.isEmpty(OrderManager.getInstance().getCurrentOrder()
                .getGuarderPhone())) {
            bt_police.setVisibility(View.VISIBLE);
        }
        // Created here because setDriverInfo uses it to load the driver photo. Any path that calls
        // setDriverInfo must therefore run after init.
        bitmapUtils = new BitmapUtils(this);
    }

    // 初始化fragment，将fragment添加到运单界面
    public void initTab() {
        // The fragment is created once, or reused by its "map" tag after recreation, and added only
        // if not yet attached, so calling this again never adds a second map fragment.
        if (currentFragment == null) {
            currentFragment = getSupportFragmentManager().findFragmentByTag("map");
        }
        if (currentFragment == null) {
            currentFragment = (Fragment) MapUtil.getEasyMap(true);
        }
        if (!currentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.order_easymap, currentFragment, "map").commit();
        }
    }


    // 初始化地图
    public void initMap() {
        // The fragment from initTab must implement EasyMap; otherwise this cast throws.
        map = (EasyMap) currentFragment;
        map.setOnMapChangeListener(new OnMapChangeListener() {

            @Override
            public void onMapChange(double lat, double lon) {
            }
        });
        map.setOnGetDrivingRouteResultListener(new OnGetDrivingRouteResultListener() {

            @Override
            public void onGetDrivingRouteResultListener(double lat, double lon,
                                                        int index) {
                // Only route index 0 updates the pickup distance text, so any alternative routes
                // reported with other indexes are ignored. The route is requested by
                // distanceInfoUpdate on each dispatched poll.
                if (index == 0) {
                    Log.e("tag", lat + ":" + lon);
                    location_distance.setText(OrderManager.getInstance()
                            .buildPickupInfo(OrderActivity.this, lat, lon));
                }
            }
        });
        bt_location.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                map.centerToLocation();
            }
        });
        bt_traffic.setVisibility(View.VISIBLE);
        bt_traffic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean trafficEnabled = map.getTrafficEnabled();
                // The icon follows the value returned by setTrafficEnabled, not the requested one,
                // so the button shows whatever state the map actually reports.
                boolean trafficShown = map.setTrafficEnabled(!trafficEnabled);
                bt_traffic.setImageDrawable(trafficShown ? ContextCompat
                        .getDrawable(OrderActivity.this,
                                R.drawable.bt_traffic_open) : ContextCompat
                        .getDrawable(OrderActivity.this,
                                R.drawable.bt_traffic_close));
            }
        });
    }

    /**
     * 设置标签View
     */
    private void setTagView(final List<String> tags) {
        // Both lists are cleared first, so a new tag response replaces the old tags and drops all
        // previous selections.
        mTags.clear();
        checkedTags.clear();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = new Tag();
            // Each tag's id is its position in the server list. Every tag starts unticked.
            tag.setId(i);
            tag.setChecked(false);
            tag.setTitle(tags.get(i));
            mTags.add(tag);
        }
        tag_view.setTags(mTags, true);

        tag_view.setOnTagCheckedChangedListener(new OnTagCheckedChangedListener() {

            @Override
            public void onTagCheckedChanged(CheckBox view, Tag tag) {
                // Ticking adds the title and unticking removes it. If two tags share a title,
                // unticking either one removes the first matching entry.
                if (view.isChecked()) {
                    checkedTags.add(tag.getTitle());
                } else {
                    checkedTags.remove(tag.getTitle());
                }
            }
        });
    }

    /**
     * 获取所有选中的评价标签
     */
    private String getTagTitle() {
        // Joins the ticked titles with "&" in tick order. For example, "a" then "b" gives "a&b",
        // one title gives that title alone, and no ticks give an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checkedTags.size(); i++) {
            sb.append(checkedTags.get(i));
            if (i != checkedTags.size() - 1) {
                sb.append("&");
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.use_coupon:
                // The picker receives the filtered coupon list; the cast works because
                // filteredCoupons is an ArrayList. "for_use" marks a selection request, and the
                // result returns through onActivityResult.
                Intent couponIntent = new Intent(this, CouponActivity.class);
                couponIntent.putExtra("for_use", true);
                couponIntent.putExtra("coupons",
                        (Serializable) filteredCoupons);
                startActivityForResult(couponIntent, INTENT_CHOOSE_COUPON);
                break;
            case R.id.title_back:
                closeAct();
                break;
            case R.id.bt_police:

                //点击报警者
                if (OrderManager.getInstance().getCurrentOrder().getIsAlarm() == 0) {
                    customerAlarm();
                }else {
                    //已报警
                    UiManager.getInstance().showShortToast(getString(R.string.police_success));
                }
                break;
            case R.id.order_driver_call:
                // When SUPPORT_VO_IP is set the button places no phone call. Otherwise the number
                // is the in-car phone, or the driver's own mobile when
                // PassengerConst.replaceMdtPhone is true.
                if (Constants.SUPPORT_VO_IP) {
                    // 语音通话模式下不直接拨打电话
                } else {
                    if (driverInfo != null) {
                        String mobile = driverInfo.getMdtMobile();//优先使用车台电话
                        if (PassengerConst.replaceMdtPhone) {
                            mobile = driverInfo.getDriverMobile();//替换为司机电话
                        }
                        callPhone(mobile);
                    } else
                        UiManager
                                .getInstance()
                                .showShortToast(
                                        getString(R.string.order_driverphone_no));
                }
                break;
            case R.id.menu_View:
                openMenu();
                break;

            case R.id.menu_cancel:
                // Each menu item dismisses the popup first, which also hides the gray overlay
                // through the dismiss listener set in initMenu.
                popupWindow.dismiss();
                startActivity(new Intent(OrderActivity.this,
                        OrderCancalActivity.class));
                break;

            case R.id.menu_guarder:
                popupWindow.dismiss();
                // If the order already has a guardian, the user only sees it. Otherwise, after
                // confirming, a saved profile guardian phone is offered for selection; without
                // one, the user is asked to type a number.
                if (!TextUtils.isEmpty(OrderManager.getInstance().getCurrentOrder()
                        .getGuarderPhone())) {
                    UiManager.getInstance().showShortToast(
                            getString(R.string.guarder_selected)
                                    + OrderManager.getInstance()
                                    .getCurrentOrder().getGuarderPhone());
                } else {
                    new AlertDialog(this).builder().setCanceledOnTouchOutside(false).setCancelable(false)
                            .setMsg(getString(R.string.dialog_monitoring))
                            .setPositiveButton(getString(R.string.update_tip_yes), new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(PassengerConst.customerInfo.getGuarderPhone())) {
                                        showGuardianPhone(PassengerConst.customerInfo.getGuarderPhone());
                                    } else {
                                        monitoringDialog();
                                    }
                                }
                            }).setNegativeButton(getString(R.string.update_tip_no), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            case R.id.menu_hot_line:
                popupWindow.dismiss();
                // The hotline number comes from a string resource, and the call is placed only
                // after the user confirms in the dialog.
                final String phone = getString(R.string.about_phone_info);
                final MonitoringDialog dialog = new MonitoringDialog(this).builder();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.setMsg(phone);
                dialog.setTitle(getString(R.string.airlines_phone));
                dialog.setPositiveButton(
                        getString(R.string.personal_choose_sure),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                callPhone(phone);
                            }
                        }).setNegativeButton(
                        getString(R.string.personal_exit_cancel),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).show();
                break;
            case R.id.order_pay_alipay:
                // The full fee amount from OrderManager is passed, not realPay. The chosen coupon
                // travels separately as its number, or null when none is chosen.
                OnlinePayManager.getInstance().pay(this, OnlinePayManager.CHANNEL_ALIPAY,
                        OrderManager.getInstance().getMyFeeInfo().getAmount(),
                        OrderManager.getInstance().getCurrentOrder()
                                .getOrderId(),
                        coupon != null ? coupon.getCouponNumber() : null);
                break;
            case R.id.order_pay_cash:
                // Cash payment goes through only after the confirmation dialog. The negative
                // button just closes it.
                new AlertDialog(this)
                        .builder()
                        .setCanceledOnTouchOutside(false)
                        .setCancelable(false)
                        .setMsg(getString(R.string.order_cash_confirm))
                        .setPositiveButton(getString(R.string.scroll_sure),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        payCash(
                                                OrderManager.getInstance()
                                                        .getCurrentOrder()
                                                        .getOrderId(),
                                                OrderManager.getInstance()
                                                        .getMyFeeInfo()
                                                        .getAmount(),
                                                coupon != null ? coupon
                                                        .getCouponNumber()
                                                        : null);

                                    }
                                })
                        .setNegativeButton(getString(R.string.scroll_cancel),
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                    }
                                }).show();

                break;
            case R.id.order_pay_weixinpay:
                OnlinePayManager.getInstance().pay(this, OnlinePayManager.CHANNEL_WEIXIN,
                        OrderManager.getInstance().getMyFeeInfo().getAmount(),
                        OrderManager.getInstance().getCurrentOrder()
                                .getOrderId(),
                        coupon != null ? coupon.getCouponNumber() : null);
                break;
            case R.id.do_evaluation:
                // The star count is passed as selected. showSureDialog rejects 0 and evaluateOrder
                // reverses the score.
                showSureDialog(evaluate_rating_bar.getCountSelected());
                break;
            default:
                break;
        }
    }

    /**
     * On success the screen switches to the same state as needPay's cash branch: every pay button
     * is hidden, the coupon row is disabled and the cash tip is shown, so no second payment or
     * coupon change can be started.
     */
    private void payCash(final long orderId, double amount, String couponNumber) {
        ApiRequest.getInstance().cashPay(orderId, amount, couponNumber)
                .subscribe(new ApiCallBack<CashPayResponse>(this, R.string.progress_default) {

                    @Override
                    public void onSuccess(CashPayResponse response) {
                        order_pay_alipay.setVisibility(View.GONE);
                        order_pay_weixinpay.setVisibility(View.GONE);
                        order_pay_cash.setVisibility(View.GONE);
                        yspay_tips.setText(R.string.order_cash_tip);
                        use_coupon.setEnabled(false);
                        yspay_tips.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void callPhone(final String phone) {
        // CALL_PHONE is asked for at runtime. The call starts only when it is granted.
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.CALL_PHONE")
                .onGranted(new Action<List<String>>() {
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onAction(List<String> data) {
                        // ACTION_CALL dials straight away without showing the dialer, which is why
                        // the permission is required.
                        Intent intent = new Intent(Intent.ACTION_CALL,
                                Uri.parse("tel:" + phone));
                        startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Two different toasts separate a permanent denial ("don't ask again")
                        // from one the user can still grant next time.
                        if (AndPermission.hasAlwaysDeniedPermission(OrderActivity.this, data)) {
                            UiManager
                                    .getInstance()
                                    .showShortToast(
                                            getString(R.string.phone_permission_denied_with_ask_never_again));
                        } else {
                            UiManager
                                    .getInstance()
                                    .showShortToast(
                                            getString(R.string.phone_permission_denied));
                        }
                    }
                })
                .start();
    }

    //点击报警者
    private void customerAlarm() {
        // Sends the alarm for the current order with a progress message. Failures are left to the
        // default ApiCallBack handling.
        ApiRequest.getInstance().CustomerAlarm(OrderManager.getInstance().getCurrentOrder().getOrderId())
                .subscribe(new ApiCallBack<ApplyOrderGuarderResponse>(this, R.string.being_police_string) {

                    @Override
                    public void onSuccess(ApplyOrderGuarderResponse response) {
                        UiManager.getInstance().showShortToast(getString(R.string.police_success));
                        // Recorded only in the local order, so the bt_police branch of onClick
                        // stops resending for this order.
                        OrderManager.getInstance().getCurrentOrder().setIsAlarm(1);
                    }

                    @Override
                    public void onFail(String reason) {
                        super.onFail(reason);
                    }
                });
    }


    //有监护人，弹框选择监护人
    private void showGuardianPhone(String guarderPhone) {
        // Lists the saved guardian phone for selection. Confirming applies it to the order.
        final MonitoringDialog dialog = new MonitoringDialog(this).builder();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMsg(getString(R.string.monitoring_mes_string));
        dialog.setShowPhonelist(R.drawable.monitoring_guardian, guarderPhone);
        dialog.setPositiveButton(
                getString(R.string.personal_choose_sure), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //选择点击
                        String raidButtonPhone = dialog.getRaidButtonString();
                        // With no number selected, confirm does nothing and the dialog stays up. A
                        // selection is sent and the dialog closes.
                        if (!TextUtils.isEmpty(raidButtonPhone)) {
                            ApplyOrderGuarder(raidButtonPhone);//电话号码
                            dialog.dismiss();
                        }
                    }
                }).setNegativeButton(
                getString(R.string.personal_exit_cancel),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    //每点一次指定监护人就记录一次
    private void ApplyOrderGuarder(final String guarderPhone) {
        // Links the given phone to the current order on the server. On success the order stores
        // it, so the guardian menu afterwards shows "already selected" and the alarm button
        // appears.
        ApiRequest.getInstance().ApplyOrderGuarder(guarderPhone, OrderManager.getInstance().getCurrentOrder().getOrderId())
                .subscribe(new ApiCallBack<ApplyOrderGuarderResponse>(this, R.string.being_guardian) {

                    @Override
                    public void onSuccess(ApplyOrderGuarderResponse response) {
                        UiManager.getInstance().showShortToast(getString(R.string.guardian_success));
                        OrderManager.getInstance().getCurrentOrder().setGuarderPhone(guarderPhone);
                        bt_police.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String reason) {
                        super.onFail(reason);
                    }
                });
    }

    //监护对话
    private void monitoringDialog() {
        final MonitoringDialog dialog = new MonitoringDialog(this).builder();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        // Auto-dismiss is off so the dialog stays open after an invalid entry. It closes only
        // through the explicit dismiss calls.
        dialog.setAutoDismiss(false);
        dialog.setPicture(R.drawable.monitoring_import);
        dialog.setPositiveButton(
                getString(R.string.personal_choose_sure), new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        EditText phone = dialog.getPhoneText();
                        //选择点击
                        if (!TextUtils.isEmpty(phone.getText())) {
                            // Only exactly 11 characters are accepted; the content itself is not
                            // checked here. An empty field and a wrong length each get their own
                            // toast.
                            if (phone.getText().length() == 11) {
                                modifyUserInformation(phone);
                                dialog.dismiss();
                            } else {
                                UiManager
                                        .getInstance()
                                        .showShortToast(
                                                getString(R.string.register_phone_error));
                            }
                        } else {
                            UiManager.getInstance().showShortToast(
                                    getString(R.string.register_phone_null));
                        }
                    }
                }).setNegativeButton(
                getString(R.string.personal_exit_cancel),
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                }).show();
    }

    // 修改个人信息
    private void modifyUserInformation(EditText phone) {
        // This local copy shadows the field. Profile fields are copied from the shared customer
        // info and only the guardian phone is replaced, so the update request carries the rest of
        // the profile unchanged.
        CustomerInfo customerInfo = new CustomerInfo();
        customerInfo.setAge(this.customerInfo.getAge());
        customerInfo.setCompAddrName(this.customerInfo.getCompAddrName());
        customerInfo.setCompLat(this.customerInfo.getCompLat());
        customerInfo.setCompLon(this.customerInfo.getCompLon());
        customerInfo.setCompName(this.customerInfo.getCompName());
        customerInfo.setGender(this.customerInfo.getGender());
        customerInfo.setHomeAddrName(this.customerInfo.getHomeAddrName());
        customerInfo.setHomeLat(this.customerInfo.getHomeLat());
        customerInfo.setHomeLon(this.customerInfo.getHomeLon());
        customerInfo.setLevel(this.customerInfo.getLevel());
        customerInfo.setNickName(this.customerInfo.getNickName());
        customerInfo.setOccupation(this.customerInfo.getOccupation());
        customerInfo.setTrade(this.customerInfo.getTrade());
        customerInfo.setGuarderPhone(String.valueOf(phone.getText()));
        updateCustomerInfo(customerInfo);
    }

    private void updateCustomerInfo(CustomerInfo customerInfo) {
        ApiRequest
                .getInstance()
                .updateCustomerInfo(customerInfo, null)
                .subscribe(
                        new ApiCallBack<UpdateCustomerInfoResponse>(
                                this, R.string.progress_update_customer_info) {
                            @Override
                            public void onSuccess(
                                    UpdateCustomerInfoResponse response) {
                                // After the profile update, the order guardian is set from
                                // PassengerConst.customerInfo, read only after
                                // updateCustomerLocation has handled the response. The phone used
                                // is whatever that shared profile holds at that moment.
                                updateCustomerLocation(response
                                        .getCustomerInfo());
                                ApplyOrderGuarder(PassengerConst.customerInfo.getGuarderPhone());
                            }
                        });
    }

    private void initMenu() {
        // The menu view and popup are built once and reused by every openMenu call. menuCancel and
        // menuGuarder are kept so the trip stages can hide them.
        View view = LayoutInflater.from(getBaseContext()).inflate(
                R.layout.monitoring_menu_itme, null);
        menuGuarder = view.findViewById(R.id.menu_guarder);
        menuHotLine = view.findViewById(R.id.menu_hot_line);
        menuCancel = view.findViewById(R.id.menu_cancel);
        menuGuarder.setOnClickListener(this);
        menuHotLine.setOnClickListener(this);
        menuCancel.setOnClickListener(this);

        popupWindow = new PopupWindow(getBaseContext());
        popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置外观
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // A focusable popup takes input while shown. Outside touches are not set to close it, and
        // the background drawable is given alongside.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // The gray overlay shown by openMenu is hidden whenever the popup closes, whether
                // by an item click or otherwise.
                gray_layout.setVisibility(View.GONE);
            }
        });
    }

    private void openMenu() {
        gray_layout.setVisibility(View.VISIBLE);
        // Drops the menu below the menu icon, 20 pixels lower, after dimming the screen behind it.
        popupWindow.showAsDropDown(menu_View, 0, 20);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data changes the coupon. A cancelled picker keeps the current
        // coupon.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case INTENT_CHOOSE_COUPON:
                    if (data != null)
                        setCouponInfo((CouponInfo) data
                                .getSerializableExtra("coupon"));
                    break;
            }
        }
    }

    /**
     * 订单评价Dialog显示
     */
    private void showSureDialog(final int countSelected) {
        // A score of 0 means no stars are set. The user gets a toast and nothing is sent.
        if (countSelected == 0) {
            UiManager.getInstance().showShortToast("还未打分");
            return;
        }
        new AlertDialog(this)
                .builder()
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMsg(getString(R.string.evaluate_text))
                .setPositiveButton(getString(R.string.evaluate_sure),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The rating, the "&"-joined tag titles and the trimmed feedback
                                // text are read when confirm is pressed, not when the dialog
                                // opened.
                                evaluateOrder(countSelected, getTagTitle(),
                                        feed_back.getText().toString().trim());
                            }
                        })
                .setNegativeButton(getString(R.string.evaluate_cancel),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();
    }

    /**
     * 接到订单时，给页面赋值
     */
    public void haveDriver() {
        // Runs on every dispatched or boarded poll and from recovery, so it only sets texts and
        // visibility and can repeat safely.
        order_state_tip.setText(getString(R.string.order_dispatched_tip));
        setDriverInfo();
        topTitle.setText(getString(R.string.order_title_top));
        location_distance.setVisibility(View.VISIBLE);
    }

    /**
     * 距离更新
     *
     * @param carInfo 车辆位置信息
     */
    public void distanceInfoUpdate(CarInfo carInfo) {
        // The car's coordinates are converted by the map before routing. The route goes from the
        // car to the user, and its result arrives in the listener set in initMap.
        Gps dest = map.getMapLocation(new Gps(carInfo.getLat(), carInfo.getLon()));
        Gps from = map.getCurrentLocation();
        // With no current location yet, the route is skipped this poll and tried again on the next
        // one.
        if (from == null) {
            LogUtils.logE("未获取当前位置");
            return;
        }
        map.getDriverRoute(dest, from, false);
    }

    /**
     * 给司机信息赋值
     */
    private void setDriverInfo() {
        // Driver and car are filled independently; each block is skipped while OrderManager has no
        // data for it.
        if (OrderManager.getInstance().getMyDriverInfo() != null) {
            driverInfo = OrderManager.getInstance().getMyDriverInfo();
            driverName.setText(driverInfo.getDriverName());
            driverNumber.setText(getString(R.string.order_driver_jobnumber)
                    + driverInfo.getDriverNo());
            driverCompany.setText(driverInfo.getCompName());
            // The rating bar gets only the whole-number part of the level, so 4.7 shows as 4.
            drive_star.setRating(driverInfo.getDriverLevel().intValue());
            // A null photo path leaves the default image. photoLoaded then stays false, so a later
            // poll can still load the photo.
            if (!photoLoaded && driverInfo.getPhoto() != null) {
                bitmapUtils.configDefaultLoadingImage(R.drawable.order_driver_photo);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.order_driver_photo);
                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
                // The photo address is Constants.SERVICE_URL with every "AppService/" replaced by
                // the photo path, so the photo path sits under the same base as the service.
                bitmapUtils.display(driverPhoto, Constants.SERVICE_URL.replace("AppService/", driverInfo.getPhoto()));

                photoLoaded = true;
            }
        }
        // The plate number is set each time car info is available.
        if (OrderManager.getInstance().getMyCarInfo() != null) {
            carInfo = OrderManager.getInstance().getMyCarInfo();
            carNumber.setText(carInfo.getCarNo());
        }
    }

    /**
     * 给支付相关信息赋值
     */
    private void setPayInfo() {
        // While the fee info is missing, this retries every 500 ms on the UI thread, each time on a
        // new Timer that ends after its one run, until fee info arrives or the screen closes.
        if (OrderManager.getInstance().getMyFeeInfo() == null) {
            final Timer timer = new Timer();
            TimerTask timerTask = new TimerTask() {

                @Override
                public void run() {
                    // Each timer runs once and is cancelled inside its task, so its thread ends. A
                    // retry creates a fresh timer.
                    timer.cancel();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The retry stops once the activity is finishing, so no views are
                            // updated on a closing screen.
                            if (!isFinishing()) {
                                setPayInfo();
                            }
                        }
                    });
                }
            };
            timer.schedule(timerTask, 500);
            LogUtils.logE("feeInfo显示待支付金额null");
        } else if (availableCoupons == null) {
            amount = MathExtend.multiply(OrderManager.getInstance()
                    .getMyFeeInfo().getAmount(), 100);

            int tips = 0;
            // Tips and service cost are whole units and are multiplied by 100 into cents. A null
            // or 0 value hides its row.
            if (OrderManager.getInstance().getMyFeeInfo().getTips() != null
                    && OrderManager.getInstance().getMyFeeInfo().getTips() != 0) {
                tips = OrderManager.getInstance().getMyFeeInfo().getTips();
                order_tips_cost_layout.setVisibility(View.VISIBLE);
                order_tips_cost.setText(getFeeAmount(tips * 100));
            } else {
                order_tips_cost_layout.setVisibility(View.GONE);
            }
            int serviceCost = 0;
            if (OrderManager.getInstance().getMyFeeInfo().getServiceCost() != null
                    && OrderManager.getInstance().getMyFeeInfo()
                    .getServiceCost() != 0) {
                serviceCost = OrderManager.getInstance().getMyFeeInfo()
                        .getServiceCost();
                order_service_cost_layout.setVisibility(View.VISIBLE);
                order_service_cost.setText(getFeeAmount(serviceCost * 100));
            } else {
                order_service_cost_layout.setVisibility(View.GONE);
            }
            discountPay = 0;
            // The order amount line leaves out tips and service cost. Real pay starts from the
            // full amount with no discount. For example, a fee of 35 with tips 5 and service 2
            // shows 28.00 here, 5.00 and 2.00 in their rows, and 35.00 as real pay.
            order_pay_num.setText(getFeeAmount(amount - tips * 100 - serviceCost
                    * 100));
            real_pay.setText(getRealPay());
        }
    }

    /**
     * 乘客上车时设置页面
     */
    public void passengersGetOn() {
        // After boarding the order can no longer be cancelled, so both cancel entries and the
        // pickup distance are hidden.
        topTitle.setText(getString(R.string.order_title_top_start));
        order_state_tip.setText(getString(R.string.order_geton_tip));
        updateDetail.setVisibility(View.GONE);
        menuCancel.setVisibility(View.GONE);
        cancelOrder.setVisibility(View.GONE);
        location_distance.setVisibility(View.GONE);
    }

    /**
     * 进入待支付页面时
     */
    public void needPay(FeeInfo feeInfo, CashPayInfo cashPayInfo) {
        // Runs on every paying poll. setPayInfo runs before the cash branch sets discountPay,
        // because setPayInfo resets the discount to 0 while coupons have not loaded.
        cashPayState = cashPayInfo;
        setDriverInfo();
        setPayInfo();
        topTitle.setText(getString(R.string.order_title_top_end));
        order_state_tip.setText("");
        order_easymap_all.setVisibility(View.GONE);
        order_pay_all.setVisibility(View.VISIBLE);
        // With no cash record the coupon row is usable. None of the three pay buttons is shown in
        // either branch.
        if (cashPayInfo == null) {
            yspay_tips.setVisibility(View.GONE);
            use_coupon.setEnabled(true);
            order_pay_cash.setVisibility(View.GONE);//现金支付隐藏
            order_pay_alipay.setVisibility(View.GONE);//支付宝支付隐藏
            order_pay_weixinpay.setVisibility(View.GONE);//微信支付隐藏
        } else {
            order_pay_alipay.setVisibility(View.GONE);
            order_pay_weixinpay.setVisibility(View.GONE);
            order_pay_cash.setVisibility(View.GONE);
            yspay_tips.setText(R.string.order_cash_tip);
            use_coupon.setEnabled(false);
            yspay_tips.setVisibility(View.VISIBLE);
            // A recorded cash payment becomes the discount, and real pay and the coupon line are
            // recomputed from it through the same clamp as a coupon.
            discountPay = cashPayInfo.getAmount();
            real_pay.setText(getRealPay());
            coupon_num.setText(getCouponDiscount());
        }
        updateDetail.setVisibility(View.GONE);
        cancelOrder.setVisibility(View.GONE);
        menuCancel.setVisibility(View.GONE);
        menuGuarder.setVisibility(View.GONE);
        location_distance.setVisibility(View.GONE);
    }

    private CharSequence getRealPay() {
        // Clamps at 0 and then rewrites discountPay as amount minus realPay, so the shown discount
        // can never exceed the total. For example, amount 1000 with discount 1500 gives realPay 0,
        // shows "0.00", and discountPay becomes 1000. Call this before getCouponDiscount so the
        // clamped value is what the discount line shows.
        realPay = amount - discountPay;
        if (realPay < 0)
            realPay = 0;
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String strFee = decimalFormat.format((double) realPay / 100);
        discountPay = amount - realPay;
        return strFee;
    }

    private String getCouponDiscount() {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Formats discountPay in cents as a negative line, for example 500 gives "-5.00".
        String strFee = decimalFormat.format((double) discountPay / 100);
        return "-" + strFee;
    }

    /**
     * 金额显示
     *
     * @param fee 金额（分）
     */

    private String getFeeAmount(int fee) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // Turns cents into a two-decimal string, for example 2800 gives "28.00" and 5 gives
        // "0.05".
        String strFee = decimalFormat.format((double) fee / 100);
        return strFee;
    }

    /**
     * 更新选中的优惠券信息
     */
    private void setCouponInfo(CouponInfo info) {
        // The coupon is stored before the type check. A coupon of any type other than 1 or 2 is
        // kept for payment but leaves the shown fare unchanged.
        coupon = info;
        if (info != null) {
            if (info.getType() == 1) {
                // In cents, as amount is: 5.5 gives 550.
                discountPay = MathExtend.multiply(info.getAmount(), 100);
                real_pay.setText(getRealPay());
                coupon_num.setText(getCouponDiscount());
            } else if (info.getType() == 2) {
                // A type 2 coupon takes off the part of the amount not kept by its discount
                // factor. For example, amount 3000 with a product of 2400 gives a discount of 600.
                discountPay = amount
                        - MathExtend.multiply(amount, info.getDiscount());
                real_pay.setText(getRealPay());
                coupon_num.setText(getCouponDiscount());
            }
        } else {
            // Clearing the coupon empties the discount line and shows the full amount as real pay.
            discountPay = 0;
            coupon_num.setText("");
            real_pay.setText(getRealPay());
        }
    }

    public void getCouponsSuccess(List<CouponInfo> coupons) {
        // The first coupon that passes the filter is applied at once. With none, the coupon row is
        // made unclickable and shows a hint.
        availableCoupons = filterCoupons(coupons);
        if (availableCoupons.size() > 0) {
            coupon_num.setHint("选择优惠券");
            use_coupon.setClickable(true);
            setCouponInfo(getCouponForUse(availableCoupons));
        } else {
            coupon_num.setHint("无可用优惠券");
            use_coupon.setClickable(false);
        }
    }

    /**
     * 通过优惠类型，订单状态，优惠券可获取的时间区间和优惠券面值等属性对优惠券进行筛选。
     */
    private List<CouponInfo> filterCoupons(List<CouponInfo> coupons) {
        // A null input gives an empty list. The previous contents are always dropped first, since
        // this same list object is shared with the picker.
        filteredCoupons.clear();
        if (coupons == null)
            return filteredCoupons;
        for (CouponInfo couponInfo : coupons) {
            // A coupon stays only if its state is 1, its end time (when given) is still ahead, its
            // start time (when given) has passed, and the fee amount is at least its minimum. The
            // fee amount is compared in the same units as getMinOrderAmount, not in cents, and the
            // fee info must already be present. Both time checks are strict.
            if (couponInfo.getState() == 1 &&//可用
                    isAvailableOrderType(couponInfo) &&// 能应用的订单
                    (TextUtils.isEmpty(couponInfo.getValidUntil()) ||// 可以到结束时间
                            (DateUtil.getTimeStampByDateTimeApi(
                                    couponInfo.getValidUntil(),
                                    DateUtil.dateTimeApiPattern) > System
                                    .currentTimeMillis())) &&
                    (TextUtils.isEmpty(couponInfo.getValidFrom()) ||
                            (DateUtil.getTimeStampByDateTimeApi(
                                    couponInfo.getValidFrom(),
                                    DateUtil.dateTimeApiPattern) < System
                                    .currentTimeMillis()))) {// 可以到开始时间
                // 大于最低可用金额
                if (OrderManager.getInstance()
                        .getMyFeeInfo().getAmount() >= couponInfo.getMinOrderAmount())
                    filteredCoupons.add(couponInfo);
            }
        }
        return filteredCoupons;
    }

    // 目前不按订单类型限制优惠券
    private boolean isAvailableOrderType(CouponInfo couponInfo) {
        // Always returns true, so order type never excludes a coupon.
        couponInfo.getAvailableOrderType();
        OrderManager.getInstance().getCurrentOrder().getCarType();
        return true;
    }

    private CouponInfo getCouponForUse(List<CouponInfo> coupons) {
        // The list must not be empty; getCouponsSuccess checks this. The coupon chosen is the
        // first in the server's order.
        return coupons.get(0);
    }

    /**
     * 订单结束页面布局改变
     */
    public void orderFinish() {
        // Besides showing the summary and rating tags, this hides the map, the pay area and every
        // cancel or guardian entry.
        tag_view.setVisibility(View.VISIBLE);
        setDriverInfo();
        topTitle.setText(getString(R.string.order_title_top_end));
        order_state_tip.setText("");
        order_easymap_all.setVisibility(View.GONE);
        under_driver_information.setVisibility(View.VISIBLE);
        order_pay_all.setVisibility(View.GONE);
        updateDetail.setVisibility(View.GONE);
        location_distance.setVisibility(View.GONE);
        cancelOrder.setVisibility(View.GONE);
        menuCancel.setVisibility(View.GONE);
        menuGuarder.setVisibility(View.GONE);
        start_text
                .setText(OrderManager.getInstance().getCurrentOrder().getPickupPlace());
        end_text.setText(OrderManager.getInstance().getCurrentOrder().getDestPlace());

        // Without fee info the cost text is left unset. A negative amount shows "0.0", and any
        // other amount is shown as its raw value, not formatted to two decimals.
        if (OrderManager.getInstance().getMyFeeInfo() == null)
            return;
        if (OrderManager.getInstance().getMyFeeInfo().getAmount() < 0) {
            cost_text.setText("0.0");
        } else {
            cost_text.setText(OrderManager.getInstance().getMyFeeInfo()
                    .getAmount() + "");
        }
    }

    private boolean isCharterOrRental() {
        // True only for car types 12, 13, 14 and 15. For example, 13 gives true and 11 gives
        // false.
        return OrderManager.getInstance().getCurrentOrder().getCarType() == 12
                || OrderManager.getInstance().getCurrentOrder().getCarType() == 13
                || OrderManager.getInstance().getCurrentOrder().getCarType() == 14
                || OrderManager.getInstance().getCurrentOrder().getCarType() == 15;
    }

    /**
     * feeInfo界面更新
     */
    public void feeInfoUpdate(FeeInfo feeInfo) {

        if (isCharterOrRental()) {
            driving_time.setVisibility(View.VISIBLE);
            DecimalFormat decimalFormat = new DecimalFormat("0");
            // Shows feeTime divided by 60 with no decimals. DecimalFormat rounds half to even, so
            // 90 gives "2" and 150 also gives "2".
            String strTime = decimalFormat.format((double) feeInfo.getFeeTime() / 60);
            order_update_time.setText(strTime);
        } else {
            driving_time.setVisibility(View.GONE);
        }
        // The mileage text changes only for a positive value, so a 0 keeps the last shown mileage.
        if (feeInfo.getFeeMile() > 0) {
            mileage.setText(feeInfo.getFeeMile() + "");
        }

        if (feeInfo.getAmount() > 0) {
            updateDetail.setVisibility(View.VISIBLE);
            cost.setText(feeInfo.getAmount() + "");
            // The retainer fee line is shown only for a positive fee on car types outside 12 to
            // 15. A whole value drops its decimals, so 8.0 shows "8" while 8.5 shows "8.5".
            if (OrderManager.getInstance().getCurrentOrderRetainerFee() != null &&
                    !isCharterOrRental()) {
                if (OrderManager.getInstance().getCurrentOrderRetainerFee() > 0) {
                    order_update_cost_after1.setVisibility(View.VISIBLE);
                    order_update_cost_before1
                            .setText(getString(R.string.order_cost_after));
                    if (OrderManager.getInstance().getCurrentOrderRetainerFee() % 1 == 0) {
                        addCost.setText(OrderManager
                                .getInstance().getCurrentOrderRetainerFee().intValue() + "");
                    } else {
                        addCost.setText(OrderManager.getInstance()
                                .getCurrentOrderRetainerFee() + "");
                    }
                } else {
                    order_update_cost_after1.setVisibility(View.GONE);
                    order_update_cost_before1
                            .setText(getString(R.string.order_cost_after2));
                    addCost.setText("");
                }
            } else {
                order_update_cost_after1.setVisibility(View.GONE);
                order_update_cost_before1
                        .setText(getString(R.string.order_cost_after2));
                addCost.setText("");
            }
        } else {
            updateDetail.setVisibility(View.GONE);
        }
    }

    /**
     * 用户或者司机取消订单，页面改变
     */
    public void orderCanceledUpdate() {
        // The cancelled order is already deleted by the caller, so unlike closeAct no reset
        // happens here.
        UiManager.getInstance().showLongToast(
                getString(R.string.homepage_order_canceled));
        setResult(1);
        finish();
    }

    public void evaluateSuccess() {
        // Closes the screen through closeAct, which finishes the activity and resets the order.
        closeAct();
    }

    public void addCarUserOverlay(CarInfo carInfo) {
        // Forwards to the map. Called on each dispatched poll with the latest car position.
        map.addCarUserOverlay(carInfo);
    }

    public void addUserOverlay() {
        map.addUserOverlay();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiManager.getInstance().setCurActivityName(ActName.ORDER);
        // Polling starts on each resume. It is bound to the pause event, so every pause stops it
        // and the next resume starts a new one.
        getOrderTracking();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through closeAct and returns without calling super, so the default back
        // handling does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeAct();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 关闭运单关闭Activity的方法
     */
    private void closeAct() {
        // finish() does not stop this method; the reset below still runs. A completed order uses
        // resetOrder(), and every other status uses resetOrder(1).
        setResult(1);
        finish();
        if (OrderStatus.valueOf(OrderManager.getInstance().getCurrentOrder().getOrderStatus()) == OrderStatus.COMPLATED) {
            OrderManager.getInstance().resetOrder();
        } else {
            OrderManager.getInstance().resetOrder(1);
        }
    }

    private void evaluateOrder(int evaluation, String label,
                               String evaluationText) {
        // The score is reversed (6 minus stars) to match the tag levels, and an unknown car or
        // driver is sent as an empty string.
        ApiRequest
                .getInstance()
                .evaluateOrder(
                        OrderManager.getInstance().getCurrentOrder().getOrderId(),
                        carInfo != null ? carInfo.getCarNo() : "",
                        driverInfo != null ? driverInfo.getDriverNo() : "",
                        6 - evaluation,//反向
                        label,
                        evaluationText)
                .subscribe(
                        new ApiCallBack<EvaluateOrderResponse>(this,
                                R.string.progress_evaluate_order) {

                            @Override
                            public void onSuccess(EvaluateOrderResponse response) {
                                UiManager.getInstance().showShortToast(
                                        getString(R.string.tip_evaluate_order_succ));
                                // The order leaves the order list; closeAct then resets it as a
                                // finished order.
                                OrderManager.getInstance().deleteOrder(OrderManager.getInstance().getCurrentOrder().getOrderId());
                                evaluateSuccess();
                            }
                        });
    }

    /**
     * 获取订单相关信息.
     */
    private void getOrderTracking() {
        // Fires at once and then every ORDER_TRACKING_INTERVAL milliseconds. Each tick becomes one
        // tracking request for the current order. Any error, whether the exception below or a
        // failed request, ends the whole interval stream, so polling resumes only through the
        // restart in onFail or the next onResume.
        Observable.interval(0, Constants.ORDER_TRACKING_INTERVAL, TimeUnit.MILLISECONDS)
                .compose(RxUtils.switchThread()).compose(this.<Long>bindUntilEvent(ActivityEvent.PAUSE))
                .flatMap(new Function<Long, ObservableSource<GetOrderTrackingResponse>>() {
                    @Override
                    public ObservableSource<GetOrderTrackingResponse> apply(@NonNull Long aLong) throws Exception {
                        // Requests are made only while the app status is CAR_BIDDED,
                        // COMMON_SEARCHING_FOR_CAR, GET_ON or PAYING. Any other status throws,
                        // which stops polling.
                        if (OrderManager.getInstance().getAppStatus() == AppStatus.CAR_BIDDED ||
                                OrderManager.getInstance().getAppStatus() == AppStatus.COMMON_SEARCHING_FOR_CAR ||
                                OrderManager.getInstance().getAppStatus() == AppStatus.GET_ON ||
                                OrderManager.getInstance().getAppStatus() == AppStatus.PAYING) {
                            return ApiRequest
                                    .getInstance()
                                    .getOrderTracking(
                                            OrderManager.getInstance().getCurrentOrder().getOrderId());
                        } else {
                            throw new ApiException("无需跟踪订单");
                        }
                    }
                })
                .subscribe(new ApiCallBack<GetOrderTrackingResponse>(this) {
                    @Override
                    public void onFail(String reason) {
                        LogUtils.logE("message->" + reason);
                        // Polling restarts only when the failure reason is exactly the
                        // tip_request_error text. Every other failure is only logged.
                        if (getString(R.string.tip_request_error).equals(reason)) {
                            getOrderTracking();
                            LogUtils.logE("getOrderTracking");
                        }
                    }

                    @Override
                    public void onSuccess(GetOrderTrackingResponse response) {
                        OrderStatusInfo orderStatus = response
                                .getOrderStatus();
                        CarInfo carInfo = response
                                .getCarInfo();
                        DriverInfo driverInfo = response
                                .getDriverInfo();
                        FeeInfo feeInfo = response
                                .getFeeInfo();
                        OrderStatus os = OrderStatus.valueOf(orderStatus
                                .getOrderStatus());
                        // Each branch first passes the response to OrderManager and then rebuilds
                        // the matching layout. Any status not listed here leaves the screen as it
                        // was.
                        if (os == OrderStatus.CANCEL_CONFIRMED
                                || os == OrderStatus.CANCELLING
                                || os == OrderStatus.FREEED) {
                            OrderManager.getInstance().deleteOrder();
                            orderCanceledUpdate();
                        } else if (os == OrderStatus.DISPATCHED) {
                            OrderManager.getInstance().dispatchedDeal(carInfo,
                                    driverInfo);
                            haveDriver();
                            addCarUserOverlay(carInfo);
                            distanceInfoUpdate(carInfo);
                        } else if (os == OrderStatus.CUSTOMER_GOTON) {
                            OrderManager.getInstance().customerGotonDeal(carInfo,
                                    driverInfo, feeInfo);
                            haveDriver();
                            passengersGetOn();
                            feeInfoUpdate(feeInfo);
                            addUserOverlay();
                        } else if (os == OrderStatus.PAYING) {
                            LogUtils.logE("进入待支付");
                            OrderManager.getInstance().payingDeal(carInfo,
                                    driverInfo, feeInfo);
                            needPay(feeInfo, response.getCashPayState());
                        } else if (os == OrderStatus.COMPLATED) {
                            OrderManager.getInstance().finishDeal(carInfo, driverInfo,
                                    feeInfo);
                            orderFinish();
                        }
                        // Runs after every successful poll once both car and driver info are
                        // known.
                        if (Constants.SUPPORT_VO_IP
                                && OrderManager.getInstance().getMyCarInfo() != null
                                && OrderManager.getInstance().getMyDriverInfo() != null) {
                            voiceConnect();
                        }
                    }
                });

    }

    private void voiceConnect() {
    }

    public void recovery() {
        Intent intent = getIntent();
        // A missing "state" extra reads as 0, which falls through to haveDriver, just like any
        // value that is not 2, 3 or 4.
        int state = intent.getIntExtra("state", 0);
        if (state == GETON) {
            passengersGetOnRecovery();
            return;
        }
        if (state == PAYING) {
            needPayRecovery();
            return;
        }
        if (state == FINISH) {
            recoveryOrderFinish();
            return;
        }
        haveDriver();
    }

    /**
     * 乘客上车恢复
     */
    public void passengersGetOnRecovery() {
        haveDriver();
        passengersGetOn();
    }

    public void needPayRecovery() {
        // Builds the paying layout without touching the pay buttons, the coupon row or cash state.
        // It then fills driver info and starts the fare computation, which retries until fee info
        // arrives.
        order_state_tip.setText("");
        topTitle.setText(getString(R.string.order_title_top_end));
        order_easymap_all.setVisibility(View.GONE);
        order_pay_all.setVisibility(View.VISIBLE);

        updateDetail.setVisibility(View.GONE);
        cancelOrder.setVisibility(View.GONE);
        menuCancel.setVisibility(View.GONE);
        menuGuarder.setVisibility(View.GONE);
        location_distance.setVisibility(View.GONE);
        setDriverInfo();
        setPayInfo();
    }

    public void recoveryOrderFinish() {
        // Same finished layout as orderFinish. Here setDriverInfo runs after the stage views are
        // hidden, but the cost text follows the same rules.
        tag_view.setVisibility(View.VISIBLE);
        topTitle.setText(getString(R.string.order_title_top_end));
        order_state_tip.setText("");
        order_easymap_all.setVisibility(View.GONE);
        under_driver_information.setVisibility(View.VISIBLE);
        order_pay_all.setVisibility(View.GONE);

        updateDetail.setVisibility(View.GONE);
        cancelOrder.setVisibility(View.GONE);
        menuCancel.setVisibility(View.GONE);
        menuGuarder.setVisibility(View.GONE);

        location_distance.setVisibility(View.GONE);
        setDriverInfo();
        start_text
                .setText(OrderManager.getInstance().getCurrentOrder().getPickupPlace());
        end_text.setText(OrderManager.getInstance().getCurrentOrder().getDestPlace());

        if (OrderManager.getInstance().getMyFeeInfo() == null)
            return;
        if (OrderManager.getInstance().getMyFeeInfo().getAmount() < 0) {
            cost_text.setText("0.0");
        } else {
            cost_text.setText(OrderManager.getInstance().getMyFeeInfo()
                    .getAmount() + "");
        }
    }

    /**
     * 获取用户评价标签
     */
    private void getEvaluateTags(int scoreLevel) {
        ApiRequest.getInstance()
                .getEvaluateTags(scoreLevel)
                .subscribe(
                        new ApiCallBack<GetEvaluateTagsResponse>(this) {

                            @Override
                            public void onSuccess(GetEvaluateTagsResponse response) {
                                // Failures are ignored and an empty tag list is not shown, so the
                                // previous tags and ticks stay in place.
                                if (response.tags != null
                                        && response.tags.size() > 0) {
                                    setTagView(response.tags);
                                }
                            }

                            @Override
                            public void onFail(String reason) {
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
