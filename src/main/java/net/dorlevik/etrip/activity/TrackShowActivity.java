/*
 * Draws the track of a past trip on a map and can page through its alarm photos. onCreate needs
 * the extras "track_info", a list of TrackInfo, and "order", a HistoryOrder, and closes the screen
 * if either is missing. After the map reports it has loaded, a background thread waits one second
 * and then hands the track to the map on the UI thread. The photo checkbox fills the pager from
 * the order's comma-separated photo list, or shows a toast and unchecks itself if that list is
 * empty.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.MonitoringPhotoAdapter;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.map.MapUtil;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.CommonUtils;
import net.dorlevik.etrip.vo.HistoryOrder;
import net.dorlevik.etrip.vo.TrackInfo;

/**
 * 历史轨迹回显
 * 
 */

public class TrackShowActivity extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.title_top)
	private TextView topTitle;
	@ViewInject(R.id.picture)
	private CheckBox picture;
	@ViewInject(R.id.view_pager_photo)
	private ViewPager view_pager_photo;

	private Fragment currentFragment;
	private EasyMap map;
	private List<TrackInfo> trackInfo;
	private HistoryOrder order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_show);
		ViewUtils.inject(this);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}
		// The extra is cast to List<TrackInfo> without a check; a value of another type fails
		// later, not here.
		trackInfo = (List<TrackInfo>) intent
				.getSerializableExtra("track_info");

		if (trackInfo == null) {
			finish();
			return;
		}

		order = (HistoryOrder) intent.getSerializableExtra("order");
		if (order == null) {
			finish();
			return;
		}
		
		initView();
		initMap();
	}

	private void initView() {
		topTitle.setText(R.string.track_title_top);
		picture.setOnCheckedChangeListener(this);
		
		// The map fragment is reused by its "map" tag after recreation; otherwise a fresh
		// non-located one is created.
		currentFragment = getSupportFragmentManager().findFragmentByTag("map");
		if (currentFragment == null) {
			currentFragment = (Fragment) MapUtil.getEasyMap(false);
		}
		if (!currentFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.easymap, currentFragment, "map").commit();
		}

		// The photo toggle is hidden, so the photo pager shows only if the checkbox becomes
		// visible again.
		picture.setVisibility(View.GONE);
	}

	/**
	 * 初始化地图
	 */
	private void initMap() {
		map = (EasyMap) currentFragment;

		map.setOnMapLoadedListener(new EasyMap.OnMapLoadedListener() {
			@Override
			public void onMapLoaded() {
				// The one-second wait runs off the UI thread, and the map call is posted back with
				// runOnUiThread; an interrupted sleep still draws the track.
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						TrackShowActivity.this.runOnUiThread(new Runnable() {
							public void run() {
				                map.showHistoryTrack(trackInfo);
							}
						});
					}
				}).start();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
	
	/**
	 * 根据返回的照片url链接展示照片
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.picture:
			if (isChecked) {
				// The alarm photo field is split on commas, for example "a,b" gives two pages.
				if(! TextUtils.isEmpty(order.getAlarmPhoto())){
					List<String> photoUrls = new ArrayList<String>();
					view_pager_photo.setVisibility(View.VISIBLE);
					String[] split = (order.getAlarmPhoto()).split(",");
					for (int i = 0; i < split.length; i++) {
						Log.e("photo", split[i].toString());
						photoUrls.add(split[i]);
					}
					MonitoringPhotoAdapter adapter = new MonitoringPhotoAdapter(
							this, photoUrls);
					view_pager_photo.setAdapter(adapter);
					
					view_pager_photo.setPageMargin(CommonUtils.dpToPx(12, this));
					// Up to three pages on each side of the current one stay loaded.
					view_pager_photo.setOffscreenPageLimit(3);
				}else {
					UiManager.getInstance().showShortToast(getString(R.string.photoinfo_string));
					// Unchecking runs this listener again with isChecked false, which hides the
					// pager.
					buttonView.setChecked(false);
				}

			} else {
				view_pager_photo.setVisibility(View.GONE);
			}
			break;
		}
	}

}
