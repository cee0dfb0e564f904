/*
 * Drives the passenger home screen of a ride-ordering app. A map fragment picks the start point, a
 * hidden tab bar switches service types, and the form below it builds an order. User actions
 * arrive through onClick and onOptionsSelect, which fill shared fields such as startOrigin,
 * endOrigin, carType, orderType and the chosen times; showSureDialog then passes them to
 * createOrder. Two RxJava interval polls start in onResume and end on pause: one fetches nearby
 * cars, the other tracks the current order while the app status shows an active one. The flags
 * isFindingCar, isConfirmingOrder and isPickUp decide how map drags, the back key and tab changes
 * behave, so the screen works as a small state machine.
 */
package net.dorlevik.etrip.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.IconHintView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.CharterLineAdapter;
import net.dorlevik.etrip.adapter.DrawAdapter;
import net.dorlevik.etrip.adapter.RollPagerAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.enums.AppStatus;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.enums.ServiceType;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiException;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.CancelOrderResponse;
import net.dorlevik.etrip.http.bean.response.CreateOrderResponse;
import net.dorlevik.etrip.http.bean.response.GetCustomerPointResponse;
import net.dorlevik.etrip.http.bean.response.GetLineResponse;
import net.dorlevik.etrip.http.bean.response.GetOrderTrackingResponse;
import net.dorlevik.etrip.http.bean.response.GetUsableCarsResponse;
import net.dorlevik.etrip.http.bean.response.HttpResponse;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.map.EasyMap.FirstLocationListener;
import net.dorlevik.etrip.map.EasyMap.OnGetDrivingRouteResultListener;
import net.dorlevik.etrip.map.EasyMap.OnGetReverseGeoCodeResultListener;
import net.dorlevik.etrip.map.EasyMap.OnMapChangeListener;
import net.dorlevik.etrip.map.MapUtil;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.BgUtils;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.utils.FeeUtil;
import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.utils.LocaleUtil;
import net.dorlevik.etrip.utils.LogUtils;
import net.dorlevik.etrip.utils.RxUtils;
import net.dorlevik.etrip.utils.SPUtil;
import net.dorlevik.etrip.view.ActionSheetDialog;
import net.dorlevik.etrip.view.ActionSheetDialog.OnSheetItemClickListener;
import net.dorlevik.etrip.view.ActionSheetDialog.SheetItemColor;
import net.dorlevik.etrip.view.AlertDialog;
import net.dorlevik.etrip.view.CouponDialog;
import net.dorlevik.etrip.vo.Banner;
import net.dorlevik.etrip.vo.ByHandOrderQr;
import net.dorlevik.etrip.vo.CarInfo;
import net.dorlevik.etrip.vo.CharterLine;
import net.dorlevik.etrip.vo.CouponInfo;
import net.dorlevik.etrip.vo.CurrentOrder;
import net.dorlevik.etrip.vo.DispatchInfo;
import net.dorlevik.etrip.vo.FlightInfo;
import net.dorlevik.etrip.vo.FutureOrder;
import net.dorlevik.etrip.vo.Gps;
import net.dorlevik.etrip.vo.HistoryPassengerInfo;
import net.dorlevik.etrip.vo.LineInfo;
import net.dorlevik.etrip.vo.OrderStatusInfo;
import net.dorlevik.etrip.vo.Origin;
import net.dorlevik.etrip.vo.SerchAddress;

/**
 * Acts as the click handler for layout views and as the listener of every options picker it
 * builds, so onClick switches on view id and onOptionsSelect switches on pickerType.
 */
public class HomepageActivity extends BaseActivity implements OnClickListener, OnOptionsSelectListener {


    /**
     * Side drawer, opened from the top-left button when no order is being confirmed; exit() closes
     * it on a back press.
     */
    @ViewInject(R.id.drawer_layout)
    private DrawerLayout drawlayout;

    // 侧边抽屉引用
    @ViewInject(R.id.left_drawer)
    private ListView listVie;
    /**
     * Fills the drawer list. It is created in init, refreshed in onResume through forceUpdate, and
     * getUserPoint sets the customer's point total on it.
     */
    private DrawAdapter adapter;


    /**
     * 拼车
     */
    public static final int CAR_TYPE_TAXI = 1;
    /**
     * 舒适
     */
    public static final int CAR_TYPE_COMFORTABLE = 2;
    /**
     * 商务
     */
    public static final int CAR_TYPE_BUSINESS = 3;
    /**
     * 豪华
     */
    public static final int CAR_TYPE_LUXURY = 4;
    /**
     * 0.6t
     */
    public static final int CAR_TYPE_POINT_SIX_TONS = 5;
    /**
     * 0.9t
     */
    public static final int CAR_TYPE_POINT_NINE_TONS = 6;
    /**
     * 动感
     */
    public static final int CAR_TYPE_MOVE_FIELD = 7;
    /**
     * 四座
     */
    public static final int CAR_TYPE_FOUR_SEAT = 8;
    /**
     * 七座
     */
    public static final int CAR_TYPE_SEVEN_SEAT = 9;
    /**
     * 中型
     */
    public static final int CAR_TYPE_MEDIUM_SIZED = 10;
    /**
     * 指定司机代驾
     */
    public static final int CAR_TYPE_DESIGNATED = 11;

    /**
     * 包车
     */
    public static final int CAR_TYPE_CHARTER = 12;
    /**
     * 租赁车型
     */
    public static final int CAR_TYPE_RENTAL_A = 13;

    /**
     * Rental types 13 to 15 follow CAR_TYPE_CHARTER. setTypeChooser reads their label at
     * allCarType index carType - 3, and showChooseCarDialog maps a sheet pick to them with which +
     * 12.
     */
    public static final int CAR_TYPE_RENTAL_B = 14;

    public static final int CAR_TYPE_RENTAL_C = 15;

    /**
     * Values sent as the "state" extra to OrderActivity by the deprecated navigation methods.
     */
    private static final int ORDER_DISPATCHED = 1;
    private static final int ORDER_GET_ON = 2;
    private static final int ORDER_PAYING = 3;
    private static final int ORDER_FINISH = 4;


    /**
     * Cast from currentFragment in initMap. Centering, routing, markers and coordinate conversion
     * all go through it, so initMap must run before anything that touches it, including the first
     * tab selection.
     */
    private EasyMap map;

    /**
     * Map fragment, looked up by the tag "map" so that a recreated activity reuses the fragment
     * the manager restored instead of adding a second one.
     */
    private Fragment currentFragment;

    /**
     * Set from the first location fix and returned by getCenterOrigin.
     */
    private Origin centerOrigin;
    /**
     * Recenters the map on the device location and clears isNoChangeRecorder, so the map change
     * that follows is reverse-geocoded.
     */
    @ViewInject(R.id.bt_location)
    private ImageButton bt_location;
    /**
     * Toggles the traffic layer. Its icon follows the value that setTrafficEnabled returns, and
     * createOrder forces it to the closed icon.
     */
    @ViewInject(R.id.bt_traffic)
    private ImageButton bt_traffic;

    /**
     * Trip distance in kilometres, taken from the driving route when the route query succeeds and
     * from the straight line otherwise. It feeds every cost and confirm text.
     */
    private double distance;
    /**
     * Trip time paired with distance: the route time divided by 60, or distance / 0.5 as a
     * fallback, so 6 gives 12.
     */
    private double needTime;
    /**
     * Selected tip, 0 when the car type has no tip support. It is copied into OrderManager
     * whenever it changes and passed to createOrder.
     */
    private int tipNum = 0;

    // 包车线路列表数据

    private List<LineInfo> lineList = new ArrayList<>();
    /**
     * Price options per line, kept index-aligned with lineList: linePriceList.get(g) holds the
     * CharterLine entries of lineList.get(g), which the expandable list shows as the children of
     * group g.
     */
    private List<List<CharterLine>> linePriceList = new ArrayList<>();

    /**
     * 起点
     */
    private Origin startOrigin;
    /**
     * 终点
     */
    private Origin endOrigin;
    /**
     * 是否可拼车
     */
    private int isShared;
    /**
     * 当前选择的车型
     */
    private int carType = CAR_TYPE_TAXI;
    /**
     * Last chosen chauffeured grade (2 to 4). Switching back to the chauffeured tab copies it into
     * carType.
     */
    private int recordCarType = CAR_TYPE_COMFORTABLE;
    /**
     * Last chosen truck sub-type (5 to 7), restored when the truck tab is selected.
     */
    private int truckType = CAR_TYPE_POINT_SIX_TONS;
    /**
     * Last chosen intercity sub-type (8 to 10), restored when the intercity tab is selected.
     */
    private int intercity = CAR_TYPE_FOUR_SEAT;
    /**
     * Last chosen rental sub-type (13 to 15), restored when the rental service is applied.
     */
    private int rental = CAR_TYPE_RENTAL_A;

    /**
     * Day, hour and minute labels from the last time-list build. onOptionsSelect uses
     * dayItems.indexOf to turn a picked day back into a date offset, so these must come from the
     * same build as the picker being answered.
     */
    ArrayList<String> dayItems;
    ArrayList<String> hourItems;
    ArrayList<String> minuteItems;
    /**
     * Rental pick-up and return instants. initRentalTime sets them to 08:00 tomorrow and the day
     * after, and setRentalTime derives the displayed rental length from their difference.
     */
    Calendar takeCarCalendar;
    Calendar returnCarCalendar;

    /**
     * Car type labels, read once in init. They are indexed by carType - 1 for types 1 to 10 and by
     * carType - 3 for rental types 13 to 15.
     */
    private String[] allCarType = null;

    /**
     * Set by showAppointView and setAirportTransferView; the confirm dialog rewrites 3 and 4 to 0
     * just before createOrder.
     */
    private int orderType;// 约车0/预约1/接机3/送机4


    /**
     * Option lists shared by every picker. Level one holds days or single-column choices; levels
     * two and three hold hours per day and minutes per hour. Each showWheelPicker branch refills
     * them before it builds its picker, and onOptionsSelect reads them back by index.
     */
    private ArrayList<String> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * The picker built most recently. The custom finish and cancel buttons act on this field, so
     * they always work on the newest picker.
     */
    private OptionsPickerView pvCustomOptions;

    /**
     * Top-left button. It opens the drawer normally and acts as back, showing the title_back icon,
     * while an order is being confirmed.
     */
    @ViewInject(R.id.administrator)
    private ImageView admin;
    @ViewInject(R.id.title_top_id)
    private TextView title_top_id;
    @ViewInject(R.id.order_list)
    private View order_list;
    @ViewInject(R.id.message)
    private View message;
    @ViewInject(R.id.address_start)
    private TextView address_start;
    @ViewInject(R.id.address_end)
    private TextView address_end;
    @ViewInject(R.id.address_end_view)
    private View address_end_view;
    @ViewInject(R.id.price)
    private TextView price;
    @ViewInject(R.id.info_before_order)
    private View info_before_order;
    /**
     * Fixed pin over the map. setMapCenter tells the map that the pin's bottom tip is the target
     * screen point, and the pin hides while an order is confirmed.
     */
    @ViewInject(R.id.location_marker)
    private ImageView location_marker;
    @ViewInject(R.id.now_choose)
    private TextView now_choose;
    @ViewInject(R.id.appointment_choose)
    private TextView appointment_choose;
    @ViewInject(R.id.address_time_choose)
    private LinearLayout address_time_choose;
    @ViewInject(R.id.address_time_detail)
    private TextView address_time_detail;
    /**
     * Shown only when a pick-up order is being confirmed; it carries pickUpDelayMinute and opens
     * picker 5.
     */
    @ViewInject(R.id.pick_up_delay)
    private TextView pick_up_delay;
    @ViewInject(R.id.order_more_info)
    private View order_more_info;
    @ViewInject(R.id.confirm)
    private Button confirm;
    @ViewInject(R.id.choose_car)
    private Button choose_car;
    @ViewInject(R.id.passenger_number)
    private EditText passenger_number;
    @ViewInject(R.id.passenger)
    private TextView passenger;
    @ViewInject(R.id.trip_cost)
    private TextView trip_cost;
    @ViewInject(R.id.type_chooser)
    private TextView type_chooser;
    @ViewInject(R.id.wait_time)
    private TextView wait_time;
    @ViewInject(R.id.baidumap_origin_name_address)
    private TextView baidumap_origin_name_address;
    @ViewInject(R.id.baidumap_origin_terminal_distance)
    private TextView baidumap_origin_terminal_distance;
    @ViewInject(R.id.baidumap_terminal_name_address)
    private TextView baidumap_terminal_name_address;
    /**
     * Waiting-panel text that dispatchInfoUpdate fills from each tracking reply.
     */
    @ViewInject(R.id.dispatch_info)
    private TextView dispatch_info;
    /**
     * Cancel button, visible only on the waiting panel; it opens showCancelOrderDialog.
     */
    @ViewInject(R.id.order_cancel)
    private TextView order_cancel;
    @ViewInject(R.id.main_tip_choose)
    private LinearLayout main_tip_choose;
    @ViewInject(R.id.main_tip_choose_num)
    private TextView main_tip_choose_num;
    /**
     * Shows the chosen plate, or the unspecified label, which showSureDialog turns into a null
     * carNo.
     */
    @ViewInject(R.id.car_chooser)
    private TextView car_chooser;
    @ViewInject(R.id.car_type)
    private TextView car_type;
    @ViewInject(R.id.type_chooser_view)
    private View type_chooser_view;
    @ViewInject(R.id.car_chooser_view)
    private View car_chooser_view;
    @ViewInject(R.id.bus_chooser)
    private TextView bus_chooser;
    @ViewInject(R.id.homepage_wait_info_content)
    private View homepage_wait_info_content;
    @ViewInject(R.id.homepage_bus_content)
    private LinearLayout homepage_bus_content;
    @ViewInject(R.id.homepage_rental_content)
    private View homepage_rental_content;
    /**
     * Service tabs. initTab, findingCarsUpdate and recoveryDefault set them to GONE and this class
     * never shows them, but the selected position still drives recoveryDefault and onFuncSelected.
     */
    @ViewInject(R.id.tab_switch)
    private TabLayout tab_switch;
    @ViewInject(R.id.now_appointment_choose)
    private View now_appointment_choose;
    @ViewInject(R.id.airport_transfer)
    private TextView airport_transfer;
    @ViewInject(R.id.airport_transfer_switch)
    private View airport_transfer_switch;
    @ViewInject(R.id.pick_up)
    private TextView pick_up;
    @ViewInject(R.id.drop_off)
    private TextView drop_off;
    @ViewInject(R.id.flight_number)
    private TextView flight_number;
    @ViewInject(R.id.title_passenger)
    private TextView title_passenger;
    /**
     * True only in airport pick-up mode. Map drags then leave the start point alone, because the
     * route starts from the flight's origin.
     */
    private boolean isPickUp;

