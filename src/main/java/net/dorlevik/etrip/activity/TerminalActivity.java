/*
 * Lets the user pick an address by searching places in the current city, by dragging the map under
 * a fixed marker, or by tapping history, airport or saved home/company entries. Typed text is
 * debounced into the map's place search, whose results refill originList, the list behind the
 * adapter; an empty box falls back to history or airport entries. While the search panel is
 * hidden, each map move reverse-geocodes the centre into the shared origin field, which the
 * confirm button returns. REQUEST_CODE, taken from the launching intent, selects the mode, while
 * TYPE turns list taps into server updates of the shared PassengerConst.customerInfo home or
 * company address.
 */
package net.dorlevik.etrip.activity;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.lidroid.xutils.ViewUtils;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.TerminalAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.HistoryAddress;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.UpdateCustomerInfoResponse;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.map.MapUtil;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.RxUtils;
import net.dorlevik.etrip.vo.CustomerInfo;
import net.dorlevik.etrip.vo.Origin;
import net.dorlevik.etrip.vo.SerchAddress;

/**
 * Address picker screen: the user searches, picks on the map, or uses saved home/company
 * addresses, and the choice is returned to the caller under the "dorlevik" extra.
 */
public class TerminalActivity extends BaseActivity implements View.OnClickListener{

	private Fragment currentFragment;
	private ImageView back;
	private TextView sure;
	private EditText terminal;
	private ListView terminalList;
	/**
	 * Backing list of the adapter; it is always changed in place with clear and addAll and then
	 * notifyDataSetChanged, so the adapter keeps the same list instance.
	 */
	private List<Origin> originList = new ArrayList<Origin>();
	/**
	 * Cache of the fixed airport entries, filled once by getAirportList and copied into originList
	 * after that.
	 */
	private List<Origin> airportList = new ArrayList<Origin>();
	private TerminalAdapter adapter;
	private ImageView location_marker;
	/**
	 * Address under the map marker in map-select mode, also reused to return the saved home or
	 * company address; its enable flag is false while a reverse geocode is pending.
	 */
	private Origin origin;
	
	/*******************获取地图并进行复用**********************/
	private EasyMap map;
	private View address_select_view, progress;
	private View home, company;
	private LinearLayout homeAndCom;
	private TextView home_address, company_address;
	/**
	 * Set only through setHomeCompanyAddress and reset to 0 by setDefault; while it is 1 or 2,
	 * list taps update the saved address instead of returning a result.
	 */
	private int TYPE;	//1：点家庭地址  2：点工作地址
	public static final int NONE = 0;
	public static final int ORIGIN = 1;		//起点
	public static final int TERMINAL = 2;		//终点
	public static final int HOME = 3;		//家庭地址
	/**公司地址*/
	public static final int COMPANY = 4;
	/**机场选址*/
	public static final int AIRPORT = 5;
	
