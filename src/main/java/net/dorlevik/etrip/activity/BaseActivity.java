/*
 * Base for the app's screens. It wraps each context in the saved locale, applies the chosen theme,
 * registers with the application object, and colours the status bar from theme attributes through
 * ImmersionBar, rebuilding it on configuration changes. When login is required and
 * PassengerConst.customerInfo is null, onCreate and onResume relaunch SplashActivity in a fresh
 * task and kill the process. After a login response, saveLoginInfo converts stored coordinates,
 * publishes the customer globally, hands the current and future orders to OrderManager, and
 * persists the mobile and verify code.
 */
package net.dorlevik.etrip.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.baidu.mapapi.model.LatLng;
import com.gyf.barlibrary.ImmersionBar;
import com.trello.rxlifecycle2.components.support.RxFragmentActivity;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Setting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.PassengerInfo;
import net.dorlevik.etrip.http.bean.response.BindMobileResponse;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.http.bean.response.CustomerThirdPartLoginResponse;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.map.MapUtil;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.utils.LocaleUtil;
import net.dorlevik.etrip.utils.LogUtils;
import net.dorlevik.etrip.utils.SPUtil;
import net.dorlevik.etrip.utils.ThemeUtil;
import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.CurrentOrder;
import net.dorlevik.etrip.vo.CustomerInfo;
import net.dorlevik.etrip.vo.DriverInfo;
import net.dorlevik.etrip.vo.FutureOrder;
import net.dorlevik.etrip.vo.Gps;

public class BaseActivity extends RxFragmentActivity {

    /**
     * Request codes for subclasses. Every declared value differs from the others, and any new code
     * should stay distinct so results can still be told apart.
     */
    public static final int INTENT_START_ADDRESS = 101;
    public static final int INTENT_END_ADDRESS = 102;
    public static final int INTENT_SELECT_PASSENGER = 103;
    public static final int INTENT_TAKE_CAR_ADDRESS = 104;
    public static final int INTENT_RETURN_CAR_ADDRESS = 105;
    public static final int INTENT_RENTAL_CAR = 106;
    public static final int INTENT_ORDER = 107;
    public static final int INTENT_FLIGHT_INFO = 108;
    public static final int INTENT_SELECT_CONTACT = 109;
    public static final int INTENT_INTO_TRAVEL = 202;
    public static final int INTENT_SHOW_ORDER_DETAIL = 201;
    public static final int INTENT_LANGUAGE = 203;