    /**
     * Chosen flight for a pick-up. Its origin becomes the route start in calculateRoute, and
     * showMoreOrderInfo will not enter confirmation in pick-up mode while it is null.
     */
    private FlightInfo flightInfo;

    // 包车
    @ViewInject(R.id.homepage_charter_content)
    private View homepage_charter_content;
    @ViewInject(R.id.roll_pager_view_charter)
    private RollPagerView charterBanner;
    @ViewInject(R.id.charter_bus_info)
    private View charter_bus_info;
    @ViewInject(R.id.item_charter_bus)
    private View item_charter_bus;
    @ViewInject(R.id.line)
    private TextView line;
    @ViewInject(R.id.line_list)
    private ExpandableListView line_list;
    @ViewInject(R.id.line_select_title)
    private View line_select_title;
    @ViewInject(R.id.contact_info)
    private TextView contact_info;

    /**
     * Price option chosen from the line list. Null means no line has been chosen: setCharterInfo
     * then shows the select prompt, and charter confirm rejects the order.
     */
    private CharterLine currentCharterLine;

    private CharterLineAdapter mCharterLineAdapter;

    @ViewInject(R.id.charter_time)
    private TextView charter_time;
    /**
     * Last picked charter day, hour and minute labels, used by setDefault to reopen the picker on
     * the same choice.
     */
    private String charterDay;
    private String charterHour;
    private String charterMinute;

    // 租赁
    @ViewInject(R.id.roll_pager_view_rental)
    private RollPagerView rentalBanner;
    @ViewInject(R.id.take_car_address)
    private TextView take_car_address;
    @ViewInject(R.id.take_car_address_title)
    private TextView take_car_address_title;
    @ViewInject(R.id.take_car_day)
    private TextView take_car_day;
    @ViewInject(R.id.take_car_hour)
    private TextView take_car_hour;
    @ViewInject(R.id.return_car_address)
    private TextView return_car_address;
    @ViewInject(R.id.return_car_address_title)
    private TextView return_car_address_title;
    @ViewInject(R.id.return_car_day)
    private TextView return_car_day;
    @ViewInject(R.id.return_car_hour)
    private TextView return_car_hour;
    @ViewInject(R.id.rental_car_day)
    private TextView rental_car_day;

    @ViewInject(R.id.homepage_progressBar)
    private ProgressBar bar;
    @ViewInject(R.id.homepage_webview)
    private WebView webView;

    // 取车/还车
    private String takeCarDay;
    private String takeCarHour;
    private String takeCarMinute;
    /**
     * Rental pick-up and return addresses from the address page (request codes 104 and 105). This
     * class only shows them in their text views.
     */
    private Origin takeCarOrigin;
    private String returnCarDay;
    private String returnCarHour;
    private String returnCarMinute;
    private Origin returnCarOrigin;

    /**
     * Passenger and charter contact. Both start as the logged-in mobile with the default passenger
     * label and are replaced by results from ChangePassengerActivity (request codes 103 and 109).
     */
    private HistoryPassengerInfo passengerInfo;
    private HistoryPassengerInfo contactInfo;

    /**
     * Minutes to wait after landing for a pick-up. It is reset to 10 each time airport mode is
     * entered and is changed through picker 5.
     */
    private int pickUpDelayMinute = 10;

    /**
     * Extra key under which the address pages return the chosen Origin to onActivityResult.
     */
    private static final String CODE = "dorlevik";
    /**
     * Starting positions of the three picker columns, computed by setDefault just before a time
     * picker is built.
     */
    private int def1;
    private int def2;
    private int def3;
    /**
     * Created in init, before onCreate posts to it. It drives the once-per-second wait counter and
     * is emptied in onDestroy.
     */
    private Handler handler;
    /**
     * Seconds shown while searching for a car. setWaitTimer adds one each second and
     * recoveryDefault sets it back to 0.
     */
    int waitSeconds;
    /**
     * Appointment time labels from picker 2. resetOrderTime clears them, so the next picker opens
     * at the first entry.
     */
    private String orderMinute;
    private String orderHour;
    private String orderDay;
    /**
     * Time of the last back press that showed the exit tip; a second press within 2000 ms exits
     * the app.
     */
    private long exitTime = 0;

    /**
     * Set once the user accepts a start point far from their location. Later drags skip the
     * distance prompt until the user cancels one.
     */
    private boolean isFar = false;
    /**
     * True from findingCarsUpdate until recoveryDefault. It blocks start-point updates from map
     * drags and keeps the wait timer reposting.
     */
    private boolean isFindingCar = false;
    /**
     * True while the confirmation view is open. During that time map drags are ignored, the
     * top-left button and the back key return to the default view, and some tab changes reset the
     * screen first.
     */
    boolean isConfirmingOrder;
    /**
     * Set when createOrder succeeds in this activity, so the tracking poll can tell a
     * just-accepted appointment from a running order.
     */
    boolean isOrderCreated;
    /**
     * Marks a map move caused by choosing a start address. The next selectedStartOrigin then skips
     * reverse geocoding once and keeps the chosen address.
     */
    private boolean isNoChangeRecorder = false;
    /**
     * Which picker is open. showWheelPicker sets it and onOptionsSelect switches on it to route
     * the chosen indices.
     */
    private int pickerType;
    /**
     * Nearby cars of the current type as display strings, led by the unspecified label whenever a
     * reply carries a car list, so a size of 1 means no matching car.
     */
    private List<String> cars = new ArrayList<>();
    /**
     * While false, onClick ignores every view. It is set true after the delayed centering that
     * follows the first location fix.
     */
    private boolean clickable = true;

    /**
     * Guide ids read from SPUtil under "guide", with the bus and truck service string ids appended
     * when missing.
     */
    private List<Integer> guides;

    /**
     * Sets up views and state, requests storage and location permissions, then restores a running
     * search and shows any coupons left in PassengerConst.issueCoupon.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fills every @ViewInject field; all later view access depends on this running right after
        // setContentView.
        ViewUtils.inject(this);
        startOrigin = new Origin();
        endOrigin = new Origin();
        // The permission callbacks are empty, so the screen carries on the same way whether or not
        // access is granted.
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {

                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })
                .start();
        // init creates handler and map, so it must run before the handler.post below and before
        // any map use.
        init();
        // When OrderManager restores a searching state, the waiting view is rebuilt on a later
        // turn of the main loop, after onCreate has returned.
        if (OrderManager.getInstance().recovery() == AppStatus.COMMON_SEARCHING_FOR_CAR) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    recoveryFindingCars();
                }
            });
        }
        // Coupons are shown once: the static list is cleared after the dialog opens, so a
        // recreation does not show them again.
        if (PassengerConst.issueCoupon != null && PassengerConst.issueCoupon.size() > 0) {
            showCouponDialog(PassengerConst.issueCoupon);
            PassengerConst.issueCoupon = null;
        }
    }

    private void showCouponDialog(List<CouponInfo> couponInfos) {
        new CouponDialog(this).builder()
                .setCanceledOnTouchOutside(true).setCancelable(true)
                .setCouponList(couponInfos).show();
    }

    /**
     * Drops the pending wait-timer runnable, so it stops reposting itself once the activity is
     * gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Each resume marks this screen as current, refreshes the drawer and starts both polls. The
     * polls are bound to the pause event, so they stop on pause and start again on the next
     * resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        UiManager.getInstance()
                .setCurActivityName(ActName.HOMEPAGE);
        adapter.forceUpdate();
        getUsableCars();
        getOrderTracking();
    }

    /**
     * Loads the customer's point total into the drawer adapter; on failure the old value stays.
     */
    private void getUserPoint() {
        ApiRequest.getInstance().getCustomerPoint()
                .subscribe(new ApiCallBack<GetCustomerPointResponse>(this, R.string.progress_default) {

                    @Override
                    public void onSuccess(GetCustomerPointResponse response) {
                        adapter.setPoint(String.valueOf(response.getPoint()));
                    }

                    @Override
                    public void onFail(String msg) {
                    }

                });
    }

    /**
     * Builds the screen in a fixed order: handler, car labels and map fragment first, then
     * initMap, then initTab. initTab's first added tab fires onTabSelected, which needs map and
     * allCarType to be ready.
     */
    public void init() {
        handler = new Handler();
        allCarType = getResources().getStringArray(R.array.allCarType);
        currentFragment = getSupportFragmentManager().findFragmentByTag(
                "map");
        // A new EasyMap is created only when none was restored under the tag.
        if (currentFragment == null) {
            currentFragment = (Fragment) MapUtil.getEasyMap(true);
        }
        // Adding only a fragment that is not yet added avoids putting a second map in the same
        // container.
        if (!currentFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.easymap, currentFragment, "map").commit();
        }
        guides = SPUtil.getListData(this, "guide");
        if (!guides.contains(ServiceType.BUS.getStringId())) {
            guides.add(ServiceType.BUS.getStringId());
        }
        if (!guides.contains(ServiceType.TRUCK.getStringId())) {
            guides.add(ServiceType.TRUCK.getStringId());
        }
        initMap();
        initTab();
        initRentalTime();
        // Passenger and contact both start as the logged-in mobile; setPassenger shows the default
        // immediately.
        passengerInfo = new HistoryPassengerInfo(PassengerConst.mobile, getString(R.string.main_passenger));
        contactInfo = new HistoryPassengerInfo(PassengerConst.mobile, getString(R.string.main_passenger));
        setPassenger();

        // Both banners show the same three local images.
        ArrayList<Banner> rentalBannerList = new ArrayList<>();
        rentalBannerList.add(new Banner(R.drawable.banner_1));
        rentalBannerList.add(new Banner(R.drawable.banner_2));
        rentalBannerList.add(new Banner(R.drawable.banner_3));
        rentalBanner.setHintView(new IconHintView(this, R.drawable.point_focus, R.drawable.point_normal, 0));
        rentalBanner.setAdapter(new RollPagerAdapter(this, rentalBanner, rentalBannerList));
        charterBanner.setHintView(new IconHintView(this, R.drawable.point_focus, R.drawable.point_normal, 0));
        charterBanner.setAdapter(new RollPagerAdapter(this, charterBanner, rentalBannerList));

