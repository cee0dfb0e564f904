/*
 * Shows one edit screen for a single profile field, with the layout picked in init by the type
 * number from the intent: nickname, company plus job, email, one of three emergency phones, an
 * industry list, or an unknown type. Current values are read from the shared
 * PassengerConst.customerInfo to prefill the fields, and nothing is written back to it here. The
 * confirm handler rejects empty input with a toast and keeps the screen open. Industry mode has no
 * confirm button and returns as soon as an item is tapped.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.IndustryAdapter;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.vo.CustomerInfo;

/**
 * Edits a single profile field chosen by the int extra under "dorlevik". The result goes back in
 * the same intent, under "dorlevik", or under "company" and "profession" for COM_AND_PRO.
 */
public class ElementChooseActivity extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.title_back)
	private ImageView back;
	@ViewInject(R.id.title_top)
	private TextView topTitle;
	@ViewInject(R.id.title_right)
	private TextView sure;

	/**
	 * When true, onCreate logs the received type under the tag "LEO".
	 */
	private static final boolean DEBUG = true;
	private static final String CODE = "dorlevik";
	/** 编辑项类型 */
	private static int TYPE_IN = 0;
	/**
	 * Type numbers sent by the caller; 0, the default when the extra is missing, falls to the
	 * unknown-type layout.
	 */
	private static final int EMERGENCY_1 = 17;
	private static final int EMERGENCY_2 = 18;
	private static final int EMERGENCY_3 = 19;
	private static final int EMAIL = 20;
	private static final int INDUSTRY = 7;
	private static final int COM_AND_PRO = 8;
	private static final int NAME_CHOOSE = 2;
	private ListView listView;
	private EditText et;
	private EditText et2;
	private CustomerInfo customerInfo;
	private List<String> industries = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_name_choose);
		ViewUtils.inject(this);
		// TYPE_IN is static, so every instance shares it and it holds the value read most
		// recently; onClick reads it again on confirm.
		TYPE_IN = getIntent().getIntExtra(CODE, 0);
		if (DEBUG) {
			Log.d("LEO", "TYPE_IN:" + TYPE_IN);
		}
		init();
	}

	private void init() {
		topTitle.setText(R.string.userinfo_title);
		sure.setText(R.string.personal_choose_sure);
		industries.addAll(Arrays.asList(getString(R.string.industry_internet), getString(R.string.industry_hardware),
			getString(R.string.industry_build), getString(R.string.industry_culture), getString(R.string.industry_financial),
			getString(R.string.industry_consumer), getString(R.string.industry_car), getString(R.string.industry_teacher),
			getString(R.string.industry_trade), getString(R.string.industry_biological), getString(R.string.industry_source),
			getString(R.string.industry_gonvernment), getString(R.string.industry_service), getString(R.string.industry_else)));
		// Prefills come from the shared customer info object, which this screen only reads.
		customerInfo = PassengerConst.customerInfo;
		et = (EditText) findViewById(R.id.name_choose_edit);
		et2 = (EditText) findViewById(R.id.name_choose_edit2);
		listView = (ListView) findViewById(R.id.name_choose_listview);
		// Hidden by default and shown only for INDUSTRY, which also hides both edit fields and the
		// confirm button.
		listView.setVisibility(View.GONE);
		listView.setAdapter(new IndustryAdapter(this, industries));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped industry goes back under "dorlevik" exactly as shown in the list,
				// replacing the int type in the caller's own intent.
				Intent intent = getIntent();
				intent.putExtra(CODE, industries.get(position));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// This runs for every type, so the guardian phone string must not be null. It is split on
		// commas for the three emergency fields: "111,222" fills phone one and phone two, while
		// phone three starts blank with its hint.
		String phone = PassengerConst.customerInfo.getGuarderPhone();
		String[] phones = phone.split(",");
		switch (TYPE_IN) {
			case NAME_CHOOSE:
				topTitle.setText(getString(R.string.personal_choose_nick));
				if (customerInfo.getNickName() != null) {
					et.setText(customerInfo.getNickName());
					et.setSelection(et.getText().length());
				} else {
					et.setHint(getString(R.string.personal_choose_edit));
				}
				et2.setVisibility(View.GONE);
				break;
			// Type 0 keeps both edit fields visible, but only the first one is returned on
			// confirm.
			case 0:
				topTitle.setText(getString(R.string.personal_choose_unknow));
				et.setHint(getString(R.string.personal_choose_unknow));
				break;
			case INDUSTRY:
				topTitle.setText(getString(R.string.personal_industry));
				sure.setVisibility(View.GONE);
				et.setVisibility(View.GONE);
				et2.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				break;
			case COM_AND_PRO:
				topTitle.setText(getString(R.string.personal_choose_companys));
				if (customerInfo.getCompName() != null && !"".equals(customerInfo.getCompName())) {
					et.setText(customerInfo.getCompName());
					et.setSelection(et.getText().length());
				} else {
					et.setHint(getString(R.string.personal_choose_company));
				}
				if (customerInfo.getOccupation() != null && !"".equals(customerInfo.getOccupation())) {
					et2.setText(customerInfo.getOccupation());
					et2.setSelection(et2.getText().length());
				} else {
					et2.setHint(getString(R.string.personal_choose_job));
				}
				break;
			case EMAIL:
				topTitle.setText(getString(R.string.personal_email));
				// Switches the keyboard to an email layout; the text itself is not checked for
				// format.
				et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				if (!TextUtils.isEmpty(customerInfo.getEmail())) {
					et.setText(customerInfo.getEmail());
					et.setSelection(et.getText().length());
				} else {
					et.setHint(getString(R.string.personal_email));
				}
				et2.setVisibility(View.GONE);
				break;
			case EMERGENCY_1:
				topTitle.setText(getString(R.string.emergency_contact_phone_one));
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				if (phones.length > 0) {
					et.setText(phones[0]);
					et.setSelection(et.getText().length());
				}
				// The hint is set after the text so it shows once the user clears the field.
				et.setHint(getString(R.string.emergency_contact_phone_one));
				et2.setVisibility(View.GONE);
				break;
			case EMERGENCY_2:
				topTitle.setText(getString(R.string.emergency_contact_phone_two));
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				if (phones.length > 1) {
					et.setText(phones[1]);
					et.setSelection(et.getText().length());
				}
				et.setHint(getString(R.string.emergency_contact_phone_two));
				et2.setVisibility(View.GONE);
				break;
			case EMERGENCY_3:
				topTitle.setText(getString(R.string.emergency_contact_phone_three));
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				if (phones.length > 2) {
					et.setText(phones[2]);
					et.setSelection(et.getText().length());
				}
				et.setHint(getString(R.string.emergency_contact_phone_three));
				et2.setVisibility(View.GONE);
				break;
		}
		// Caps only the first field at 20 characters in every mode and replaces any filters it
		// had; no filter is set on the second field.
		et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		back.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The keyboard is closed before either button is handled.
		FunUtils.hideInputs(this);
		if (v == sure) {
			// The caller's own intent is reused as the result, so its extras come back with it;
			// for COM_AND_PRO the int under "dorlevik" is returned unchanged beside "company" and
			// "profession".
			Intent intent = getIntent();
			switch (TYPE_IN) {
				case COM_AND_PRO:
					String company = et.getText().toString().trim();
					String profession = et2.getText().toString().trim();
					// Both company and job must be non-empty after trimming.
					if (company == null || "".equals(company) || profession == null || "".equals(profession)) {
						UiManager.getInstance().showShortToast(getString(R.string.personal_choose_notnull_input));
						return;
					}
					intent.putExtra("company", company);
					intent.putExtra("profession", profession);
					break;
				// Every other mode, including INDUSTRY if the confirm button were reached, returns
				// the trimmed first field under "dorlevik", which must not be empty.
				default:
					String topstr = et.getText().toString().trim();
					if (topstr == null || "".equals(topstr)) {
						UiManager.getInstance().showShortToast(getString(R.string.personal_choose_notnull));
						return;
					}
					intent.putExtra(CODE, topstr);
					break;
			}
			setResult(RESULT_OK, intent);
			finish();
		} else if (v == back) {
			// Back finishes without setResult, so the caller gets RESULT_CANCELED.
			finish();
		}

	}
}