    protected ImmersionBar immersionBar;
    /**
     * Null until a subclass calls initSlideAnimations or initFadeAnimations, and each of those
     * calls replaces both.
     */
    protected Animation enterAnimation, exitAnimation;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Runs before onCreate, so every resource this activity looks up resolves in the language
        // LocaleUtil reports as current.
        super.attachBaseContext(LocaleUtil.setLocale(newBase, LocaleUtil.getCurrentLanguageId()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses call setContentView after super.onCreate, so their layouts inflate with this
        // theme.
        setTheme(ThemeUtil.getThemeId());
        immersionBar = ImmersionBar.with(this);
        CustomAppllication.getInstance().addActivity(this);
        // The static customerInfo stays null until something such as saveLoginInfo assigns it. A
        // screen that needs it cannot run without it, so the app restarts from the splash screen.
        if (isLoginRequired() && PassengerConst.customerInfo == null) {
            reStart();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reapplied on every start, so the status bar follows the theme resolved at that moment.
        refreshStatusBar();
    }

    /**
     * Hook that subclasses can override to change or skip status bar styling. The default only
     * delegates.
     */
    protected void refreshStatusBar() {
        applyStatusBar();
    }

    protected void applyStatusBar() {
        TypedValue colorPrimaryDark = new TypedValue();
        // Passing true resolves references, so resourceId holds the colour resource the theme
        // points at, and it is passed on as a resource id.
        getTheme().resolveAttribute(R.attr.colorPrimaryDark, colorPrimaryDark, true);
        TypedValue statusBarDarkFont = new TypedValue();
        getTheme().resolveAttribute(R.attr.statusBarDarkFont, statusBarDarkFont, true);
        immersionBar.fitsSystemWindows(true)
                .statusBarColor(colorPrimaryDark.resourceId)
                .statusBarDarkFont(statusBarDarkFont.data != 0, 0.1f)
                .init();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        rebuildStatusBar(newConfig);
    }

    protected void rebuildStatusBar(Configuration newConfig) {
        // The old bar is destroyed before a new ImmersionBar is bound to this activity, and then
        // styling is reapplied from the current theme.
        immersionBar.destroy();
        immersionBar = ImmersionBar.with(this);
        refreshStatusBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (immersionBar != null) {
            immersionBar.destroy();
            immersionBar = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked again on resume because the static customer info may have become null while this
        // activity was in the background.
        if (isLoginRequired() && PassengerConst.customerInfo == null) {
            reStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void reStart() {
        LogUtils.logE("reStart");
        Intent intent = new Intent(BaseActivity.this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity of the old task, so the splash screen
        // starts alone. The process is then killed, so the calling lifecycle method does not
        // continue.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    protected void saveLoginInfo(CustomerLoginResponse response) {
        // Done first, keyed by the user id as a string, before any other login state is saved.
        SPUtil.init(String.valueOf(response.getCustomerInfo().getUserId()));
        // An empty or missing value counts as true. Otherwise only a case-insensitive "TRUE" does,
        // so "true" gives true and "no" gives false.
        PassengerConst.replaceMdtPhone = TextUtils.isEmpty(response.getReplaceMdtphone()) ? true : response.getReplaceMdtphone().equalsIgnoreCase("TRUE");
        PassengerConst.issueCoupon = response.getIssueCoupon();
        CustomerInfo customerInfo = response.getCustomerInfo();
        CurrentOrder currentOrder = response.getCurrentOrder();
        List<FutureOrder> futureOrders = response.getFutureOrders();
        CarInfo carInfo = response.getCarInfo();
        DriverInfo driverInfo = response.getDriverInfo();

        EasyMap easyMap = MapUtil.getEasyMap();
        // Home and company points are converted through EasyMap, which is destroyed right after
        // both calls. The converted values overwrite the originals before customerInfo is
        // published.
        Gps gps = easyMap.getMapLocation(new Gps(customerInfo.getHomeLat(), customerInfo.getHomeLon()));
        Gps compGps = easyMap.getMapLocation(new Gps(customerInfo.getCompLat(), customerInfo.getCompLon()));
        easyMap.destroyInstance();

        customerInfo.setHomeLat(gps.getLat());
        customerInfo.setHomeLon(gps.getLon());
        customerInfo.setCompLat(compGps.getLat());
        customerInfo.setCompLon(compGps.getLon());

        PassengerConst.customerInfo = customerInfo;

        OrderManager.getInstance().setMyCarInfo(carInfo);
        OrderManager.getInstance().setMyDriverInfo(driverInfo);
        Map<Long, FutureOrder> allOrders = new HashMap<Long, FutureOrder>();
        // Future orders without order info are dropped. The rest get their destination and pickup
        // points converted with getBaiduLatLng and are keyed by order id, so a later entry with
        // the same id replaces an earlier one.
        if (futureOrders != null && futureOrders.size() > 0) {
            for (FutureOrder futureOrder : futureOrders) {
                if (futureOrder.getOrderInfo() != null) {
                    CurrentOrder order = futureOrder.getOrderInfo();
                    LatLng latlng = FunUtils.getBaiduLatLng(order.getDestLat(), order.getDestLon());
                    LatLng latlngOrder = FunUtils.getBaiduLatLng(order.getOrderLat(), order.getOrderLon());
                    order.setDestLat(latlng.latitude);
                    order.setDestLon(latlng.longitude);
                    order.setOrderLat(latlngOrder.latitude);
                    order.setOrderLon(latlngOrder.longitude);
                    allOrders.put(order.getOrderId(), futureOrder);
                }
            }
        }
        // The current order gets the same conversion and is wrapped with the car and driver info.
        // It is stored under its id, replacing any future order with that id, and its service cost
        // becomes the tip number.
        if (currentOrder != null) {
            LatLng latlng = FunUtils.getBaiduLatLng(currentOrder.getDestLat(), currentOrder.getDestLon());
            LatLng latlngOrder = FunUtils.getBaiduLatLng(currentOrder.getOrderLat(), currentOrder.getOrderLon());
            currentOrder.setDestLat(latlng.latitude);
            currentOrder.setDestLon(latlng.longitude);
            currentOrder.setOrderLat(latlngOrder.latitude);
            currentOrder.setOrderLon(latlngOrder.longitude);
            FutureOrder futureOrder = new FutureOrder();
            futureOrder.setOrderInfo(currentOrder);
            futureOrder.setCarInfo(carInfo);
            futureOrder.setDriverInfo(driverInfo);
            allOrders.put(currentOrder.getOrderId(), futureOrder);
            OrderManager.getInstance().setTipNum(currentOrder.getServiceCost());
        }

        // Called even when currentOrder is null, which leaves OrderManager with no current order.
        OrderManager.getInstance().setCurrentOrder(currentOrder);
        OrderManager.getInstance().setAllOrders(allOrders);
        PassengerInfo passengerInfo = new PassengerInfo();
        // Only a third-party login response refreshes the mobile and verify code. For other
        // responses, the values already held in PassengerConst are what gets saved.
        if (response instanceof CustomerThirdPartLoginResponse) {
            CustomerThirdPartLoginResponse customerThirdPartLoginResponse = (CustomerThirdPartLoginResponse) response;
            PassengerConst.mobile = customerThirdPartLoginResponse.getMobile();
            PassengerConst.verifyCode = customerThirdPartLoginResponse.getVerifyCode();
        }
        passengerInfo.mobile = PassengerConst.mobile;
        passengerInfo.verifyCode = PassengerConst.verifyCode;
        DbManager.getInstance().savePassengerInfo(passengerInfo);
        DateUtil.initPattern(response.getDateTimeFormat());
    }

    /**
     * A platform user just bound to a mobile is saved like a login.
     */
    protected void saveBindMobileInfo(BindMobileResponse response) {
        saveLoginInfo(response);
    }

    protected void updateCustomerLocation(CustomerInfo customerInfo) {
        // A null argument returns and leaves PassengerConst.customerInfo unchanged. Otherwise this
        // performs the same home and company conversion as saveLoginInfo and publishes the result.
        if (customerInfo == null) return;
        EasyMap easyMap = MapUtil.getEasyMap();
        Gps gps = easyMap.getMapLocation(new Gps(customerInfo.getHomeLat(), customerInfo.getHomeLon()));
        Gps compGps = easyMap.getMapLocation(new Gps(customerInfo.getCompLat(), customerInfo.getCompLon()));
        easyMap.destroyInstance();

        customerInfo.setHomeLat(gps.getLat());
        customerInfo.setHomeLon(gps.getLon());
        customerInfo.setCompLat(compGps.getLat());
        customerInfo.setCompLon(compGps.getLon());

        PassengerConst.customerInfo = customerInfo;
    }

    protected void initSlideAnimations() {
        // Vertical offsets are fractions of the view's own height. Enter moves from 1.0 (one
        // height below) to 0.0, and exit moves from 0.0 to 1.0, each over 300 ms.
        enterAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        enterAnimation.setDuration(300);
        exitAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        exitAnimation.setDuration(300);
    }

    protected void initFadeAnimations() {
        // Alpha goes from 0.0 to 1.0 when entering and from 1.0 to 0.0 when leaving, also 300 ms
        // each.
        enterAnimation = new AlphaAnimation(0.0f, 1.0f);
        enterAnimation.setDuration(300);
        exitAnimation = new AlphaAnimation(1.0f, 0.0f);
        exitAnimation.setDuration(300);
    }

    protected void openPermissionSettings() {
        // Opens the system permission settings for this app. The comeback callback is empty, so
        // nothing is rechecked when the user returns.
        AndPermission.with(this).runtime().setting().onComeback(new Setting.Action() {
            @Override
            public void onAction() {

            }
        }).start();
    }

    protected boolean isLoginRequired() {
        // Returning true makes onCreate and onResume enforce login. A subclass that overrides this
        // to return false is exempt from the restart.
        return true;
    }

}