        adapter = new DrawAdapter(this);
        // 菜单与列表栏绑定
        listVie.setAdapter(adapter);
        // Picking a price option hides the list and shows that line's route, car type and price.
        // Returning true marks the click as handled.
        line_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                line_list.setVisibility(View.GONE);
                currentCharterLine = linePriceList.get(groupPosition).get(childPosition);
                setCharterInfo();
                return true;
            }
        });
        // getCharterLine refills these same list objects in place rather than replacing them, then
        // notifies the adapter.
        mCharterLineAdapter = new CharterLineAdapter(lineList, linePriceList, this);
        line_list.setAdapter(mCharterLineAdapter);
        car_chooser_view.setVisibility(View.GONE);
    }

    /**
     * Registers the tab listener before adding tabs, so adding the first tab selects it and runs
     * onFuncSelected for that service.
     */
    private void initTab() {
        tab_switch
                .addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // Tabs without text are ignored.
                        if (tab.getText() == null) {
                            return;
                        }
                        // While an airport order is being confirmed, or while a rental type is
                        // active, a tab change resets the screen first. recoveryDefault then finds
                        // the newly selected position equal to its argument and applies the new
                        // service through onFuncSelected.
                        if ((orderType == 3 || orderType == 4)
                                && isConfirmingOrder) {
                            recoveryDefault(tab.getPosition());
                            return;
                        }
                        if (carType == CAR_TYPE_RENTAL_A || carType == CAR_TYPE_RENTAL_B
                                || carType == CAR_TYPE_RENTAL_C) {
                            recoveryDefault(tab.getPosition());
                            return;
                        }
                        // Switching to rental or charter while confirming also resets first; any
                        // other change applies the service directly.
                        if (isConfirmingOrder && (tab.getTag() == ServiceType.RENTAL || tab.getTag() == ServiceType.CHARTER_BUS)) {
                            recoveryDefault(tab.getPosition());
                        } else {
                            onFuncSelected((ServiceType) tab.getTag());
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }
                });

        // Bus, charter bus and rental get no tab. Every other ServiceType gets one in enum order,
        // tagged with the enum value that onTabSelected reads back.
        for (ServiceType serviceType : ServiceType.values()) {
            if (serviceType == ServiceType.BUS || serviceType == ServiceType.CHARTER_BUS || serviceType == ServiceType.RENTAL) {
                continue;
            }
            tab_switch.addTab(tab_switch.newTab().setText(serviceType.getStringId())
                    .setTag(serviceType));
        }
        tab_switch.setVisibility(View.GONE);
    }

    /**
     * Clears the chosen plate and the nearby-car list; the next poll refills the list for the new
     * carType.
     */
    private void resetChooseCar() {
        car_chooser.setText(getString(R.string.car_chooser_unspecified));
        cars.clear();
    }

    /**
     * Switches the form to one service. It hides all service panels, restores the common parts and
     * leaves airport mode for immediate booking. It then sets carType, restoring the last sub-type
     * for chauffeured, truck, intercity and rental, along with the tip and type label. Car markers
     * are cleared, so the next poll draws only the new type.
     */
    private void onFuncSelected(ServiceType serviceType) {
        resetChooseCar();
        homepage_bus_content.setVisibility(View.GONE);
        homepage_rental_content.setVisibility(View.GONE);
        homepage_charter_content.setVisibility(View.GONE);
        type_chooser_view.setVisibility(View.VISIBLE);
        address_end_view.setVisibility(View.VISIBLE);
        now_appointment_choose.setVisibility(View.VISIBLE);
        airport_transfer.setVisibility(View.GONE);
        // Airport modes belong to the ride services, so any service change drops back to immediate
        // booking.
        if (orderType == 3 || orderType == 4) {
            showAppointView(0);// 不是机场接送
        }
        title_passenger.setText(R.string.main_passenger_title);
        switch (serviceType) {
            case TAXI:
                carType = CAR_TYPE_TAXI;
                setDefaultTip();
                setTypeChooser();
                break;
            // recordCarType keeps the last chauffeured grade across switches to other services;
            // for example 3 means business.
            case CHAUFFEURED_CAR:
                carType = recordCarType;
                setDefaultTip();
                setTypeChooser();
                break;
            case BUS:
                initWebView();
                homepage_bus_content.setVisibility(View.VISIBLE);
                break;
            case TRUCK:
                carType = truckType;
                title_passenger.setText(R.string.main_receiver_title);
                setDefaultTip();
                setTypeChooser();
                break;
            case INTERCITY:
                carType = intercity;
                setDefaultTip();
                setTypeChooser();
                break;
            // Designated driving has a single type, so the type chooser is hidden.
            case INSTEAD:
                carType = CAR_TYPE_DESIGNATED;
                setDefaultTip();
                type_chooser_view.setVisibility(View.GONE);
                break;
            // Rental uses no destination and always books ahead. It opens the confirm area
            // directly and sets appointment mode (orderType 1) with the now/appointment switch
            // hidden.
            case RENTAL:
                carType = rental;
                setDefaultTip();
                setTypeChooser();
                homepage_rental_content.setVisibility(View.VISIBLE);
                address_end_view.setVisibility(View.GONE);
                confirm.setVisibility(View.VISIBLE);
                order_more_info.setVisibility(View.VISIBLE);
                showAppointView(1);
                now_appointment_choose.setVisibility(View.GONE);
                break;
            // Charter skips the tip and the type label; setCharterInfo shows the selected line or
            // the select prompt.
            case CHARTER_BUS:
                carType = CAR_TYPE_CHARTER;
                homepage_charter_content.setVisibility(View.VISIBLE);
                setCharterInfo();
                break;
            default:
                break;
        }
        map.cleanCarMarker();
    }

    /**
     * Reads tip support and the default tip for carType from FeeUtil. The default is parsed as an
     * integer only when the type supports tips; an unsupported type stores 0 in tipNum and in
     * OrderManager.
     */
    public void setDefaultTip() {
        boolean isSupport = FeeUtil.getInstance().isSupportTip(carType);
        String defaultTip = FeeUtil.getInstance().getDefaultTip(carType);
        main_tip_choose.setVisibility(isSupport ? View.VISIBLE : View.GONE);
        main_tip_choose_num.setText(defaultTip);
        tipNum = isSupport ? Integer.valueOf(defaultTip) : 0;
        OrderManager.getInstance().setTipNum(tipNum);
    }

    /**
     * Shows the chosen charter line as "origin - terminal", with its car type and its amount
     * followed by the yuan suffix, or the select prompt when no line is chosen.
     */
    private void setCharterInfo() {
        if (currentCharterLine == null) {
            item_charter_bus.setVisibility(View.GONE);
            line_select_title.setVisibility(View.VISIBLE);
        } else {
            item_charter_bus.setVisibility(View.VISIBLE);
            line_select_title.setVisibility(View.GONE);
            line.setText(currentCharterLine.getLineInfo().getOriginAddress() + " - " + currentCharterLine.getLineInfo().getTerminalAddress());
            car_type.setText(currentCharterLine.getCarType());
            price.setText(currentCharterLine.getAmount() + "元");
        }
    }

    /**
     * Connects the map callbacks. The first fix sets the start, map moves update it, and reverse
     * geocoding fills its address and triggers routing. Route results then update the distance,
     * time and cost texts.
     */
    private void initMap() {
        map = (EasyMap) currentFragment;
        map.setLocate(true);

        // On the first fix both the centre and the start take that origin. One second later the
        // pin's bottom tip becomes the map target; by then the pin has been laid out and has a
        // size, while before layout its getWidth and getHeight return 0.
        map.setFirstLocationListener(new FirstLocationListener() {

            @Override
            public void onFirstReceiveLocation(Origin origin) {
                setCenterOrigin(origin);
                setStartOrigin(origin);
                // The timer runs on the thread RxUtils.switchThread selects and is bound to the
                // DESTROY event of this activity.
                Observable.timer(1, TimeUnit.SECONDS)
                        .compose(RxUtils.<Long>switchThread())
                        .compose(HomepageActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new Observer<Long>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onNext(Long aLong) {
                                setMapCenter();
                                clickable = true;
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onComplete() {

                            }
                        });

            }
        });

        map.setOnMapChangeListener(new OnMapChangeListener() {

            @Override
            public void onMapChange(final double lon, final double lat) {
                // (0,0) is treated as no position and ignored.
                if (lon == 0 && lat == 0) {
                    return;
                }
                // While searching, confirming or in pick-up mode the start point stays fixed, so
                // the move is dropped and the skip-geocode flag is cleared.
                if (isFindingCar || isConfirmingOrder || isPickUp) {
                    isNoChangeRecorder = false;
                    return;
                }
                // With no known device location, or after the user accepted a far start, the new
                // centre is taken at once.
                if (map.getCurrentLocation() == null || isFar) {
                    selectedStartOrigin(lon, lat);
                } else {
                    Gps currentGps = new Gps(lat, lon);
                    double distance = FunUtils.getDistance(
                            map.getCurrentLocation(), currentGps);
                    // A centre more than 200 away from the device, in FunUtils.getDistance units,
                    // which other code divides by 1000 for kilometres, asks before moving the
                    // start. Cancel recenters on the device.
                    if (distance > 200) {
                        new AlertDialog(HomepageActivity.this).builder().setCanceledOnTouchOutside(false)
                                .setCancelable(false)
                                .setMsg(getString(R.string.homepage_far_tip))
                                .setPositiveButton(getString(R.string.origin_sure), new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {

                                        // Accepting sets isFar, so later drags do not ask again.
                                        isFar = true;
                                        selectedStartOrigin(lon, lat);
                                    }
                                }).setNegativeButton(getString(R.string.personal_exit_cancel), new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Declining recenters on the device; the map change that follows
                                // is then within range and is taken.
                                isFar = false;
                                isNoChangeRecorder = false;
                                map.centerToLocation();
                            }
                        }).show();
                    } else {
                        selectedStartOrigin(lon, lat);
                    }
                }
            }

            // Stores the new centre as the start coordinates and in PassengerConst, which
            // getUsableCars reads. Reverse geocoding, whose result sets the start address, is
            // skipped once when isNoChangeRecorder is set.
            private void selectedStartOrigin(double lon, double lat) {
                if (isNoChangeRecorder) {
                    isNoChangeRecorder = false;
                } else {
                    map.wgs84ToAddressName(lon, lat);
                }
                PassengerConst.lat = lat;
                PassengerConst.lon = lon;
                startOrigin.setPointLat(lat);
                startOrigin.setPointLon(lon);
            }
        });

        bt_location.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isNoChangeRecorder = false;
                map.centerToLocation();
            }
        });

        bt_traffic.setVisibility(View.VISIBLE);
        bt_traffic.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the icon from the state that setTrafficEnabled returns, not from the state
                // requested.
                boolean isOpen = map.getTrafficEnabled();
                boolean status = map.setTrafficEnabled(!isOpen);
                bt_traffic.setImageDrawable(ContextCompat.getDrawable(HomepageActivity.this, status ? R.drawable.bt_traffic_open : R.drawable.bt_traffic_close));
            }
        });

        // Reverse geocoding result: fills the start address and recomputes the route, which does
        // nothing until a destination exists.
        map.setOnGetReverseGeoCodeResultListener(new OnGetReverseGeoCodeResultListener() {

            @Override
            public void onGetReverseGeoCodeResult(SerchAddress serchAddress) {
                startOrigin.setAddress(serchAddress.getAddress());
                startOrigin.setAddressName(serchAddress.getAddressName());
                address_start.setText(serchAddress.getAddress());
                calculateRoute();
            }
        });

        map.setOnGetDrivingRouteResultListener(new OnGetDrivingRouteResultListener() {

            @Override
            public void onGetDrivingRouteResultListener(double distance,
                                                        double time, int state) {
                // State 0 is a successful driving route: its distance is divided by 1000 and its
                // time by 60. Any other state uses the straight-line distance and estimates the
                // time at 0.5 per unit, so 6 km gives 12.
                if (state == 0) {
                    HomepageActivity.this.distance = distance / 1000;
                    needTime = time / 60;
                } else {
                    Gps startGps = new Gps(startOrigin.getPointLat(),
                            startOrigin.getPointLon());
                    Gps endGps = new Gps(endOrigin.getPointLat(),
                            endOrigin.getPointLon());
                    HomepageActivity.this.distance = (FunUtils
                            .getDistance(startGps, endGps) / 1000);
                    needTime = HomepageActivity.this.distance / 0.5;
                }
                // The cost line is priced by carType; the distance label on the waiting panel uses
                // the overload without a car type.
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(HomepageActivity.this, HomepageActivity.this.distance,
                                needTime, carType)
                        .toString());
                baidumap_origin_terminal_distance.setText(OrderManager.getInstance()
                        .buildCostInfo(HomepageActivity.this, HomepageActivity.this.distance,
                                needTime).toString());
            }
        });
    }

    /**
     * Targets the pin's bottom centre, so its tip rather than its middle marks the chosen point.
     * For example, left 500, width 40, top 800 and height 60 give (520, 860).
     */
    private void setMapCenter() {
        int x = location_marker.getLeft()
                + (location_marker.getWidth() / 2);
        int y = location_marker.getTop()
                + location_marker.getHeight();
        Point point = new Point(x, y);
        map.setTargetScreen(point);
    }

    /**
     * Draws nearby cars on the map, passing the current carType along.
     */
    public void loadNearEmpty(List<CarInfo> carsNear) {
        map.loadNearEmpty(carsNear, carType);
    }

    /**
     * Switches to the waiting panel. It shows both addresses and the cancel button, hides the form
     * and the drawer button, turns isFindingCar on and isConfirmingOrder off, and starts the wait
     * counter.
     */
    public void findingCarsUpdate() {
        baidumap_origin_name_address.setText(startOrigin.getAddress());
        baidumap_terminal_name_address.setText(endOrigin.getAddress());
        admin.setVisibility(View.GONE);
        info_before_order.setVisibility(View.GONE);
        tab_switch.setVisibility(View.GONE);
        order_cancel.setVisibility(View.VISIBLE);
        message.setVisibility(View.GONE);
        homepage_wait_info_content.setVisibility(View.VISIBLE);
        isFindingCar = true;
        isConfirmingOrder = false;
        setWaitTimer();
    }

    /**
     * Posts a runnable that adds one to waitSeconds and shows the count under the wait text, 1.2
     * times larger and in red. It reposts itself every 1000 ms while isFindingCar holds, so
     * clearing the flag in recoveryDefault stops it.
     */
    private void setWaitTimer() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                waitSeconds++;
                String prefix = getString(R.string.homepage_search_wait)
                        + "\n";
                SpannableString tip = new SpannableString(prefix
                        + waitSeconds + "s");
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.2f);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(HomepageActivity.this, R.color.text_red));
                // The span covers only the digits: after a prefix of length P, going from 9 to 10
                // seconds moves the end from P+1 to P+2.
                int start = prefix.length();
                int end = start
                        + String.valueOf(waitSeconds).length();
                tip.setSpan(sizeSpan, start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tip.setSpan(colorSpan, start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                wait_time.setText(tip);
                if (isFindingCar) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * The order was cancelled on the server: show a toast and reset to the default form of the
     * current tab.
     */
    public void cancelOrderSuccess() {
        UiManager.getInstance().showLongToast(
                getString(R.string.homepage_order_canceled));
        recoveryDefault(tab_switch.getSelectedTabPosition());
    }

    /**
     * No car was found: the same reset as a cancellation, with its own toast.
     */
    public void forOrderNo() {
        UiManager.getInstance().showLongToast(
                getString(R.string.homepage_orderno));
        recoveryDefault(tab_switch.getSelectedTabPosition());
    }

    /**
     * Fills the waiting text. Charter and rental orders get fixed texts. Immediate orders (type 0)
     * get the number of cars found, 1.4 times larger and in red, plus the search radius.
     * Appointments (type 1) get two notice lines, and other order types leave the text unchanged.
     */
    public void dispatchInfoUpdate(DispatchInfo dispatchInfo) {
        if (OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_CHARTER) {
            dispatch_info.setText(R.string.charter_order_dispatch);
            return;
        }
        if (OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_A
                || OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_B
                || OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_C) {
            dispatch_info.setText(R.string.rental_order_dispatch);
            return;
        }
        switch (OrderManager.getInstance().getCurrentOrder().getOrderType()) {
            case 0:
                SpannableString tip = new SpannableString(
                        getString(R.string.homepage_notice)
                                + dispatchInfo.getCarsFound()
                                + getString(R.string.homepage_car)
                                + "\n"
                                + getString(R.string.homepage_search_radius)
                                + dispatchInfo.getSearchRadius()
                                + getString(R.string.homepage_search_m));
                // The span starts right after the notice text, so for 12 cars found it covers the
                // two digits that follow it.
                int start = getString(R.string.homepage_notice)
                        .length();
                int end = start
                        + String.valueOf(
                        dispatchInfo.getCarsFound()).length();
                RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.4f);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        ContextCompat.getColor(HomepageActivity.this, R.color.text_red));
                tip.setSpan(sizeSpan, start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tip.setSpan(colorSpan, start, end,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                dispatch_info.setText(tip);
                break;
            case 1:
                dispatch_info.setText(getResources().getString(R.string.homepage_notice_appointa)
                        + "\n" + getResources().getString(R.string.homepage_notice_appointb));
                break;
        }
    }

    /**
     * Opens the order page with request code 107 and resets this screen behind it; a result of 1
     * for code 107 re-zooms the map.
     */
    public void HomepageAToOrderA() {
        Intent intent = new Intent(this, OrderActivity.class);
        startActivityForResult(intent, 107);
        recoveryDefault(tab_switch.getSelectedTabPosition());
    }

    /**
     * @deprecated 跳转到等待派车页面
     */
    @Deprecated
    public void recoverydispatched() {
        // Uses the same request code 107 as HomepageAToOrderA, so the same result handling
        // applies.
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("state", ORDER_DISPATCHED);
        startActivityForResult(intent, 107);
    }

    /**
     * @deprecated 跳转到乘客上车页面
     */
    @Deprecated
    public void recoveryCustomerGoton() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("state", ORDER_GET_ON);
        startActivityForResult(intent, 107);
    }

    /**
     * 跳转上车页面
     */
    @Deprecated
    public void toGotonUpdate() {
        // Resets this screen before opening the order page in the getting-on state.
        recoveryDefault(tab_switch.getSelectedTabPosition());
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("state", ORDER_GET_ON);
        startActivityForResult(intent, 107);
    }

    /**
     * 入未支付/已支付订单页面
     */
    @Deprecated
    public void recoveryPayingUpdate() {
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("state", ORDER_PAYING);
        startActivityForResult(intent, 107);
    }

    /**
     * 入未支付/已支付订单页面
     */
    @Deprecated
    public void toPayingUpdate() {
        recoveryDefault(tab_switch.getSelectedTabPosition());
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("state", ORDER_PAYING);
        startActivityForResult(intent, 107);
    }

    /**
     * @deprecated 跳转订单完成界面
     */
    @Deprecated
    public void toOrderFinish() {
        recoveryDefault(tab_switch.getSelectedTabPosition());
        Intent intent = new Intent(this, OrderActivity.class);
        intent.putExtra("state", ORDER_FINISH);
        startActivityForResult(intent, 107);
    }

    /**
     * Returns to the default booking form. It stops the wait counter, re-zooms the map, shows the
     * drawer button and the form, and leaves confirmation, which clears the destination. It then
     * goes back to immediate booking and selects the given tab, whose listener applies the
     * service; when that tab is already selected it applies the service directly, because
     * reselecting fires no onTabSelected.
     */
    private void recoveryDefault(final int tab) {
        waitSeconds = 0;
        isFindingCar = false;
        map.setMapZoom();
        admin.setVisibility(View.VISIBLE);
        order_cancel.setVisibility(View.GONE);
        bt_location.setVisibility(View.VISIBLE);
        tab_switch.setVisibility(View.GONE);
        info_before_order.setVisibility(View.VISIBLE);
        homepage_wait_info_content.setVisibility(View.GONE);
        showMoreOrderInfo(false);
        showAppointView(0);// 包车与租赁恢复到约车状态
        if (tab_switch.getSelectedTabPosition() != tab) {
            tab_switch.getTabAt(tab).select();
        } else {
            onFuncSelected((ServiceType) tab_switch
                    .getTabAt(tab_switch.getSelectedTabPosition()).getTag());
        }
    }

    /**
     * 获取订单，并设置起始目的地址
     */
    private CurrentOrder setStartEndAddress() {
        // Copies the current order's coordinates and addresses into startOrigin and endOrigin, so
        // a restored search shows what was ordered rather than the map centre.
        CurrentOrder currentOrder = OrderManager.getInstance()
                .getCurrentOrder();
        startOrigin.setPointLat(currentOrder.getOrderLat());
        startOrigin.setPointLon(currentOrder.getOrderLon());
        startOrigin.setAddress(currentOrder.getPickupPlace());
        endOrigin.setPointLat(currentOrder.getDestLat());
        endOrigin.setPointLon(currentOrder.getDestLon());
        endOrigin.setAddress(currentOrder.getDestPlace());
        return currentOrder;
    }

    /**
     * 恢复正在寻找车辆的app状态
     */
    public void recoveryFindingCars() {
        // Called after a restart and after createOrder. It rebuilds the addresses from the stored
        // order, shows the waiting panel, then chooses by car type which trip lines to show; only
        // ordinary rides recompute a route.
        setStartEndAddress();
        address_end.setText(endOrigin.getAddress());
        title_top_id.setText(R.string.homepage_notice_find_car);
        findingCarsUpdate();
        if (OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_CHARTER) {// 包车
            baidumap_origin_terminal_distance.setVisibility(View.GONE);
            baidumap_terminal_name_address.setVisibility(View.VISIBLE);
        } else if (OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_A
                || OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_B
                || OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_C) {// 租赁
            baidumap_origin_terminal_distance.setVisibility(View.GONE);
            baidumap_terminal_name_address.setVisibility(View.GONE);
        } else {
            baidumap_origin_terminal_distance.setVisibility(View.VISIBLE);
            baidumap_terminal_name_address.setVisibility(View.VISIBLE);
            calculateRoute();
        }
    }

    /**
     * Sets the type button's icon and label and the cost line for carType. Types 2 to 10 read
     * allCarType[carType - 1], so 3 gives index 2. Rentals read carType - 3, so 13 gives 10, and
     * use buildRentalCost. Every type except taxi also clears the chosen plate, since a plate
     * belongs to one type.
     */
    private void setTypeChooser() {
        switch (carType) {
            case CAR_TYPE_TAXI:
                BgUtils.setDrawableTop(this, type_chooser, 0);
                // isShared 0 means no carpool; any other value n is shown as an n-person carpool
                // label.
                if (isShared == 0) {
                    type_chooser.setText(R.string.carpool_chooser_no);
                } else {
                    type_chooser.setText(getString(R.string.homepage_person_before)
                            + isShared + getString(R.string.homepage_person_after));
                }
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());break;
            case CAR_TYPE_COMFORTABLE:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.car_comfortable_default);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_BUSINESS:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.car_business_default);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_LUXURY:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.car_luxury_default);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_POINT_SIX_TONS:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.truck_a);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_POINT_NINE_TONS:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.truck_b);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_MOVE_FIELD:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.truck_c);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_FOUR_SEAT:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.intercity_a);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_SEVEN_SEAT:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.intercity_b);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_MEDIUM_SIZED:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.intercity_c);
                type_chooser.setText(allCarType[carType - 1]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                resetChooseCar();
                break;
            case CAR_TYPE_RENTAL_A:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.car_comfortable_default);
                type_chooser.setText(allCarType[carType - 3]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildRentalCost(carType).toString());
                resetChooseCar();
                break;
            case CAR_TYPE_RENTAL_B:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.car_business_default);
                type_chooser.setText(allCarType[carType - 3]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildRentalCost(carType).toString());
                resetChooseCar();
                break;
            case CAR_TYPE_RENTAL_C:
                BgUtils.setDrawableTop(this, type_chooser, R.drawable.car_luxury_default);
                type_chooser.setText(allCarType[carType - 3]);
                trip_cost.setText(OrderManager.getInstance()
                        .buildRentalCost(carType).toString());
                resetChooseCar();
                break;
        }
    }

    /**
     * One handler for all layout click targets; nothing happens until clickable is true.
     */
    @Override
    public void onClick(View v) {
        if (!clickable) {
            return;
        }
        switch (v.getId()) {
            case R.id.order_list:
                startActivity(new Intent(this, HistoryOrderActivity.class));
                break;
            // The top-left button backs out of confirmation, and otherwise opens the drawer.
            case R.id.administrator:
                if (isConfirmingOrder) {
                    recoveryDefault(tab_switch.getSelectedTabPosition());
                } else {
                    drawlayout.openDrawer(Gravity.START);
                }
                break;
            case R.id.now_choose:
                showAppointView(0);// 约车
                break;
            case R.id.appointment_choose:
                showAppointView(1);// 预约
                break;
            // Address page modes: 1 for the start, 2 for the destination, 5 for an airport
            // destination when dropping off. Request codes 101 and 102 route the results.
            case R.id.address_start:
                toTerminalActivity(1, 101);// 起点页面
                break;
            case R.id.address_end:
                if (orderType == 4) {
                    toTerminalActivity(5, 102);
                } else {
                    toTerminalActivity(2, 102);
                }
                break;
            case R.id.confirm:
                orderDirectly();
                break;
            case R.id.address_time_detail:
                showWheelPicker(2);
                break;
            case R.id.main_tip_choose:
                showWheelPicker(1);
                break;
            // A filled car list always starts with the unspecified entry, so one entry means no
            // car of this type is nearby.
            case R.id.car_chooser_view:
                if (cars.size() <= 1) {
                    UiManager.getInstance().showShortToast(
                            getString(R.string.main_no_car_around));
                } else {
                    showChooseCarNoDialog();
                }
                break;
            case R.id.message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.type_chooser_view:
                showChooseCarDialog();
                break;
            case R.id.bus_chooser:
                showChooseBusDialog();
                break;
            case R.id.pick_up:
                setAirportTransferView(3);// 接机
                break;
            case R.id.drop_off:
                setAirportTransferView(4);// 送机
                break;
            case R.id.airport_transfer:
                showAppointView(3);// 接送机
                break;
            case R.id.pick_up_delay:
                showWheelPicker(5);
                break;
            case R.id.flight_number:
                Intent intent = new Intent(this, FlightInfoActivity.class);
                startActivityForResult(intent, 108);
                break;
            case R.id.order_cancel:
                showCancelOrderDialog();
                break;
            case R.id.language:
                showWheelPicker(8);
                break;
            // A charter needs a line and a time, and the time must not be flagged by
            // DateUtil.in20Minutes, before the confirm dialog opens.
            case R.id.charter_confirm:// 包车确认
                if (currentCharterLine == null) {
                    UiManager.getInstance().showShortToast(getString(R.string.charter_line_select));
                    return;
                }
                if (TextUtils.isEmpty(charter_time.getText().toString().trim())) {
                    UiManager.getInstance().showShortToast(
                            getString(R.string.homepage_time_tip));
                    return;
                }
                if (DateUtil.in20Minutes(charter_time.getText().toString())) {
                    UiManager.getInstance().showShortToast(
                            getString(R.string.main_greater_curtime));
                    return;
                }
                showSureDialog(true);
                break;
            // Toggles the line list. Lines are fetched only while the list is empty, and
            // getCharterLine shows the list when they arrive.
            case R.id.line_select:
                if (line_list.getVisibility() == View.VISIBLE) {
                    line_list.setVisibility(View.GONE);
                } else {
                    if (lineList.size() == 0) {
                        getCharterLine();
                    } else {
                        line_list.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.charter_time_select:// 包车时间选择
                showWheelPicker(6);
                break;
            case R.id.contact_select:// 联系人选择
                Intent cIntent = new Intent(this, ChangePassengerActivity.class);
                cIntent.putExtra("isCharter", true);
                startActivityForResult(cIntent, 109);
                break;
            case R.id.take_car_address:// 取车地址
                toTerminalActivity(1, 104);
                break;
            case R.id.return_car_address:// 还车地址
                toTerminalActivity(2, 105);
                break;
            case R.id.take_car_time:// 取车时间选择
                showWheelPicker(3);
                break;
            case R.id.return_car_time:// 还车时间选择
                showWheelPicker(4);
                break;
            // For truck types the passenger page opens with the isTruck extra, matching the
            // receiver title that onFuncSelected sets.
            case R.id.change_passenger:// 旅客选择
                Intent passengerIntent = new Intent(this, ChangePassengerActivity.class);
                if (carType == CAR_TYPE_POINT_SIX_TONS
                        || carType == CAR_TYPE_POINT_NINE_TONS
                        || carType == CAR_TYPE_MOVE_FIELD) {
                    passengerIntent.putExtra("isTruck", true);
                }
                startActivityForResult(passengerIntent, 103);
                break;
            default:
                break;
        }
    }

    /**
     * Appointment and drop-off orders need a chosen time that passes the in20Minutes check.
     * Immediate and pick-up orders go straight to the confirm dialog.
     */
    private void orderDirectly() {
        if (orderType == 1
                || orderType == 4) {
            if (getString(R.string.homepage_time_choose).equals(
                    address_time_detail.getText().toString().trim())) {
                UiManager.getInstance().showShortToast(
                        getString(R.string.homepage_time_tip));
            } else if (DateUtil.in20Minutes(address_time_detail.getText()
                    .toString())) {
                UiManager.getInstance().showShortToast(
                        getString(R.string.main_greater_curtime));
            } else {
                showSureDialog();
            }
        } else {
            showSureDialog();
        }
    }

    /**
     * Selects booking mode 0 (now), 1 (appointment) or 3 (airport) and highlights its label. Now
     * and airport clear any appointment time. Airport also clears the flight, resets the delay to
     * 10 and starts in pick-up mode through setAirportTransferView.
     */
    private void showAppointView(int order_type) {
        orderType = order_type;
        switch (order_type) {
            case 0:// 约车
                now_choose.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                now_choose.setBackgroundResource(R.drawable.bg_white_circle);
                appointment_choose.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                appointment_choose
                        .setBackgroundResource(0);
                airport_transfer.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                airport_transfer
                        .setBackgroundResource(0);
                address_time_choose.setVisibility(View.GONE);
                resetOrderTime();
                airport_transfer_switch.setVisibility(View.GONE);
                setAirportTransferView(order_type);
                break;
            case 1:// 预约
                now_choose.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                now_choose.setBackgroundResource(0);
                appointment_choose.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                appointment_choose
                        .setBackgroundResource(R.drawable.bg_white_circle);
                airport_transfer.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                airport_transfer
                        .setBackgroundResource(0);
                address_time_choose.setVisibility(View.VISIBLE);
                pick_up_delay.setVisibility(View.GONE);
                address_time_detail.setVisibility(View.VISIBLE);
                airport_transfer_switch.setVisibility(View.GONE);
                setAirportTransferView(order_type);
                break;
            case 3:// 接送机
                now_choose.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                now_choose.setBackgroundResource(0);
                appointment_choose.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                appointment_choose
                        .setBackgroundResource(0);
                airport_transfer.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                airport_transfer
                        .setBackgroundResource(R.drawable.bg_white_circle);
                address_time_choose.setVisibility(View.GONE);
                airport_transfer_switch.setVisibility(View.VISIBLE);
                resetOrderTime();
                setFlightInfo(null);
                pickUpDelayMinute = 10;
                setAirportTransferView(order_type);
                break;
        }
    }

    /**
     * Restores the placeholder text, which orderDirectly compares against to detect that no time
     * was chosen.
     */
    private void resetOrderTime() {// 重置预约时间
        address_time_detail
                .setText(getString(R.string.homepage_time_choose));
        orderMinute = null;
        orderHour = null;
        orderDay = null;
    }

    /**
     * Sets orderType and the start row. Pick-up (3) swaps the start address for the flight field
     * and sets isPickUp; drop-off (4) keeps the address and only swaps the highlights. Other
     * values restore the plain layout.
     */
    private void setAirportTransferView(int order_type) {
        orderType = order_type;
        address_start.setVisibility(View.VISIBLE);
        flight_number.setVisibility(View.GONE);
        isPickUp = false;
        switch (order_type) {
            case 3: // 接机
                isPickUp = true;
                address_start.setVisibility(View.GONE);
                flight_number.setVisibility(View.VISIBLE);
                pick_up.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                pick_up.setBackgroundResource(R.drawable.bt_white_corner_left_top);
                drop_off.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                drop_off.setBackgroundResource(R.drawable.bt_gray_corner_right_top);
                break;
            case 4: // 送机
                pick_up.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
                pick_up.setBackgroundResource(R.drawable.bt_gray_corner_left_top);
                drop_off.setTextColor(ContextCompat.getColor(this, R.color.text_black));
                drop_off.setBackgroundResource(R.drawable.bt_white_corner_right_top);
                break;
        }
    }

    /**
     * Stores the flight and shows its number, the arrival date reformatted from the year-month-day
     * text, the arrival time and the destination airport. Null clears the text.
     */
    private void setFlightInfo(FlightInfo flightInfo) {
        this.flightInfo = flightInfo;
        if (flightInfo != null) {
            flight_number.setText(flightInfo.flightNumber + "\n"
                    + DateUtil.formatDate(flightInfo.date, "yyyy-MM-dd", "MM月dd日 ")
                    + flightInfo.toTime + " 到达" + flightInfo.to);
        } else {
            flight_number.setText("");
        }
    }

    /**
     * 显示计价规则
     */
    private void showChargingRule() {
        // Shows the pricing text for carType with a button that only dismisses.
        new AlertDialog(this).builder()
                .setCanceledOnTouchOutside(true).setCancelable(true)
                .setMsg(OrderManager.getInstance().getChargingRuleText(carType))
                .setPositiveButton(getString(R.string.order_cancel_dialog_positive_button),
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
    }

    private void showCancelOrderDialog() {
        // Cancelling is allowed only while searching or in the bidded state; later states get a
        // prohibited toast. The request sends reason -1 with an empty note.
        new AlertDialog(this).builder()
                .setCanceledOnTouchOutside(false).setCancelable(false)
                .setMsg(getString(R.string.order_cancel_dialog_message))
                .setPositiveButton(getString(R.string.order_cancel_dialog_positive_button), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (OrderManager.getInstance().getAppStatus() != AppStatus.COMMON_SEARCHING_FOR_CAR && OrderManager.getInstance().getAppStatus() != AppStatus.CAR_BIDDED) {
                            UiManager.getInstance().showShortToast(getString(R.string.cancle_order_forhibited));
                        } else {
                            cancelOrder(-1);
                        }
                    }
                }).setNegativeButton(getString(R.string.personal_exit_cancel),
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
    }

    /**
     * 进入地址选择页面
     */
    private void toTerminalActivity(int page, int requestCode) {
        // Passes the page mode under "code"; the chosen Origin comes back under CODE with result
        // code 1.
        Intent intent = new Intent(this, TerminalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("code", page);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void showSureDialog() {
        // Entry point for every non-charter order.
        showSureDialog(false);
    }

    /**
     * Builds the confirm text for carType, then creates the order when the user confirms. A
     * charter uses the line's own addresses, the charter time and the contact's mobile. Other
     * services use the form's origins, booking time, tip, carpool size, passenger mobile and
     * optional plate.
     */
    public void showSureDialog(final boolean isCharter) {
        String message;
        switch (carType) {
            case CAR_TYPE_CHARTER:// 包车
                message = "- " + getString(R.string.homepage_confirm) + "?";
                break;
            case CAR_TYPE_RENTAL_A:// 租赁
            case CAR_TYPE_RENTAL_B:
            case CAR_TYPE_RENTAL_C:
                // Rental has no destination, so endOrigin becomes the same object as startOrigin.
                endOrigin = startOrigin;
                message = "- " + getString(R.string.homepage_confirm) + "?";
                break;

            default:
                message = OrderManager
                        .getInstance()
                        .buildConfirmDialogInfo(this, distance, needTime,
                                carType).toString();
                break;
        }
        if (isCharter) {// 包车
            final Origin charterStart = new Origin();
            charterStart.setAddress(currentCharterLine.getLineInfo().getOriginAddress());
            final Origin charterEnd = new Origin();
            charterEnd.setAddress(currentCharterLine.getLineInfo().getTerminalAddress());
            new AlertDialog(this).builder()
                    .setCanceledOnTouchOutside(false).setCancelable(false)
                    .setMsg(message).setMsgLeft()
                    .setPositiveButton(getString(R.string.origin_sure), new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The charter order is sent with orderType 1 and orderMode 3, and the
                            // line amount and line id go in the positions that the other paths use
                            // for tip and sharing.
                            createOrder(charterStart,
                                    charterEnd, carType,
                                    1, 3,
                                    charter_time.getText().toString().trim(),
                                    currentCharterLine.getAmount(), currentCharterLine.getId(),
                                    contactInfo.getMobile(), null);
                        }
                    }).setNegativeButton(getString(R.string.personal_exit_cancel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        } else {// 出租车快约
            // The tip is synced to OrderManager before the request.
            OrderManager.getInstance().setTipNum(tipNum);
            new AlertDialog(this).builder()
                    .setCanceledOnTouchOutside(false).setCancelable(false)
                    .setMsg(message).setMsgLeft()
                    .setPositiveButton(getString(R.string.origin_sure), new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String orderTime = null;
                            // Order time: the current time for immediate orders and the picked
                            // text for appointments. Airport orders are sent as immediate type 0
                            // with the current time, and orderType stays 0 afterwards.
                            if (orderType == 0) {// 即刻
                                orderTime = DateUtil.getDateTimeStr();
                            } else if (orderType == 1) {// 预约
                                orderTime = address_time_detail.getText().toString();
                            } else if (orderType == 3
                                    || orderType == 4) {
                                orderType = 0;// 接送机统一订单类型
                                orderTime = DateUtil.getDateTimeStr();
                            }
                            // Only a taxi keeps a carpool size.
                            if (carType != CAR_TYPE_TAXI) {
                                isShared = 0;
                            }
                            String carNo = car_chooser.getText().toString().trim();
                            if (getString(R.string.car_chooser_unspecified).equals(carNo)) {
                                carNo = null;
                            }
                            // Rental orders use orderMode 2 and no plate; the other services use
                            // mode 0 with the chosen plate or null.
                            if (carType == CAR_TYPE_RENTAL_A
                                    || carType == CAR_TYPE_RENTAL_B
                                    || carType == CAR_TYPE_RENTAL_C) {// 租赁
                                createOrder(startOrigin,
                                        endOrigin, carType,
                                        orderType, 2, orderTime, tipNum,
                                        isShared, passengerInfo.getMobile(), null);
                            } else {
                                createOrder(startOrigin,
                                        endOrigin, carType,
                                        orderType, 0, orderTime, tipNum,
                                        isShared, passengerInfo.getMobile(), carNo);
                            }
                        }
                    }).setNegativeButton(getString(R.string.personal_exit_cancel),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    /**
     * Handles scan results first and returns. Next come address results with result code 1, a
     * value different from RESULT_OK (-1). Last come RESULT_OK results from the flight, passenger
     * and contact pages and from codes 106 and 203.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // 扫码关联线下订单
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // parseActivityResult returns null for results that do not belong to its scan request, so
        // those results fall through.
        if (scanResult != null) {
            if (scanResult.getContents() == null) {
                UiManager.getInstance().showShortToast(getString(R.string.offline_evaluation_scan_fail));
            } else {
                String content = scanResult.getContents();
                try {
                    // The QR text must parse as JSON into ByHandOrderQr with a positive id and the
                    // type rideRecord. Anything else, a parse exception included, shows the QR
                    // error.
                    ByHandOrderQr qr = new Gson().fromJson(content, ByHandOrderQr.class);
                    if (qr.getId() > 0 && "rideRecord".equals(qr.getType())) {
                        ApiRequest.getInstance().relationOrder(qr.getId())
                                .subscribe(new ApiCallBack<HttpResponse>(this) {
                                    @Override
                                    public void onSuccess(HttpResponse data) {
                                        UiManager.getInstance().showLongToast(getString(R.string.offline_evaluation_relation_success));
                                        Intent intent = new Intent(HomepageActivity.this, ByHandOrderDetailActivity.class);
                                        intent.putExtra("orderId", qr.getId());
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        UiManager.getInstance().showLongToast(getString(R.string.offline_evaluation_qr_code_error));
                    }
                } catch (Exception e) {
                    UiManager.getInstance().showLongToast(getString(R.string.offline_evaluation_qr_code_error));
                }
            }
            return;
        }
        if (requestCode == 101
                && resultCode == 1) {
            // The map move below comes from this choice, so its reverse geocoding is skipped and
            // the chosen address is kept.
            isNoChangeRecorder = true;
            startOrigin = (Origin) data
                    .getSerializableExtra(CODE);
            map.centerTo(startOrigin.getPointLon(),
                    startOrigin.getPointLat());
            address_start.setText(startOrigin.getAddress());
            calculateRoute();
        } else if (requestCode == 102
                && resultCode == 1) {
            // A destination puts the app in the ready state, opens confirmation, then requests the
            // route.
            OrderManager.getInstance().setAppStatus(AppStatus.NORMAL_READY);
            endOrigin = (Origin) data.getSerializableExtra(CODE);
            address_end.setText(endOrigin.getAddress());
            showMoreOrderInfo(true);
            calculateRoute();
        } else if (requestCode == 107
                && resultCode == 1) {
            map.setMapZoom();
        } else if (requestCode == 104
                && resultCode == 1) {
            takeCarOrigin = (Origin) data
                    .getSerializableExtra(CODE);
            take_car_address.setText(takeCarOrigin.getAddress());
        } else if (requestCode == 105
                && resultCode == 1) {
            returnCarOrigin = (Origin) data
                    .getSerializableExtra(CODE);
            return_car_address.setText(returnCarOrigin.getAddress());
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 108:// 接机航班选择
                    if (data != null) {
                        FlightInfo flightInfo = (FlightInfo) data.getSerializableExtra("flight_info");
                        // The flight's origin becomes the start point before the route is
                        // requested.
                        startOrigin = flightInfo.origin;
                        setFlightInfo(flightInfo);
                        showMoreOrderInfo(true);
                        calculateRoute();
                    }
                    break;
                case 103:// 旅客选择页面
                    passengerInfo = (HistoryPassengerInfo) data.getSerializableExtra("passenger_info");
                    setPassenger();
                    break;
                case 109:// 联系人
                    contactInfo = (HistoryPassengerInfo) data.getSerializableExtra("passenger_info");
                    setContact();
                    break;
                // Code 106 resets to the first tab; code 203 recreates the activity.
                case 106:
                    recoveryDefault(0);
                    break;
                case 203:
                    recreate();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the name, or the mobile in parentheses when the name is empty.
     */
    private void setPassenger() {
        if (passengerInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(passengerInfo.getName())) {
            passenger.setText("(" + passengerInfo.getMobile() + ")");
        } else {
            passenger.setText(passengerInfo.getName());
        }
    }

    private void setContact() {
        if (contactInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(contactInfo.getName())) {
            contact_info.setText("(" + contactInfo.getMobile() + ")");
        } else {
            contact_info.setText(contactInfo.getName());
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves confirmation first; otherwise it goes through the two-press exit.
        if (isConfirmingOrder) {
            recoveryDefault(tab_switch.getSelectedTabPosition());
            return;
        }
        exit();
    }

    /**
     * A press within 2000 ms of the last tip exits through CustomAppllication. Otherwise an open
     * drawer is closed, or the tip is shown and its time recorded: presses at 0 and 1500 ms exit,
     * while presses at 0 and 2500 ms show the tip twice. Closing the drawer records no time.
     */
    public void exit() {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            if (drawlayout.isDrawerOpen(Gravity.LEFT)) {
                drawlayout.closeDrawer(Gravity.LEFT);
            } else {
                UiManager.getInstance().showShortToast(getString(R.string.exit_second_tip));
                exitTime = System.currentTimeMillis();
            }
        } else {
            CustomAppllication.getInstance().exit();
        }
    }

    public EasyMap getMap() {
        return map;
    }

    public void setMap(EasyMap map) {
        this.map = map;
    }

    public Origin getCenterOrigin() {
        return centerOrigin;
    }

    public void setCenterOrigin(Origin centerOrigin) {
        this.centerOrigin = centerOrigin;
    }

    public Origin getStartOrigin() {
        return startOrigin;
    }

    public void setStartOrigin(Origin startOrigin) {
        this.startOrigin = startOrigin;
    }

    /**
     * Requests a driving route once the destination has coordinates. In pick-up mode the route
     * starts at the flight origin, and nothing is requested until a flight is set. The result
     * arrives in the route listener set in initMap.
     */
    private void calculateRoute() {
        if (endOrigin.getPointLat() == 0 && endOrigin.getPointLon() == 0) {
            return;
        }
        if (orderType != 3) {
            map.getDriverRoute(startOrigin, endOrigin);
        } else {
            if (flightInfo != null) {
                map.getDriverRoute(flightInfo.origin, endOrigin);
            }
        }
    }

    /**
     * Stores pickerType, refills the shared option lists for that picker, computes the starting
     * selection and shows the picker; onOptionsSelect then reads the same lists.
     */
    private void showWheelPicker(int pickerType) {
        this.pickerType = pickerType;
        switch (pickerType) {
            case 1:// 小费
                options1Items.clear();
                options1Items.addAll(FeeUtil.getInstance().getTipList(carType));
                String tipNum = main_tip_choose_num.getText().toString().trim();
                // Opens at the current tip's position in the list, or at 0 when the label is
                // empty.
                OptionsPickerView pvCustomTip = initPicker("", TextUtils.isEmpty(tipNum) ? 0 : options1Items.indexOf(tipNum), 0, 0);
                pvCustomTip.setPicker(options1Items);
                pvCustomTip.show();
                break;
            case 2:// 时间选择
                // setDefault must run after the lists are built, because it looks the saved labels
                // up in them.
                initOrderTimeList();
                setDefault(pickerType);
                OptionsPickerView pvOptions = initPicker("", def1, def2, def3);
                pvOptions.setPicker(options1Items, options2Items, options3Items);
                pvOptions.show();
                break;
            case 7:// 车牌号选择
                options1Items.clear();
                options1Items.addAll(cars);
                String carNum = car_chooser.getText().toString().trim();
                OptionsPickerView pvCustomCar = initPicker("", TextUtils.isEmpty(carNum) ? 0 : options1Items.indexOf(carNum), 0, 0);
                pvCustomCar.setPicker(options1Items);
                pvCustomCar.show();
                break;
            case 5:// 延时时间
                options1Items.clear();
                options1Items.addAll(Arrays.asList(getResources().getStringArray(R.array.pickUpDelay)));
                // The current delay is matched as text against the array entries.
                String delay = String.valueOf(pickUpDelayMinute);
                OptionsPickerView pvCustomDelay = initPicker("", TextUtils.isEmpty(delay) ? 0 : options1Items.indexOf(delay), 0, 0);
                pvCustomDelay.setPicker(options1Items);
                pvCustomDelay.show();
                break;
            case 8:// 语言
                options1Items.clear();
                options1Items.addAll(LocaleUtil.getLanguageList(this));
                OptionsPickerView pvCustomLanguage = initPicker("", LocaleUtil.getCurrentLanguagePosition(), 0, 0);
                pvCustomLanguage.setPicker(options1Items);
                pvCustomLanguage.show();
                break;
            case 3:// take-car time
            case 4:// return-car time, listed from the day after the take day
                // Mode 2 counts the days from the pick-up date; mode 1 counts from today.
                initRentalTimeList(pickerType == 4 ? 2 : 1);
                setDefault(pickerType);
                OptionsPickerView pvRental = initPicker("", def1, def2, def3);
                pvRental.setPicker(options1Items, options2Items, options3Items);
                pvRental.show();
                break;
            case 6:// 包车时间选择
                initOrderTimeList();
                setDefault(pickerType);
                OptionsPickerView pvCharter = initPicker("", def1, def2, def3);
                pvCharter.setPicker(options1Items, options2Items, options3Items);
                pvCharter.show();
                break;
        }
    }

    /**
     * Builds a picker in this screen's colours, selects the given indices and uses this activity
     * as the selection listener. The custom finish button calls returnData, which hands the
     * selected indices to onOptionsSelect, then dismisses; cancel only dismisses. Both buttons act
     * on pvCustomOptions, which is set to the picker just built.
     */
    private OptionsPickerView initPicker(final String title, int option1, int option2, int option3) {
        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(this, this).setContentTextSize(15)
                .setDividerColor(ContextCompat.getColor(this, R.color.line_gray))
                .setBgColor(ContextCompat.getColor(this, R.color.bg_gray))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.bg_bar_gray))
                .setTitleColor(ContextCompat.getColor(this, R.color.text_black))
                .setCancelColor(ContextCompat.getColor(this, R.color.text_gray))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.text_black))
                .setSelectOptions(option1, option2, option3)
                .setLayoutRes(R.layout.customer_picker_view, new CustomListener() {

                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
                        tvFinish.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.returnData();
                                pvCustomOptions.dismiss();
                            }
                        });

                        tvCancel.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomOptions.dismiss();
                            }
                        });
                        tvTitle.setText(TextUtils.isEmpty(title) ? "" : title);
                    }
                });
        pvCustomOptions = pickerBuilder.build();
        return pvCustomOptions;
    }

    /**
     * Builds three days of hour and minute options starting 20 minutes from now. The first day
     * keeps only the hours from the start hour onward and, for that hour, the minutes from the
     * next slot; later days get the full hour and minute arrays.
     */
    private void initOrderTimeList() {
        dayItems = new ArrayList<>();
        hourItems = new ArrayList<>();
        minuteItems = new ArrayList<>();
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        Calendar calendar = Calendar.getInstance();
        // Calendar's lenient set rolls a minute overflow into the hour and the day, so 23:50 plus
        // 20 gives 00:10 of the next day.
        calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 20);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Past minute 50 the start moves to the next full hour: 14:57 becomes 15:00, and 23:55
        // becomes 00:00 of the next day.
        if (minute > 50) {
            hour++;
            minute = 0;
            if (hour > 23) {
                hour = 0;
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            }
        }
        // Labels for the start day and the two days after it.
        dayItems.add(DateUtil.getDateShortStr(calendar));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        dayItems.add(DateUtil.getDateShortStr(calendar));
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
        dayItems.add(DateUtil.getDateShortStr(calendar));

        hourItems.addAll(Arrays.asList(getResources().getStringArray(R.array.orderTimeHour)));
        minuteItems.addAll(Arrays.asList(getResources().getStringArray(R.array.orderTimeMinute)));
        options1Items.addAll(dayItems);
        for (int i = 0; i < dayItems.size(); i++) {
            if (i != 0) {
                options2Items.add(hourItems);
                ArrayList<ArrayList<String>> options2ItemsMinutes = new ArrayList<>();
                for (int j = 0; j < hourItems.size(); j++) {
                    options2ItemsMinutes.add(minuteItems);
                }
                options3Items.add(options2ItemsMinutes);
            } else {
                ArrayList<String> options2ItemsHours = new ArrayList<>();
                int nowHour = hour % 24;
                // The position in the hour array is taken as the hour of day, so the first day
                // starts at position nowHour, for example 15 for 15:00.
                for (int j = nowHour; j < hourItems.size(); j++) {
                    options2ItemsHours.add(hourItems.get(j));
                }
                options2Items.add(options2ItemsHours);
                ArrayList<ArrayList<String>> options2ItemsMinutes = new ArrayList<>();
                for (int j = nowHour; j < hourItems.size(); j++) {
                    if (j == nowHour) {
                        // Rounds up to the next 10-minute slot index: 34 gives 3 + 1 = 4, 40 gives
                        // 4 and 0 gives 0.
                        int nowMinute = (minute / 10 + (minute % 10 == 0 ? 0 : 1));
                        ArrayList<String> minutes = new ArrayList<>();
                        for (int k = nowMinute; k < minuteItems.size(); k++) {
                            minutes.add(minuteItems.get(k));
                        }
                        options2ItemsMinutes.add(minutes);
                    } else {
                        options2ItemsMinutes.add(minuteItems);
                    }
                }
                options3Items.add(options2ItemsMinutes);
            }
        }
    }

    /**
     * Builds seven days of month-day labels, each with the full rental hour and minute arrays.
     * listType 2 counts from takeCarCalendar.
     */
    private void initRentalTimeList(int listType) {
        dayItems = new ArrayList<>();
        hourItems = new ArrayList<>();
        minuteItems = new ArrayList<>();
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
        Calendar calendar = Calendar.getInstance();
        if (listType == 2) {
            calendar.setTime(takeCarCalendar.getTime());
        }
        // Rental days start tomorrow, or the day after the pick-up date when picking the return
        // day (listType 2), and run for seven consecutive days.
        for (int i = 0; i < 7; i++) {
            calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
            dayItems.add(String.format(Locale.getDefault(), "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + DateUtil.get2DigitString(calendar.get(Calendar.DAY_OF_MONTH)));
        }
        hourItems.addAll(Arrays.asList(getResources().getStringArray(R.array.rentalTimeHour)));
        minuteItems.addAll(Arrays.asList(getResources().getStringArray(R.array.rentalTimeMinute)));

        options1Items.addAll(dayItems);
        for (int i = 0; i < dayItems.size(); i++) {
            options2Items.add(hourItems);
            ArrayList<ArrayList<String>> options2ItemsMinutes = new ArrayList<>();
            for (int j = 0; j < hourItems.size(); j++) {
                options2ItemsMinutes.add(minuteItems);
            }
            options3Items.add(options2ItemsMinutes);
        }

    }

    /**
     * Turns the last chosen labels of picker 6, 2, 3 or 4 into column indices in the freshly built
     * lists. A missing label counts as index 0. A label no longer listed resets its column and the
     * later ones to 0, so a day chosen yesterday that has dropped off the list gives 0, 0, 0.
     */
    private void setDefault(int type) {
        String day, hour, minute;
        switch (type) {
            case 6:// 包车
                day = charterDay;
                hour = charterHour;
                minute = charterMinute;
                break;
            case 2:// 预约
                day = orderDay;
                hour = orderHour;
                minute = orderMinute;
                break;
            case 3:
                day = takeCarDay;
                hour = takeCarHour;
                minute = takeCarMinute;
                break;
            case 4:
                day = returnCarDay;
                hour = returnCarHour;
                minute = returnCarMinute;
                break;
            default:
                day = hour = minute = null;
                break;
        }
        def1 = TextUtils.isEmpty(day) ? 0 : options1Items.indexOf(day);
        if (def1 == -1) {
            def1 = def2 = def3 = 0;
            return;
        }
        def2 = TextUtils.isEmpty(hour) ? 0 : options2Items.get(def1).indexOf(hour);
        if (def2 == -1) {
            def2 = def3 = 0;
            return;
        }
        def3 = TextUtils.isEmpty(minute) ? 0 : options3Items.get(def1).get(def2).indexOf(minute);
        if (def3 == -1) {
            def3 = 0;
        }
    }

    private void initRentalTime() {
        // Default rental: pick up tomorrow at 08:00:00.000 and return the day after at the same
        // time, which is a length of one day.
        takeCarCalendar = Calendar.getInstance();
        takeCarCalendar.set(Calendar.DAY_OF_MONTH, takeCarCalendar.get(Calendar.DAY_OF_MONTH) + 1);
        takeCarCalendar.set(Calendar.HOUR_OF_DAY, 8);
        takeCarCalendar.set(Calendar.MINUTE, 0);
        takeCarCalendar.set(Calendar.SECOND, 0);
        takeCarCalendar.set(Calendar.MILLISECOND, 0);

        returnCarCalendar = Calendar.getInstance();
        returnCarCalendar.set(Calendar.DAY_OF_MONTH, returnCarCalendar.get(Calendar.DAY_OF_MONTH) + 2);
        returnCarCalendar.set(Calendar.HOUR_OF_DAY, 8);
        returnCarCalendar.set(Calendar.MINUTE, 0);
        returnCarCalendar.set(Calendar.SECOND, 0);
        returnCarCalendar.set(Calendar.MILLISECOND, 0);

        setRentalTime();
    }

    private void setRentalTime() {
        // Shows both instants as month-day plus weekday and hour:minute, then the rental length as
        // whole days and leftover hours.
        take_car_day.setText(DateUtil.get2DigitString(takeCarCalendar.get(Calendar.MONTH) + 1)
                + "-" + DateUtil.get2DigitString(takeCarCalendar.get(Calendar.DAY_OF_MONTH)));
        take_car_hour.setText(DateUtil.getDayOfWeek(this, takeCarCalendar)
                + " " + DateUtil.get2DigitString(takeCarCalendar.get(Calendar.HOUR_OF_DAY))
                + ":" + DateUtil.get2DigitString(takeCarCalendar.get(Calendar.MINUTE)));
        return_car_day.setText(DateUtil.get2DigitString(returnCarCalendar.get(Calendar.MONTH) + 1)
                + "-" + DateUtil.get2DigitString(returnCarCalendar.get(Calendar.DAY_OF_MONTH)));
        return_car_hour.setText(DateUtil.getDayOfWeek(this, returnCarCalendar)
                + " " + DateUtil.get2DigitString(returnCarCalendar.get(Calendar.HOUR_OF_DAY))
                + ":" + DateUtil.get2DigitString(returnCarCalendar.get(Calendar.MINUTE)));

        // With 86,400,000 ms per day, 08:00 to 14:30 three days later gives 3 days; the remaining
        // 6.5 hours gives 6 hours, and the minutes are dropped.
        int day = (int) ((returnCarCalendar.getTimeInMillis() - takeCarCalendar.getTimeInMillis()) / (1000 * 60 * 60 * 24));
        int hour = (int) ((returnCarCalendar.getTimeInMillis() - takeCarCalendar.getTimeInMillis()) % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
        rental_car_day.setText(String.valueOf(day) + getString(R.string.day_unit) + hour + getString(R.string.hour_unit));
    }

    private void showChooseBusDialog() {
        // Lists the charter bus types with the current one highlighted. which is 1-based, so
        // items[which - 1] is shown, and types 3 and 4 share an icon.
        final String[] items = getResources().getStringArray(R.array.charterBus);
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true).isAutoDismiss(true);
        OnSheetItemClickListener onSheetItemClickListener = new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                bus_chooser.setText(items[which - 1]);// 选择的车型
                switch (which) {
                    case 1:
                        BgUtils.setDrawableTop(HomepageActivity.this, bus_chooser, R.drawable.intercity_a);
                        break;
                    case 2:
                        BgUtils.setDrawableTop(HomepageActivity.this, bus_chooser, R.drawable.intercity_b);
                        break;
                    case 3:
                    case 4:
                        BgUtils.setDrawableTop(HomepageActivity.this, bus_chooser, R.drawable.intercity_c);
                        break;
                }
            }
        };
        SheetItemColor color;
        for (String item : items) {
            color = SheetItemColor.BLACK;
            if (item.equals(bus_chooser.getText().toString())) {
                color = SheetItemColor.PRIMARY;
            }
            actionSheetDialog.addSheetItem(item, color, onSheetItemClickListener);
        }
        actionSheetDialog.show();
    }

    private void showChooseCarDialog() {
        // Offers the sub-types of carType's family and maps the 1-based pick back to a type. Taxi
        // sets isShared = which - 1 (1 gives 0, no carpool); chauffeured uses which + 1 (1 gives
        // 2); truck uses which + 4 (1 gives 5); intercity uses which + 7 (1 gives 8); rental uses
        // which + 12 (1 gives 13). The family's remembered sub-type is updated too, then the tip
        // and the label are refreshed.
        String[] items = null;
        switch (carType) {
            case CAR_TYPE_TAXI:
                items = getResources().getStringArray(R.array.carpoolNum);
                break;
            case CAR_TYPE_COMFORTABLE:
            case CAR_TYPE_BUSINESS:
            case CAR_TYPE_LUXURY:
                items = getResources().getStringArray(R.array.recordCarType);
                break;
            case CAR_TYPE_POINT_SIX_TONS:
            case CAR_TYPE_POINT_NINE_TONS:
            case CAR_TYPE_MOVE_FIELD:
                items = getResources().getStringArray(R.array.truckType);
                break;
            case CAR_TYPE_FOUR_SEAT:
            case CAR_TYPE_SEVEN_SEAT:
            case CAR_TYPE_MEDIUM_SIZED:
                items = getResources().getStringArray(R.array.intercity);
                break;
            case CAR_TYPE_RENTAL_A:
            case CAR_TYPE_RENTAL_B:
            case CAR_TYPE_RENTAL_C:
                items = getResources().getStringArray(R.array.rental);
                break;
        }
        // Charter, designated driving and any other type have no sub-types, so no sheet opens.
        if (items == null) {
            return;
        }
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true).isAutoDismiss(true);
        OnSheetItemClickListener onSheetItemClickListener = new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                switch (carType) {
                    case CAR_TYPE_TAXI:
                        isShared = which - 1;
                        carType = CAR_TYPE_TAXI;
                        break;
                    case CAR_TYPE_COMFORTABLE:
                    case CAR_TYPE_BUSINESS:
                    case CAR_TYPE_LUXURY:
                        recordCarType = which + 1;
                        carType = recordCarType;
                        break;
                    case CAR_TYPE_POINT_SIX_TONS:
                    case CAR_TYPE_POINT_NINE_TONS:
                    case CAR_TYPE_MOVE_FIELD:
                        truckType = which + 4;
                        carType = truckType;
                        break;
                    case CAR_TYPE_FOUR_SEAT:
                    case CAR_TYPE_SEVEN_SEAT:
                    case CAR_TYPE_MEDIUM_SIZED:
                        intercity = which + 7;
                        carType = intercity;
                        break;
                    case CAR_TYPE_RENTAL_A:
                    case CAR_TYPE_RENTAL_B:
                    case CAR_TYPE_RENTAL_C:
                        rental = which + 12;
                        carType = rental;
                        break;
                }
                setDefaultTip();
                setTypeChooser();
            }
        };
        SheetItemColor color;
        // Highlights the current choice: index i matches carType minus the family's first type, or
        // isShared for a taxi.
        for (int i = 0; i < items.length; i++) {
            color = SheetItemColor.BLACK;
            switch (carType) {
                case CAR_TYPE_TAXI:
                    if (isShared == i) {
                        color = SheetItemColor.PRIMARY;
                    }
                    break;
                case CAR_TYPE_COMFORTABLE:
                case CAR_TYPE_BUSINESS:
                case CAR_TYPE_LUXURY:
                    if (carType - CAR_TYPE_COMFORTABLE == i) {
                        color = SheetItemColor.PRIMARY;
                    }
                    break;
                case CAR_TYPE_POINT_SIX_TONS:
                case CAR_TYPE_POINT_NINE_TONS:
                case CAR_TYPE_MOVE_FIELD:
                    if (carType - CAR_TYPE_POINT_SIX_TONS == i) {
                        color = SheetItemColor.PRIMARY;
                    }
                    break;
                case CAR_TYPE_FOUR_SEAT:
                case CAR_TYPE_SEVEN_SEAT:
                case CAR_TYPE_MEDIUM_SIZED:
                    if (carType - CAR_TYPE_FOUR_SEAT == i) {
                        color = SheetItemColor.PRIMARY;
                    }
                    break;
                case CAR_TYPE_RENTAL_A:
                case CAR_TYPE_RENTAL_B:
                case CAR_TYPE_RENTAL_C:
                    if (carType - CAR_TYPE_RENTAL_A == i) {
                        color = SheetItemColor.PRIMARY;
                    }
                    break;
            }
            actionSheetDialog.addSheetItem(items[i], color, onSheetItemClickListener);
        }
        actionSheetDialog.show();
    }

    private void showChooseCarNoDialog() {
        // Lists the nearby cars; picking one shows only the plate, the text before the first
        // comma.
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(this).builder()
                .setCancelable(true).setCanceledOnTouchOutside(true).isAutoDismiss(true);
        OnSheetItemClickListener onSheetItemClickListener = new OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                car_chooser.setText(cars.get(which - 1).split(",")[0]);// 选择的车牌号
            }
        };
        SheetItemColor color;
        for (String car : cars) {
            color = SheetItemColor.BLACK;
            if (car.split(",")[0].equals(car_chooser.getText().toString())) {
                color = SheetItemColor.PRIMARY;
            }
            actionSheetDialog.addSheetItem(car, color, onSheetItemClickListener);
        }
        actionSheetDialog.show();
    }

    /**
     * Enters or leaves confirmation. In pick-up mode, entering needs both a flight and a
     * destination; without them nothing changes. Entering hides the pin and shows the confirm
     * button, the route and the back icon, and airport orders swap the mode switch for the time
     * row. Leaving restores the pin and the title and clears the destination, endOrigin included.
     */
    private void showMoreOrderInfo(boolean isShow) {
        if (isShow) {
            if ((orderType == 3)// 接机
                    && (flightInfo == null || TextUtils.isEmpty(address_end.getText()
                    .toString().trim()))) {
                return;
            }
        }
        // isConfirmingOrder follows this call, and that flag decides how map drags, the back key
        // and tab changes behave.
        isConfirmingOrder = isShow;
        if (isShow) {
            location_marker.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            order_more_info.setVisibility(View.VISIBLE);
            map.showTripRoute();
            admin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.title_back));
            title_top_id.setText(R.string.homepage_confirm);
            if (orderType == 3
                    || orderType == 4) {// 接机(送机）
                now_appointment_choose.setVisibility(View.GONE);
                airport_transfer_switch.setVisibility(View.GONE);
                address_time_choose.setVisibility(View.VISIBLE);
                if (orderType == 3) {
                    pick_up_delay.setVisibility(View.VISIBLE);
                    pick_up_delay.setText(String.format(Locale.getDefault(), getString(R.string.homepage_time_pick_up_delay), pickUpDelayMinute));
                    address_time_detail.setVisibility(View.GONE);
                } else {
                    pick_up_delay.setVisibility(View.GONE);
                    address_time_detail.setVisibility(View.VISIBLE);
                }
            } else {
                airport_transfer.setVisibility(View.GONE);
            }
        } else {
            location_marker.setVisibility(View.VISIBLE);
            confirm.setVisibility(View.GONE);
            order_more_info.setVisibility(View.GONE);
            address_end.setText("");
            endOrigin = new Origin();
            map.hideTripRoute(false);
            admin.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_my));
            title_top_id.setText(R.string.app_name);
        }
    }

    /**
     * Sends the order. On success it stores the returned id in the current order, records the
     * order as a FutureOrder and lets OrderManager start looking for cars. It then switches to the
     * waiting panel, starts tracking and turns traffic off. Failures are handled by ApiCallBack.
     */
    private void createOrder(Origin startOrigin, Origin endOrigin, int carType,
                             int orderType, int orderMode, String time, int tip,
                             int isShared, String mobile, String carNo) {
        ApiRequest.getInstance()
                .createOrder(startOrigin, endOrigin, carType, orderType,
                        orderMode, time, tip, isShared, mobile, carNo)
                .subscribe(new ApiCallBack<CreateOrderResponse>(this, R.string.progress_create_order) {

                    @Override
                    public void onSuccess(CreateOrderResponse response) {
                        Long orderId = response.getOrderId();
                        UiManager.getInstance().showShortToast(
                                getString(R.string.homepage_order_success));
                        OrderManager.getInstance().getCurrentOrder()
                                .setOrderId(orderId);
                        FutureOrder order = new FutureOrder();
                        order.setOrderInfo(OrderManager.getInstance()
                                .getCurrentOrder());
                        OrderManager.getInstance().addOrder(order);
                        OrderManager.getInstance().lookingCarDeal();
                        recoveryFindingCars();
                        isOrderCreated = true;
                        if (OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_CHARTER) {// 包车（线路）
                            homepage_charter_content.setVisibility(View.GONE);
                        }
                        getOrderTracking();

                        map.setTrafficEnabled(false);
                        bt_traffic.setImageDrawable(ContextCompat.getDrawable(HomepageActivity.this, R.drawable.bt_traffic_close));
                    }
                });
    }

    /**
     * Asks the server to cancel, removes the order locally by id, then checks tracking for a
     * cancel status before resetting the screen.
     */
    private void cancelOrder(int reason) {
        ApiRequest.getInstance()
                .cancelOrder(OrderManager.getInstance().getCurrentOrder().getOrderId(), reason, "")
                .subscribe(new ApiCallBack<CancelOrderResponse>(this) {

                    @Override
                    public void onSuccess(CancelOrderResponse response) {
                        OrderManager.getInstance().deleteOrder(OrderManager.getInstance().getCurrentOrder().getOrderId());
                        getOrderTrackingAfterCancel();
                    }
                });
    }

    /**
     * Makes one tracking request. A cancel-confirmed, cancelling or freed status deletes the order
     * and resets the screen; any other status, or a failure, leaves things as they are.
     */
    private void getOrderTrackingAfterCancel() {
        ApiRequest.getInstance()
                .getOrderTracking(OrderManager.getInstance().getCurrentOrder().getOrderId())
                .subscribe(new ApiCallBack<GetOrderTrackingResponse>(this) {

                    @Override
                    public void onSuccess(GetOrderTrackingResponse response) {
                        OrderStatus status = OrderStatus.valueOf(response.getOrderStatus().getOrderStatus());
                        if (status == OrderStatus.CANCEL_CONFIRMED || status == OrderStatus.CANCELLING
                                || status == OrderStatus.FREEED) {
                            OrderManager.getInstance().deleteOrder();
                            cancelOrderSuccess();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                    }


                });
    }

    /**
     * Polls the current order every Constants.ORDER_TRACKING_INTERVAL ms from now until pause.
     * Each tick first checks the app status; outside the bidded, searching, getting-on and paying
     * states it throws, which ends the stream. Replies drive the screen: cancel states reset it,
     * waiting updates the dispatch text, no car resets it, and dispatched through completed either
     * closes a just-accepted appointment or opens the order page.
     */
    private void getOrderTracking() {
        Observable.interval(0, Constants.ORDER_TRACKING_INTERVAL, TimeUnit.MILLISECONDS)
                .compose(RxUtils.<Long>switchThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.PAUSE))
                .flatMap(new Function<Long, ObservableSource<GetOrderTrackingResponse>>() {
                    @Override
                    public ObservableSource<GetOrderTrackingResponse> apply(@NonNull Long aLong) throws Exception {
                        if (OrderManager.getInstance().getAppStatus() != AppStatus.CAR_BIDDED
                                && OrderManager.getInstance().getAppStatus() != AppStatus.COMMON_SEARCHING_FOR_CAR
                                && OrderManager.getInstance().getAppStatus() != AppStatus.GET_ON
                                && OrderManager.getInstance().getAppStatus() != AppStatus.PAYING) {
                            throw new ApiException("无需跟踪订单");
                        }
                        return ApiRequest.getInstance()
                                .getOrderTracking(OrderManager.getInstance().getCurrentOrder().getOrderId());
                    }
                })
                .subscribe(new ApiCallBack<GetOrderTrackingResponse>(this) {

                    @Override
                    public void onSuccess(GetOrderTrackingResponse response) {
                        OrderStatusInfo orderStatusInfo = response
                                .getOrderStatus();
                        DispatchInfo dispatchInfo = response
                                .getDispatchInfo();
                        OrderStatus status = OrderStatus.valueOf(orderStatusInfo.getOrderStatus());
                        if (status == OrderStatus.CANCEL_CONFIRMED || status == OrderStatus.CANCELLING
                                || status == OrderStatus.FREEED) {
                            OrderManager.getInstance().deleteOrder();
                            cancelOrderSuccess();
                        } else if (status == OrderStatus.WAITINGCARS) {

                            dispatchInfoUpdate(dispatchInfo);
                        } else if (status == OrderStatus.NOCAR_FOUND) {
                            OrderManager.getInstance().deleteOrder();
                            forOrderNo();
                        } else if (status == OrderStatus.DISPATCHED
                                || status == OrderStatus.CUSTOMER_GOTON
                                || status == OrderStatus.PAYING
                                || status == OrderStatus.COMPLATED) {
                            // An appointment created here and accepted by a driver is not followed
                            // on this screen: OrderManager resets it and the form returns. Charter
                            // and rental orders, and orders not created in this session, open the
                            // order page instead.
                            if (isOrderCreated
                                    && OrderManager.getInstance()
                                    .getCurrentOrder()
                                    .getOrderType() == 1 && !isCharterOrRental()) {// 预约
                                UiManager.getInstance().showShortToast(
                                        getString(R.string.homepage_appoint_accept));
                                OrderManager.getInstance().resetOrder(1);
                                recoveryDefault(tab_switch
                                        .getSelectedTabPosition());
                                isOrderCreated = false;
                            } else {
                                HomepageAToOrderA();
                            }
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Only the request-error message restarts polling.
                        if (getString(R.string.tip_request_error).equals(msg)) {
                            getOrderTracking();
                        }
                    }

                });
    }

    private boolean isCharterOrRental() {
        // True for a charter order or any of the three rental types, judged by the current order's
        // car type.
        return OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_CHARTER
                || OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_A
                || OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_B
                || OrderManager.getInstance().getCurrentOrder().getCarType() == CAR_TYPE_RENTAL_C;
    }

    /**
     * Polls nearby cars every Constants.USABLE_CARS_INTERVAL ms until pause, around the last
     * centre stored in PassengerConst after the map converts it with getWgsLocation. Each reply
     * redraws the markers and rebuilds the plate list; a request error restarts the poll.
     */
    private void getUsableCars() {
        Observable.interval(0, Constants.USABLE_CARS_INTERVAL, TimeUnit.MILLISECONDS)
                .compose(RxUtils.<Long>switchThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.PAUSE))
                .flatMap(new Function<Long, ObservableSource<GetUsableCarsResponse>>() {
                    @Override
                    public ObservableSource<GetUsableCarsResponse> apply(@NonNull Long aLong) throws Exception {
                        Gps gps = new Gps(PassengerConst.lat, PassengerConst.lon);
                        Gps wgsGps = map.getWgsLocation(gps);
                        return ApiRequest.getInstance().getUsableCars(wgsGps);
                    }
                })
                .subscribe(new ApiCallBack<GetUsableCarsResponse>(this) {

                    @Override
                    public void onSuccess(GetUsableCarsResponse response) {
                        List<CarInfo> cars = response.getCars();
                        loadNearEmpty(cars);
                        HomepageActivity.this.cars.clear();
                        HomepageActivity.this.cars.addAll(getUsableCarNo(cars));
                    }

                    @Override
                    public void onFail(String msg) {
                        if (getString(R.string.tip_request_error)
                                .equals(msg)) {
                            getUsableCars();
                        }
                    }
                });
    }

    /**
     * Formats with one decimal place, so 1.24 shows as 1.2.
     */
    DecimalFormat distanceFormat = new DecimalFormat("0.0");

    /**
     * Keeps only cars of the current carType and formats each as plate, model, company and
     * distance from the start in km, with the unspecified label first. A null list returns an
     * empty list without that label.
     */
    private List<String> getUsableCarNo(List<CarInfo> cars) {
        List<String> carNos = new ArrayList<>();
        if (cars == null) {
            return carNos;
        }
        for (CarInfo carInfo : cars) {
            if (carInfo.getCarType() == carType) {
                Gps gps = new Gps(carInfo.getLat(), carInfo.getLon());
                // The start is passed through getWgsLocation before its distance to each car is
                // measured.
                Gps startGps = map.getWgsLocation(new Gps(startOrigin.getPointLat(), startOrigin.getPointLon()));
                double distance = FunUtils.getDistance(gps, startGps) / 1000;
                carNos.add(carInfo.getCarNo() + ", " + carInfo.getCarModel() + ", " + carInfo.getCompanyName() + ", " + distanceFormat.format(distance) + getString(R.string.order_mileage_after));
            }
        }
        carNos.add(0, getString(R.string.car_chooser_unspecified));
        return carNos;
    }

    /**
     * 获取包车线路列表
     */
    private void getCharterLine() {
        // Fetches lines and their prices, refills both lists in place and groups the prices under
        // each line by matching line id. An empty line list shows a toast and leaves the list
        // empty. Each line scans every price, so the work grows with lines times prices.
        ApiRequest.getInstance().getLine()
                .subscribe(new ApiCallBack<GetLineResponse>(this) {

                    @Override
                    public void onSuccess(GetLineResponse response) {
                        lineList.clear();
                        linePriceList.clear();
                        List<LineInfo> lineInfo = response.getLineInfo();
                        List<CharterLine> charterLine = response.getLines();
                        if (lineInfo == null || lineInfo.size() == 0) {
                            UiManager.getInstance().showShortToast(getString(R.string.charter_no_line));
                        } else {
                            lineList.addAll(lineInfo);
                        }
                        for (LineInfo info : lineList) {
                            List<CharterLine> linePrices = new ArrayList<>();
                            for (CharterLine cl : charterLine) {
                                if (info.getId() == cl.getLineInfo().getId()) {
                                    linePrices.add(cl);
                                }
                            }
                            linePriceList.add(linePrices);
                        }
                        mCharterLineAdapter.notifyDataSetChanged();
                        line_list.setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * Receives the picked indices of the picker named by pickerType and turns them back into
     * labels from the shared lists.
     */
    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        switch (pickerType) {
            case 1:// 小费
                String tip = options1Items.get(options1);
                // The tip label is parsed as an integer and the cost line is refreshed with the
                // new tip.
                this.tipNum = Integer.valueOf(tip);
                main_tip_choose_num.setText(tip);
                OrderManager.getInstance().setTipNum(this.tipNum);
                trip_cost.setText(OrderManager.getInstance()
                        .buildCostInfo(this, distance, needTime, carType)
                        .toString());
                break;
            case 2:// 时间选择
                // The three labels are saved for setDefault before the date is rebuilt.
                orderDay = options1Items.get(options1);
                orderHour = options2Items.get(options1).get(option2);
                orderMinute = options3Items.get(options1).get(option2).get(options3);
                Calendar calendar = Calendar.getInstance();
                // dayItems.indexOf gives the offset from the first listed day, which is tomorrow
                // when now plus 20 minutes passes midnight.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + dayItems.indexOf(orderDay)
                        + (dayItems.get(0).equals(DateUtil.getDateShortStr(calendar)) ? 0 : 1));
                calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(orderHour));
                calendar.set(Calendar.MINUTE, Integer.valueOf(orderMinute));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // Shown in DateUtil.dateTimePattern; orderDirectly and showSureDialog later read
                // this text back.
                address_time_detail.setText(DateUtil.getDate(calendar.getTime(), DateUtil.dateTimePattern));
                break;
            case 7:// 车辆选择
                String carNum = options1Items.get(options1);
                // Only the plate before the first comma is kept.
                car_chooser.setText(carNum.split(",")[0]);
                break;
            case 5:// 延时时间
                pickUpDelayMinute = Integer.valueOf(options1Items.get(options1));
                pick_up_delay.setText(String.format(Locale.getDefault(), getString(R.string.homepage_time_pick_up_delay), pickUpDelayMinute));
                break;
            case 8:// 语言选择
                // A changed locale recreates the activity so that resources reload.
                if (LocaleUtil.setLocale(this, options1)) {
                    recreate();
                }
                break;
            case 6:// 包车
                charterDay = options1Items.get(options1);
                charterHour = options2Items.get(options1).get(option2);
                charterMinute = options3Items.get(options1).get(option2).get(options3);
                Calendar charterCalendar = Calendar.getInstance();
                // Uses the same day-offset rule as appointments: when the first listed day is
                // tomorrow, index 0 gives today + 1.
                charterCalendar.set(Calendar.DAY_OF_MONTH, charterCalendar.get(Calendar.DAY_OF_MONTH) + dayItems.indexOf(charterDay)
                        + (dayItems.get(0).equals(DateUtil.getDateShortStr(charterCalendar)) ? 0 : 1));
                charterCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(charterHour));
                charterCalendar.set(Calendar.MINUTE, Integer.valueOf(charterMinute));
                charterCalendar.set(Calendar.SECOND, 0);
                charterCalendar.set(Calendar.MILLISECOND, 0);
                charter_time.setText(DateUtil.getDate(charterCalendar.getTime(), DateUtil.dateTimePattern));
                break;
            case 3:// 取车时间
                takeCarDay = options1Items.get(options1);
                takeCarHour = options2Items.get(options1).get(option2);
                takeCarMinute = options3Items.get(options1).get(option2).get(options3);
                Calendar takeCalendar = Calendar.getInstance();
                // The rental list starts tomorrow, so index i means today + i + 1; index 0 is
                // tomorrow.
                takeCalendar.set(Calendar.DAY_OF_MONTH, takeCalendar.get(Calendar.DAY_OF_MONTH) + dayItems.indexOf(takeCarDay) + 1);
                takeCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(takeCarHour));
                takeCalendar.set(Calendar.MINUTE, Integer.valueOf(takeCarMinute));
                takeCalendar.set(Calendar.SECOND, 0);
                takeCalendar.set(Calendar.MILLISECOND, 0);

                takeCarCalendar.setTime(takeCalendar.getTime());

                // A pick-up at or after the return pushes the return to one day after the pick-up,
                // so the rental length stays positive.
                if (takeCarCalendar.getTimeInMillis() >= returnCarCalendar.getTimeInMillis()) {
                    returnCarCalendar.setTime(takeCarCalendar.getTime());
                    returnCarCalendar.set(Calendar.DAY_OF_MONTH, returnCarCalendar.get(Calendar.DAY_OF_MONTH) + 1);
                }
                setRentalTime();
                break;
            case 4:// 还车时间
                returnCarDay = options1Items.get(options1);
                LogUtils.logE(returnCarDay);
                returnCarHour = options2Items.get(options1).get(option2);
                returnCarMinute = options3Items.get(options1).get(option2).get(options3);
                Calendar returnCalendar = Calendar.getInstance();
                // The return date is counted from the pick-up date, not from today, matching the
                // list built with listType 2.
                returnCalendar.setTime(takeCarCalendar.getTime());

                // Index i means i + 1 days after the pick-up, at the picked hour and minute, so
                // index 0 returns the next day.
                returnCalendar.set(Calendar.DAY_OF_MONTH, returnCalendar.get(Calendar.DAY_OF_MONTH) + dayItems.indexOf(returnCarDay) + 1);
                returnCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(returnCarHour));
                returnCalendar.set(Calendar.MINUTE, Integer.valueOf(returnCarMinute));
                returnCalendar.set(Calendar.SECOND, 0);
                returnCalendar.set(Calendar.MILLISECOND, 0);

                returnCarCalendar.setTime(returnCalendar.getTime());

                setRentalTime();
                break;
        }
    }

    /**
     * Loads the bus page from the homepage_bus_url string with JavaScript on and caching off,
     * showing the load progress in the bar.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Hides the bar at 100 and shows it again when a new load reports progress.
                if (newProgress == 100) {
                    bar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == bar.getVisibility()) {
                        bar.setVisibility(View.VISIBLE);
                    }
                    bar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

        });
        webView.setWebViewClient(new GameWebViewClient());
        webView.setDrawingCacheEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(getString(R.string.homepage_bus_url));
    }

    /**
     * Keeps link navigation inside this WebView by loading each URL itself and reporting it as
     * handled.
     */
    private class GameWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

}