	/**
	 * One of the ORIGIN to AIRPORT constants; it also serves as the type key for history records,
	 * so each mode saves and lists its own history.
	 */
	private int REQUEST_CODE = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminal);
		ViewUtils.inject(this);
		
		origin = new Origin();
		
		/**接收启动这个页面的请求码*/
		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras; a missing "code" reads as 0, which is NONE.
		REQUEST_CODE = extras.getInt("code");
		
		// init must run before initMap, because initMap casts currentFragment, which init assigns.
		init();
		initMap();
		initSlideAnimations();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.TERMINAL) ;
	}
	
	/**销毁地图实例*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.destroyInstance() ;
	}
	
	private void init(){
		
		/**获得地图*/
		currentFragment = getSupportFragmentManager().
				findFragmentByTag("map");
		if (currentFragment == null) {
			currentFragment = (Fragment) MapUtil.getEasyMap(true);
		}
		if (!currentFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().
            	add(R.id.easymap, currentFragment, "map").commit();
		}
		
		/**地图选点*/
		location_marker = (ImageView) findViewById(R.id.location_marker);
		address_select_view = findViewById(R.id.address_select_view);
		// The panel starts visible, so onMapChange ignores map moves until "select on map" hides
		// it.
		address_select_view.setVisibility(View.VISIBLE);
		findViewById(R.id.select_on_map).setOnClickListener(this);
		findViewById(R.id.confirm_address).setOnClickListener(this);
		
		back = (ImageView) findViewById(R.id.terminal_search_back);
		sure = (TextView) findViewById(R.id.terminal_search_sure);
		home_address = (TextView) findViewById(R.id.home_address);
		company_address = (TextView) findViewById(R.id.company_address);
		terminal = (EditText) findViewById(R.id.terminal_search_edit);
		terminal.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the box brings the search panel back from map mode; returning false
				// lets the EditText still take focus and place the cursor.
				if(address_select_view.getVisibility() == View.GONE){
					address_select_view.startAnimation(enterAnimation);
					address_select_view.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		
		progress = findViewById(R.id.search_progress);
		home = findViewById(R.id.search_for_home);
		company = findViewById(R.id.search_for_company);
		homeAndCom = (LinearLayout) findViewById(R.id.search_home_and_com);
		
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
		home.setOnClickListener(this);
		company.setOnClickListener(this);
		
		progress.setVisibility(View.GONE);
		
		if(REQUEST_CODE == AIRPORT){
			// In airport mode the user cannot type, so only the fixed airport list is offered.
			terminal.setEnabled(false);
		}
		
		terminalList = (ListView) findViewById(R.id.terminal_search_list);
		terminalList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Origin origin = originList.get(position);
				switch (TYPE) {
				case NONE:
					if (REQUEST_CODE == AIRPORT) {
						// Airport entries carry only an address; forward geocoding resolves the
						// coordinates, and onGetGeoCodeResult returns the result without saving it
						// to history.
						map.addressNameToOrigin(origin.getAddress());
					} else {
						/**保存历史地址*/
						saveAddress(origin);
						setResult(ORIGIN, getIntent().putExtra("dorlevik", origin));
						finish();
					}
					break;
				case 1://家庭地址
					CustomerInfo customerInfo = PassengerConst.customerInfo;
					// Stored as "address:addressName", for example "A:B"; readers split on ":" and
					// show only the first part.
					customerInfo.setHomeAddrName(origin.getAddress() + ":" + origin.getAddressName());
					customerInfo.setHomeLat(origin.getPointLat());
					customerInfo.setHomeLon(origin.getPointLon());
					// Nothing is returned here; on success the labels are refreshed and the screen
					// goes back to normal mode.
					updateCustomerInfo(customerInfo);
					break;
				case 2://公司地址
					CustomerInfo customerInfo2 = PassengerConst.customerInfo;
					customerInfo2.setCompAddrName(origin.getAddress() + ":" + origin.getAddressName());
					customerInfo2.setCompLat(origin.getPointLat());
					customerInfo2.setCompLon(origin.getPointLon());
					updateCustomerInfo(customerInfo2);
					break;
				}
			}
		});
		
		adapter = new TerminalAdapter(this, originList);
		terminalList.setAdapter(adapter);
		
		// The home and company shortcuts make no sense while choosing those addresses themselves
		// or an airport.
		if(REQUEST_CODE == HOME || REQUEST_CODE == COMPANY
				|| REQUEST_CODE == AIRPORT){
			homeAndCom.setVisibility(View.GONE);
		}
		
		if (hasHomeInfo()){
			try{
				String[] homeAddr = PassengerConst.customerInfo.getHomeAddrName().split(":");
				// Only the part before the first ":" is shown; the split is wrapped in try so a
				// malformed value just leaves the label unchanged.
				home_address.setText(homeAddr[0]);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(hasCompInfo()){
			try{
				String[] companyAddr = PassengerConst.customerInfo.getCompAddrName().split(":");
				company_address.setText(companyAddr[0]);
			}catch(Exception e){
			       e.printStackTrace();
			}
		}
		
		setInputHint();
		
		RxTextView.afterTextChangeEvents(terminal)
        .debounce(400, TimeUnit.MILLISECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .compose(this.<TextViewAfterTextChangeEvent>bindUntilEvent(ActivityEvent.DESTROY))
        .subscribe(new Consumer<TextViewAfterTextChangeEvent>() {
            @Override public void accept(@NonNull TextViewAfterTextChangeEvent event) throws Exception {
            	Editable content = event.editable();
            	if(content != null && !TextUtils.isEmpty(content.toString())){
            		progress.setVisibility(View.VISIBLE);
                    // The search is limited to PassengerConst.curCity and uses the trimmed text.
                    map.poiCitySearch(PassengerConst.curCity, content.toString().trim());
            	}else{
            		progress.setVisibility(View.GONE);
            		// An empty box hides the spinner and shows history or airport entries instead
            		// of search results.
            		initDate();
            	}
            }
        });
        
	}
	
	/**
	 * 初始化地图
	 */
	private void initMap() {
		map = (EasyMap) currentFragment;
		map.setLocate(true);
		
		map.setOnGetPoiResultListener(new EasyMap.OnGetPoiResultListener() {
			@Override
			public void onGetPoiResult(List<Origin> poiList) {
				progress.setVisibility(View.GONE);
				// Search results replace the list contents, and the spinner started by the text
				// watcher is hidden.
				originList.clear();
				originList.addAll(poiList);
				adapter.notifyDataSetChanged();
			}
		});
		
		map.setOnGetGeoCodeResultListener(new EasyMap.OnGetGeoCodeResultListener() {
			@Override
			public void onGetGeoCodeResult(Origin poi) {
				// Airport picks are returned but not recorded as history.
				if(REQUEST_CODE != AIRPORT){
					/**保存历史地址*/
					saveAddress(poi);
				}
				setResult(ORIGIN, getIntent().putExtra("dorlevik", poi));
				finish();
			}
			@Override
			public void onGetGeoCodeFail() {
				UiManager.getInstance().showShortToast("Get address fail");
			}
		});
		
		map.setOnMapChangeListener(new EasyMap.OnMapChangeListener() {
			/**地图选点模式下，根据地图中心点逆编码地址*/
			@Override
			public void onMapChange(double lng, double lat) {
				// While the search panel is showing, map moves are ignored; reverse geocoding
				// happens only in map-select mode.
				if(address_select_view.getVisibility() == View.VISIBLE){
					return;
				}
				terminal.setText(R.string.terminal_searching);
				// Disabling origin until the reverse geocode result arrives makes the confirm
				// button ignore taps that would return new coordinates with the old address text.
				origin.setEnable(false);
				origin.setPointLat(lat);
				origin.setPointLon(lng);
				// Longitude comes first here, the same order as the listener's parameters.
				map.wgs84ToAddressName(lng, lat);
			}
		});
		
		map.setOnGetReverseGeoCodeResultListener(new EasyMap.OnGetReverseGeoCodeResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(SerchAddress addressName) {
				origin.setAddress(addressName.getAddress());
				origin.setAddressName(addressName.getAddressName());
				origin.setEnable(true);
				terminal.setText(addressName.getAddress());
			}
		});
		
		/**初始化地图marker位置*/
		map.setOnMapLoadedListener(new EasyMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// One second after the map loads, the marker's screen point is handed to the map;
				// the timer is disposed if the activity is destroyed first.
				Observable.timer(1, TimeUnit.SECONDS)
				.compose(RxUtils.<Long>switchThread())
				.compose(TerminalActivity.this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(Disposable d) {}
					@Override
					public void onNext(Long value) {
						setMapCenter();
					}
					@Override
					public void onError(Throwable e) {}
					@Override
					public void onComplete() {}
				});
			}
		});
		
	}
	
	private void setMapCenter(){
		// Uses the marker's horizontal centre and bottom edge, the tip of the pin; for example
		// left 100, width 40, top 300 and height 60 give the point (120, 360), in the coordinates
		// of the marker's parent.
		int x = location_marker.getLeft() + location_marker.getWidth() / 2;
		int y = location_marker.getTop() + location_marker.getHeight();
		Point position = new Point(x, y);
		map.setTargetScreen(position);
	}
	
	public void initDate(){
		originList.clear();
		if(REQUEST_CODE == AIRPORT){
			// The airport entries are built only on the first call; getAirportList also adds them
			// to originList, so no copy is needed in that branch.
			if(airportList.size() == 0){
				getAirportList();
			}else{
				originList.addAll(airportList);
			}
		}else{
			// History is filtered by REQUEST_CODE, the same key saveAddress writes.
			originList.addAll(DbManager.getInstance().getHistoryAddress(REQUEST_CODE));
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 获取机场列表
	 * */
	private void getAirportList(){
		// Four fixed entries with an address only; their coordinates are resolved later by forward
		// geocoding when tapped.
		Origin airport = new Origin();
		airport.setAddress("浦东国际机场 T1");
		airportList.add(airport);
		Origin airport2 = new Origin();
		airport2.setAddress("浦东国际机场 T2");
		airportList.add(airport2);
		Origin airport3 = new Origin();
		airport3.setAddress("虹桥机场 T1");
		airportList.add(airport3);
		Origin airport4 = new Origin();
		airport4.setAddress("虹桥机场 T2");
		airportList.add(airport4);
		originList.addAll(airportList);
	}
	
	private void setInputHint(){
		switch (REQUEST_CODE) {
		case ORIGIN:
			terminal.setHint(R.string.input_origin);
			break;
		case TERMINAL:
			terminal.setHint(R.string.input_terminal);
			break;
		case HOME:
			terminal.setHint(R.string.input_home_address);
			break;
		case COMPANY:
			terminal.setHint(R.string.input_company_address);
			break;
		case AIRPORT:
			terminal.setHint(R.string.input_airport);
			break;
		}
		
		// This switch runs after the REQUEST_CODE switch, so in home or company setting mode its
		// hint wins.
		switch (TYPE) {
		case 1:
			terminal.setHint(R.string.input_home_address);
			break;
		case 2:
			terminal.setHint(R.string.input_company_address);
			break;
		}
	}
	
	private void saveAddress(Origin poi) {
		HistoryAddress address = new HistoryAddress();
		address.setAddress(poi.getAddress());
		address.setAddressName(poi.getAddressName());
		address.setPointLat(poi.getPointLat());
		address.setPointLon(poi.getPointLon());
		// The record's type is the current mode, which initDate later uses to find it.
		address.setType(REQUEST_CODE);
		DbManager.getInstance().saveHistoryAddress(address);
	}
	
	private void updateCustomerInfo(CustomerInfo user){
		ApiRequest.getInstance().updateCustomerInfo(user, null)
		.subscribe(new ApiCallBack<UpdateCustomerInfoResponse>(this, R.string.progress_update_customer_info) {
			@Override
			public void onSuccess(UpdateCustomerInfoResponse res) {
				// The customer info from the server response is passed on, then the labels are
				// refreshed and TYPE is reset through setHomeCompanyInfo.
				updateCustomerLocation(res.getCustomerInfo());
				setHomeCompanyInfo();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.terminal_search_back:
			onBackPressed();
			break;
		case R.id.confirm_address:
			// Taps are ignored until a reverse geocode has filled origin with an address for the
			// current map centre.
			if(!origin.isEnable()) return;
			saveAddress(origin);
			setResult(ORIGIN, getIntent().putExtra("dorlevik", origin));
			finish();
			break;
		case R.id.select_on_map:
			hideSoftKeyboard(v);
			address_select_view.startAnimation(exitAnimation);
			address_select_view.setVisibility(View.GONE);
			break;
		case R.id.search_for_home:
			// A saved home address is returned at once; without one, the screen switches to
			// home-setting mode so that the next list tap stores it.
			if(hasHomeInfo()){
				try{
					String[] homeAddr = PassengerConst.customerInfo.getHomeAddrName().split(":");
					origin.setAddress(homeAddr[0]);
					// A value with no ":" yields a single part, so the address name becomes empty.
					if(homeAddr.length == 2){
						origin.setAddressName(homeAddr[1]);
					}else{
						origin.setAddressName("");
					}
					origin.setPointLat(PassengerConst.customerInfo.getHomeLat());
					origin.setPointLon(PassengerConst.customerInfo.getHomeLon());
					setResult(ORIGIN, getIntent().putExtra("dorlevik", origin));
					finish();
				}catch(Exception e){
					// Any failure while reading the saved value asks the user to edit the home
					// address again, and the screen stays open.
					UiManager.getInstance().showShortToast(getString(R.string.personnal_home_reedit));
				}
			}else{
				setHomeCompanyAddress(1);
			}
			break;
		case R.id.search_for_company:
			// Same flow as the home case, using the company fields and TYPE 2.
			if(hasCompInfo()){
				try{
					String[] companyAddr = PassengerConst.customerInfo.getCompAddrName().split(":");
					origin.setAddress(companyAddr[0]);
					if(companyAddr.length == 2){
						origin.setAddressName(companyAddr[1]);
					}else{
						origin.setAddressName("");
					}
					origin.setPointLat(PassengerConst.customerInfo.getCompLat());
					origin.setPointLon(PassengerConst.customerInfo.getCompLon());
					setResult(ORIGIN, getIntent().putExtra("dorlevik", origin));
					finish();
				}catch(Exception e){
					UiManager.getInstance().showShortToast(getString(R.string.personnal_company_reedit));
				}
			}else{
				setHomeCompanyAddress(2);
			}
			break;
		}
	}
	
	private void setHomeCompanyAddress(int type){
		TYPE = type;
		// The shortcuts are hidden while setting an address, and the hint switches to the matching
		// prompt.
		homeAndCom.setVisibility(View.GONE);
		setInputHint();
	}
	
	private void setDefault(){
		TYPE = 0;
		homeAndCom.setVisibility(View.VISIBLE);
		setInputHint();
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves home or company setting mode; only a second press closes the screen.
		if(TYPE == 1 || TYPE == 2){
			setDefault();
			return;
		}
		finish();
	}
	
	private boolean hasHomeInfo(){
		// A latitude or longitude of exactly 0 counts as unset, just like an empty address name.
		return PassengerConst.customerInfo.getHomeLat() != 0
				&& PassengerConst.customerInfo.getHomeLon() != 0 
				&& !TextUtils.isEmpty(PassengerConst.customerInfo.getHomeAddrName());
	}
	
	private boolean hasCompInfo(){
		return PassengerConst.customerInfo.getCompLat() != 0
				&& PassengerConst.customerInfo.getCompLon() != 0 
				&& !TextUtils.isEmpty(PassengerConst.customerInfo.getCompAddrName());
	}
	
	/**
	 * Called after a successful server update; it repaints both labels from the shared customer
	 * info, then restores normal mode.
	 */
	public void setHomeCompanyInfo(){
		if(hasHomeInfo()){
			try{
				String[] homeAddr = PassengerConst.customerInfo.getHomeAddrName().split(":");
				home_address.setText(homeAddr[0]);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		if(hasCompInfo()){
			try{
				String[] companyAddr = PassengerConst.customerInfo.getCompAddrName().split(":");
				company_address.setText(companyAddr[0]);
			}catch(Exception e){
			    e.printStackTrace();
			}
		}
		
		setDefault();
	}

	private void hideSoftKeyboard(View v) {
		Context context = v.getContext();
		InputMethodManager imm = (InputMethodManager) context.getSystemService(
				INPUT_METHOD_SERVICE);
		// The keyboard is hidden before the panel slides away, so the map is not covered.
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
}
