/*
 * Shows a single guardian order, passed in as the serializable extra "guanrderOrders", together
 * with its track on a map and its alarm photos. onCreate finishes at once if the intent or order
 * is missing. Otherwise init fills in the fields, attaches the map fragment and sets up a periodic
 * refresh, getTrackInfo fetches the track, and initMap casts the fragment to EasyMap and listens
 * for it to load. The track is drawn by whichever comes second, the track reply or the map load,
 * because trackInfo and mapLoaded hold the shared state. For a running order, a chronometer
 * refetches the track and order details about every 15 seconds; the camera box asks the server to
 * take a photo, and the picture box pages through the order's photos.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.MonitoringPhotoAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.ApplyOrderGuarderResponse;
import net.dorlevik.etrip.http.bean.response.GetCarInFoResponse;
import net.dorlevik.etrip.http.bean.response.GetHistoryOrderDetailsResponse;
import net.dorlevik.etrip.http.bean.response.GetTrackInfoResponse;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.map.MapUtil;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.CommonUtils;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.vo.GuarderOrders;
import net.dorlevik.etrip.vo.HistoryOrder;
import net.dorlevik.etrip.vo.TrackInfo;

/**
 * 守护详情
 */
public class MonitoringDetailActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.title_top)
	private TextView topTitle;
	@ViewInject(R.id.title_back)
	private ImageView title_back;
	@ViewInject(R.id.monitoring_name)
	private TextView monitoring_name;
	@ViewInject(R.id.monitoring_phone)
	private TextView monitoring_phone;
	@ViewInject(R.id.plate_number_detail)
	private TextView plate_number_detail;
	@ViewInject(R.id.monitoring_origin)
	private TextView monitoring_origin;
	@ViewInject(R.id.monitoring_terminal)
	private TextView monitoring_terminal;
	@ViewInject(R.id.monitoring_price)
	private TextView monitoring_price;
	@ViewInject(R.id.monitoring_appointment)
	private TextView monitoring_appointment;
	@ViewInject(R.id.monitoring_refresh)
	private TextView monitoring_refresh;
	@ViewInject(R.id.view_pager_photo)
	private ViewPager view_pager_photo;
	@ViewInject(R.id.video)
	private CheckBox video;
	@ViewInject(R.id.camera)
	private CheckBox camera;
	@ViewInject(R.id.chronometer2)
	private Chronometer chronometer2;

	private EasyMap map;

	@ViewInject(R.id.picture)
	private CheckBox picture;
	private GuarderOrders guarderOrders;
	/**
	 * The last non-empty track received; it stays null until one arrives, and onMapLoaded draws it
	 * if it is already set.
	 */
	private List<TrackInfo> trackInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_monitoringdetail);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		guarderOrders = (GuarderOrders) intent.getSerializableExtra("guanrderOrders");
		if (guarderOrders == null) {
			finish();
			return;
		}
		init();
		getTrackInfo();
		initMap();
	}

	private void getTrackInfo() {
		// The plate is upper-cased for the track query, while GetCarInfo below is given the car
		// number unchanged.
		String plateNo = guarderOrders.getCarNo().toUpperCase();
		String startTime = guarderOrders.getGetOnTime();
		String endTime = guarderOrders.getFinishTime();
		// An order with no finish time is treated as still running, so the track is fetched up to
		// now.
		if (TextUtils.isEmpty(endTime)) {
			endTime = DateUtil.getDateTimeApiStr();// 当前时间
		}

		// endTime has been filled in by now, so only a missing boarding time leads to the toast
		// instead of a request.
		if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
			UiManager.getInstance().showShortToast(getString(R.string.track_not_found));	
		} else {
			ApiRequest.getInstance()
			.getTrackInfo(plateNo, startTime, endTime)
			.subscribe(new ApiCallBack<GetTrackInfoResponse>(this) {
				@Override
				public void onSuccess(GetTrackInfoResponse res) {
					// When there is no track, the car's current position is fetched and shown as a
					// marker instead; this branch uses map without checking mapLoaded.
					if (res.trackInfo == null || res.trackInfo.size() == 0) {
						ApiRequest.getInstance().GetCarInfo(guarderOrders.getCarNo()) .subscribe(new ApiCallBack<GetCarInFoResponse>(MonitoringDetailActivity.this) {
							@Override
							public void onSuccess(GetCarInFoResponse res) {
								map.showPolice(guarderOrders.getIsAlarm());
								map.addMarker(res.getCarInfo());
							}
						});

					} else {
						trackInfo=res.trackInfo;
						// Before the map has loaded, the track waits in trackInfo for onMapLoaded
						// to draw it.
						if (mapLoaded) {
							map.showPolice(guarderOrders.getIsAlarm());
							map.showMonitoringTrack(trackInfo);
						}
					}
				}
			});
		}
	}

	private void init() {
		topTitle.setText(R.string.guanrdin_string);
		monitoring_name.setText(guarderOrders.getCustomerName());
		monitoring_phone.setText(guarderOrders.getCustomerPhone());
		plate_number_detail.setText(guarderOrders.getCarNo());
		monitoring_origin.setText(guarderOrders.getPickupPlace());
		monitoring_terminal.setText(guarderOrders.getDestPlace());
		// monitoring_price shows the boarding time and monitoring_appointment the finish time,
		// both converted from the API date pattern to the display pattern.
		monitoring_price.setText(DateUtil.formatDate(guarderOrders.getGetOnTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
		monitoring_appointment.setText((DateUtil.formatDate(guarderOrders.getFinishTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern)));
		video.setOnCheckedChangeListener(this);
		camera.setOnCheckedChangeListener(this);
		picture.setOnCheckedChangeListener(this);

		// Reuses the map fragment by its "map" tag after recreation, or creates it, and adds it only
		// if it is not already attached; initMap casts this same fragment to EasyMap, so init must
		// run first.
		currentFragment = getSupportFragmentManager().findFragmentByTag("map");
		if (currentFragment == null) {
			currentFragment = (Fragment) MapUtil.getEasyMap(false);
		}

		if (!currentFragment.isAdded()) {
			getSupportFragmentManager()
			.beginTransaction()
			.add(R.id.easymap, currentFragment, "map")
			.commit();
		} 

		// 每隔15秒刷新轨迹和订单详情
		chronometer2.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Once more than 15000 ms have passed since the base, the base is moved to now and
				// both fetches run, so refreshes come at intervals of just over 15 seconds while
				// the chronometer runs.
				if ((SystemClock.elapsedRealtime()-chronometer.getBase())>15000) {
					
					chronometer2.setBase(SystemClock.elapsedRealtime());
					getTrackInfo();
					getOrderDetails();
				}
			}
		});

		// The status is mapped once here. Only the default running label starts the chronometer,
		// hides the finish time and shows the camera box, and the video box appears only when
		// Constants.SUPPORT_VIDEO is true.
		String statusMsg = getOrderStatus(guarderOrders.getOrderStatus());//根据守护状态
		if (statusMsg.equals("进行中")) {
			chronometer2.start();
			monitoring_appointment.setVisibility(View.GONE);
			
			if (Constants.SUPPORT_VIDEO) {
				video.setVisibility(View.VISIBLE);
			}else {
				video.setVisibility(View.GONE);
			}
			camera.setVisibility(View.VISIBLE);
		}else {
			monitoring_appointment.setVisibility(View.VISIBLE);
			video.setVisibility(View.GONE);
			camera.setVisibility(View.GONE);
		}

	}

	/**
	 * Set in init; initMap casts this same fragment to EasyMap.
	 */
	private Fragment currentFragment;
	private void initMap() {
		map = (EasyMap) currentFragment;
		map.setOnMapLoadedListener(new EasyMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				mapLoaded=true;
				if (trackInfo!=null) {
					map.showPolice(guarderOrders.getIsAlarm());
					map.showMonitoringTrack(trackInfo);
				}
			}
		});
	}
	/**
	 * Set true by the map-loaded listener; getTrackInfo checks it before drawing a track it has
	 * just received.
	 */
	boolean mapLoaded=false;

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.MONITORING_DETAIL);
	}

	/** 点击事件*/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A manual refresh runs the same two fetches as a chronometer tick.
		case R.id.monitoring_refresh:// 刷新地图
			getTrackInfo();
			getOrderDetails();
			break;
		case R.id.title_back:// 返回
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic refresh along with the screen.
		chronometer2.stop();
	}

	private void getOrderDetails() {
		ApiRequest.getInstance()
		.getOrderDetails(guarderOrders.getOrderId())
		.subscribe(new ApiCallBack<GetHistoryOrderDetailsResponse>(this) {
			@Override
			public void onSuccess(GetHistoryOrderDetailsResponse res) {
				// Copies the updated times, alarm flag, photos and customer name into
				// guarderOrders. Later track queries, showPolice calls and the picture pager then
				// use the server's current values, and the two time labels are redrawn here.
				if (res.getOrder() != null) {
					HistoryOrder historyOrder = res.getOrder();
					guarderOrders.setIsAlarm(historyOrder.getIsAlarm());
					guarderOrders.setGetOnTime(historyOrder.getGetOnTime());
					guarderOrders.setFinishTime(historyOrder.getFinishTime());
					guarderOrders.setAlarmPhoto(historyOrder.getAlarmPhoto());
					guarderOrders.setCustomerName(historyOrder.getCustomerName());
					monitoring_price.setText(DateUtil.formatDate(guarderOrders.getGetOnTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
					monitoring_appointment.setText((DateUtil.formatDate(guarderOrders.getFinishTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern)));
				}
			}

			// Overrides onFail without calling super.onFail, unlike the other callbacks in this
			// class, so a failed details refresh produces no reaction here.
			@Override
			public void onFail(String msg) 
			{
				
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) 
		{

		case R.id.camera:
			// The camera box works like a button: checking it sends the photo request, then it
			// unchecks itself. That change re-enters this method with false, which does nothing
			// for the camera.
			if (isChecked) 
			{
				requestPhoto();
				buttonView.setChecked(false);
			}
			break;

		case R.id.picture:
			if (isChecked) 
			{
				// With photos present, the video box is unchecked and the photo string is split on
				// commas, one page per entry. For example, "a,b" gives two pages, 12 dp apart,
				// with up to 3 offscreen pages kept.
				if (!TextUtils.isEmpty(guarderOrders.getAlarmPhoto())) 
				{
					video.setChecked(false);
					List<String> lists=new ArrayList<String>();
					view_pager_photo.setVisibility(View.VISIBLE);
					String imgInfo=guarderOrders.getAlarmPhoto();
					String[] split = imgInfo.split(",");

					for (int i = 0; i < split.length; i++) {
						Log.e("photo", split[i].toString());
						lists.add(split[i]);
					}
					MonitoringPhotoAdapter monitoringPhotoAdapter=new MonitoringPhotoAdapter(this, lists);
					view_pager_photo.setAdapter(monitoringPhotoAdapter);
					view_pager_photo.setPageMargin(CommonUtils.dpToPx(12, this));
					view_pager_photo.setOffscreenPageLimit(3);
				}else
				{
					UiManager.getInstance().showShortToast(getString(R.string.photoinfo_string));
					// Unchecking re-enters this method with false and hides the pager.
					picture.setChecked(false);
					
				}
			}else 
			{
				view_pager_photo.setVisibility(View.GONE);
			}

			break;
		default:
			break;
		}

	}

	private void requestPhoto() {
		ApiRequest.getInstance()
		.TakeAlarmPhoto(guarderOrders.getOrderId())
		.subscribe(new ApiCallBack<ApplyOrderGuarderResponse>(this, R.string.instruction_string) {
			@Override
			public void onSuccess(ApplyOrderGuarderResponse res) {
				UiManager.getInstance().showShortToast(getString(R.string.photograph_string));
				// Reloading the order details updates guarderOrders.getAlarmPhoto with the
				// server's value after the photo request.
				getOrderDetails();
			}
			
			@Override
			public void onFail(String msg) {
				super.onFail(msg);
			}
		});
	}


	/**
	 * Codes 9, 21 and 22 share one label, and 10, 11, 12 and 15 share another. Every other code,
	 * including unknown ones, keeps the default label, which init treats as a running order.
	 */
	private String getOrderStatus(int status) 
	{
		String orderStatus = "进行中";
		switch (status) {
		case 9:
		case 21:
		case 22:
			orderStatus = "已完成";
			break;
		case 10:
		case 11:
		case 12:
		case 15:
			orderStatus = "已取消";
			break;
		default:
			break;
		}

		return orderStatus;
	}

}
