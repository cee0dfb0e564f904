/*
 * Collects a flight number and a departure day, looks up a fixed address through EasyMap and hands
 * the result back to the caller as a FlightInfo. The keyboard opens on the flight-number field at
 * start. Pressing Done there, or tapping the departure-time view, hides the keyboard and builds a
 * fresh options picker whose rows come from getTimeList. Confirming a row reaches onOptionsSelect,
 * which shows the row text and, when a flight number is present, starts an async geocode whose
 * success callback calls finishFlightInfo. The map instance lives from init until onDestroy.
 */
package net.dorlevik.etrip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.map.EasyMap;
import net.dorlevik.etrip.map.MapUtil;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.vo.FlightInfo;
import net.dorlevik.etrip.vo.Origin;

/**
 * 航班信息界面
 */
public class FlightInfoActivity extends BaseActivity implements
		View.OnClickListener, OnOptionsSelectListener {

	/** 顶部标题 */
	@ViewInject(R.id.title_top) private TextView topTitle;
	/** 航班号 */
	@ViewInject(R.id.flight_number) private EditText flight_number;
	/** 出发时间 */
	@ViewInject(R.id.departure_time) private TextView departure_time;
	/** 时间选择器 */
	private OptionsPickerView pvOptions;
	/**
	 * Rows of the picker, refilled on each showWheelPicker call; onOptionsSelect reads the chosen
	 * row back by index, so it must hold exactly what the picker was given.
	 */
	private ArrayList<String> options1Items = new ArrayList<>();

	/**
	 * Created in init and released in onDestroy; onOptionsSelect replaces its geocode listener on
	 * every confirmed selection.
	 */
	private EasyMap map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight_info);

		ViewUtils.inject(this);

		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		map.destroyInstance();
	}

	private void init() {
		map = MapUtil.getEasyMap(this);
		topTitle.setText(R.string.flight_title_top);
		flight_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					hideSoftInput();
					showWheelPicker();
					return true;
				}
				return false;
			}
		});
		showSoftInputFromWindow(flight_number);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back: // 返回事件
		case R.id.close_activity: // 取消航班号输入
			finish();
			break;
		case R.id.departure_time: // 选择出发时间
			hideSoftInput();
			showWheelPicker();
			break;
		}
	}

	/**
	 * 显示键盘
	 */
	private void showSoftInputFromWindow(EditText et) {
		et.setFocusable(true);
		et.setFocusableInTouchMode(true);
		et.requestFocus();
		// Focus is taken first so that forcing the keyboard visible targets this field.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
	/**
	 * 隐藏键盘
	 */
	private void hideSoftInput() {
		View view = getWindow().peekDecorView();
		// peekDecorView returns null before the window has a decor view, and then there is no
		// keyboard window to hide.
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * 显示时间选择器
	 */
	private void showWheelPicker() {
		options1Items.clear();
		options1Items.addAll(getTimeList());

		String text = departure_time.getText().toString().trim();
		// With no time chosen yet, row 1 is preselected; getTimeList starts one day back, so row 1
		// is today's date. Otherwise the shown text is looked up to restore its row.
		int selected = TextUtils.isEmpty(text)? 1 :
				options1Items.indexOf(text);

		pvOptions = initPicker()
				.setSelectOptions(selected)
				.setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
					@Override
					public void customLayout(View v) {
						TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
						TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
						TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
						tv_finish.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// returnData passes the current wheel position to the listener
								// given in initPicker, which is this activity's onOptionsSelect.
								pvOptions.returnData();
								pvOptions.dismiss();
							}
						});

						tv_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								pvOptions.dismiss();
							}
						});

						tv_title.setText(getString(R.string.departure_time_input));
					}
				})
				.build();

		// The picker is rebuilt on each call, so the list set here is the one the selection index
		// refers to.
		pvOptions.setPicker(options1Items);
		pvOptions.show();
	}

	private OptionsPickerBuilder initPicker() {
		return new OptionsPickerBuilder(this, this)
				.setTitleSize(14)
				.setSubCalSize(12)
				.setContentTextSize(15)
				.setDividerColor(ContextCompat.getColor(this, R.color.line_gray))
				.setBgColor(ContextCompat.getColor(this, R.color.bg_gray))
				.setTitleBgColor(ContextCompat.getColor(this, R.color.bg_bar_gray))
				.setTitleColor(ContextCompat.getColor(this, R.color.text_black))
				.setCancelColor(ContextCompat.getColor(this, R.color.text_gray))
				.setTextColorCenter(ContextCompat.getColor(this, R.color.text_black));
	}

	/**
	 * 时间列表信息
	 */
	private List<String> getTimeList() {
		List<String> timeList = new ArrayList<>();
		String[] departureTimeList = getResources()
				.getStringArray(R.array.departureTime);
		Calendar cl = Calendar.getInstance();
		// Starts at yesterday; a lenient Calendar rolls day 0 back, so on the 1st this becomes the
		// last day of the previous month.
		cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) - 1);
		for (String time : departureTimeList) {
			// Row i gets the i-th departureTime entry plus the date today + i - 1; e.g. on the
			// 10th, rows 0, 1 and 2 carry days 9, 10 and 11. MONTH is zero-based, hence the +1.
			timeList.add(time + " " + String.format(Locale.getDefault(), getString(R.string.departure_time_item),
					cl.get(Calendar.MONTH) + 1, cl.get(Calendar.DAY_OF_MONTH)));
			cl.set(Calendar.DAY_OF_MONTH, cl.get(Calendar.DAY_OF_MONTH) + 1);
		}
		return timeList;
	}

	/**
	 * 完成时间选择，结束本界面
	 */
	private void finishFlightInfo(FlightInfo flightInfo) {
		Intent data = new Intent();
		data.putExtra("flight_info", flightInfo);
		setResult(Activity.RESULT_OK, data);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UiManager.getInstance().setCurActivityName(ActName.FLIGHT);
	}

	@Override
	public void onOptionsSelect(final int options1, int option2, int options3, View v) {
		final String flightNumber = flight_number.getText().toString().trim();
		// The chosen row is shown even when the flight number is missing, so reopening the picker
		// preselects it.
		departure_time.setText(options1Items.get(options1));
		if (TextUtils.isEmpty(flightNumber)) {
			UiManager.getInstance().showShortToast(
					getString(R.string.flight_number_input));
			return;
		}
		final Calendar calendar = Calendar.getInstance();
		// Same offset as getTimeList: row options1 maps to today + options1 - 1, so row 0 is
		// yesterday and row 2 tomorrow. Only the day changes, so the HH:mm value below is the
		// current clock time.
		calendar.set(Calendar.DAY_OF_MONTH,
				calendar.get(Calendar.DAY_OF_MONTH) + options1 - 1);
		// The listener is set before the lookup starts so the async result reaches this selection;
		// a failed lookup leaves the screen open.
		map.setOnGetGeoCodeResultListener(new EasyMap.OnGetGeoCodeResultListener() {
			@Override
			public void onGetGeoCodeResult(Origin result) {
				finishFlightInfo(new FlightInfo(flightNumber, "浦东国际机场T1",
						DateUtil.getDate(calendar.getTime(), "yyyy-MM-dd"),
						DateUtil.getDate(calendar.getTime(), "HH:mm"), result));
			}

			@Override
			public void onGetGeoCodeFail() {

			}
		});
		map.addressNameToOrigin("浦东国际机场T1");
	}
}
