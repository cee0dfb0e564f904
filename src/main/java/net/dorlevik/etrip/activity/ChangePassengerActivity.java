/*
 * Lets the user pick who an order is for, either from the locally stored history list or by typing
 * a name and phone number, and hands the choice back to the caller as a HistoryPassengerInfo under
 * the "passenger_info" extra with RESULT_OK. The caller's "isTruck" and "isCharter" extras only
 * change the title, hints and tips: receiver, contact or passenger wording. Typed entries are
 * validated, saved to the history through DbManager and then returned. onActivityResult can also
 * fill the fields from a picked phone contact or set the area code text from CountryListActivity.
 */
package net.dorlevik.etrip.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.PassengerAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.HistoryPassenger;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.vo.CountryEntity;
import net.dorlevik.etrip.vo.HistoryPassengerInfo;

/**
 * 更换乘客界面
 */
public class ChangePassengerActivity extends BaseActivity {
    @ViewInject(R.id.title)
    private RelativeLayout title;
    @ViewInject(R.id.title_back)
    private ImageView back;
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.title_right)
    private TextView confirm;
    @ViewInject(R.id.passenger_list)
    private ListView passenger_list;

    @ViewInject(R.id.passenger_name)
    private EditText passenger_name;
    @ViewInject(R.id.passenger_phone)
    private EditText passenger_phone;
    @ViewInject(R.id.area_code)
    private TextView areaCode;

    @ViewInject(R.id.change_passenger_tips)
    private TextView change_passenger_tips;

    /**
     * Created only when history exists at startup, and removed again once the history is cleared.
     */
    View footerView;
    private ArrayList<HistoryPassengerInfo> mData = new ArrayList<>();
    private PassengerAdapter mAdapter;
    /**
     * When both flags are set, init checks isTruck first, so the receiver wording wins.
     */
    private boolean isTruck;
    private boolean isCharter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_passenger);
        ViewUtils.inject(this);

        // Both flags stay false without an intent, which gives the plain passenger wording.
        Intent intent = getIntent();
        if (intent != null) {
            isTruck = intent.getBooleanExtra("isTruck", false);
            isCharter = intent.getBooleanExtra("isCharter", false);
        }
        init();
    }

    private void init() {
        // Only labels and hints differ between the three modes; what gets selected and returned is
        // the same.
        if (isTruck) {
            topTitle.setText(R.string.change_receiver_title_top);
            passenger_name.setHint(R.string.input_receiver_name);
            passenger_phone.setHint(R.string.input_receiver_phone);
            change_passenger_tips.setText(R.string.change_receiver_tips);
        } else if (isCharter) {
            topTitle.setText(R.string.change_contact_title_top);
            passenger_name.setHint(R.string.input_contact_name);
            passenger_phone.setHint(R.string.input_contact_phone);
            change_passenger_tips.setText(R.string.change_contact_tips);
        } else {
            topTitle.setText(R.string.change_passenger_title_top);
            passenger_name.setHint(R.string.input_passenger_name);
            passenger_phone.setHint(R.string.input_passenger_phone);
            change_passenger_tips.setText(R.string.change_passenger_tips);
        }
        confirm.setText(getString(R.string.confirm));

        // History is loaded before the default row is inserted, so the footer decision sees only
        // stored entries.
        mData.addAll(DbManager.getInstance().getHistoryPassenger());
        if (mData.size() > 0) {
            footerView = LayoutInflater.from(this).inflate(R.layout.layout_passenger_list_footer, null);
            footerView.findViewById(R.id.clear_passenger).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing deletes the stored history and the in-memory rows, then puts the
                    // default row back so the list is never left empty.
                    DbManager.getInstance().deleteAllHistoryPassenger();
                    mData.clear();
                    mData.add(0, new HistoryPassengerInfo(PassengerConst.mobile, getString(R.string.main_passenger)));
                    mAdapter.notifyDataSetChanged();
                    // The footer goes away because nothing is left to clear; it is not re-added
                    // during this screen's lifetime.
                    passenger_list.removeFooterView(footerView);
                }
            });
            // The footer is added as not selectable, so it takes no item clicks and works only
            // through its own button.
            passenger_list.addFooterView(footerView, null, false);
        }

        // The default row always sits at position 0 and history rows shift down by one; with two
        // stored entries mData holds three rows and the history rows are at positions 1 and 2.
        mData.add(0, new HistoryPassengerInfo(PassengerConst.mobile, getString(R.string.main_passenger)));
        mAdapter = new PassengerAdapter(this, mData);
        passenger_list.setAdapter(mAdapter);
        passenger_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // Position indexes mData straight; the footer row is added as not selectable and
                // has its own click listener, so taps here land on data rows.
                intent.putExtra("passenger_info", mData.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // The area code view starts hidden, and its text is never read when the typed phone is
        // returned.
        areaCode.setVisibility(View.GONE);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.title_right://确认完成
                // The name may be empty; only the phone is checked. An empty phone shows the input
                // prompt, a phone that FunUtils.isPhone rejects shows the format error, and the
                // screen stays open in both cases.
                String name = passenger_name.getText().toString().trim();
                String phone = passenger_phone.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    UiManager.getInstance().showShortToast(getString(R.string.input_passenger_phone));
                } else if (!FunUtils.isPhone(phone)) {
                    UiManager.getInstance().showShortToast(getString(R.string.input_passenger_phone_error));
                } else {
                    HistoryPassenger hp = new HistoryPassenger();
                    hp.setMobile(phone);
                    hp.setName(name);
                    // Saved before returning, so the entry shows up in the history list the next
                    // time this screen opens.
                    DbManager.getInstance().saveHistoryPassenger(hp);
                    HistoryPassengerInfo passengerInfo = new HistoryPassengerInfo(phone, name);
                    Intent i = new Intent();
                    i.putExtra("passenger_info", passengerInfo);
                    setResult(RESULT_OK, i);
                    finish();
                }
                break;
            case R.id.area_code://国家代码
                // Request code 10001 is matched in onActivityResult, where the chosen country's
                // phone code is shown.
                startActivityForResult(new Intent(this, CountryListActivity.class), 10001);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 1 carries a contact Uri in the result data; a null result is ignored.
            case 1:
                if (resultCode == RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    //处理返回的data,获取选择的联系人信息
                    Uri uri = data.getData();
                    setContact(uri);
                }
                break;
            case 10001:
                if (resultCode == RESULT_OK) {
                    // Reads the entity that CountryListActivity put into its result intent under
                    // "country_entity".
                    CountryEntity countryEntity = (CountryEntity) data.getSerializableExtra("country_entity");
                    areaCode.setText(countryEntity.getPhone_code());
                }
            default:
                break;
        }
    }

    /**
     * Reads the contact's display name and _ID from the given Uri, then queries the phone table
     * filtered by that ID and keeps only the first number. Spaces are stripped, so "138 0000 0000"
     * becomes "13800000000". Each field is overwritten only when a non-empty value was found, and
     * any exception is printed and swallowed.
     */
    private void setContact(Uri uri) {
        try {
            String name = null;
            String phone = null;
            ContentResolver contentResolver = this.getContentResolver();
            Cursor cursor = contentResolver.query(uri, null, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                //获得DATA表中的名字
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                //条件为联系人ID
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // 获得PHONES表中的所有电话
                Cursor phones = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
                if (phones != null) {
                    //系统中通用的手机号存放的位置,实际上有可能出现该联系人在电话簿中有不止一个手机号
                    //如果是这样,那么需要对此做一个遍历处理,这里只取其中一个
                    if (phones.moveToFirst()) {
                        phone = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    }
                    if (!phones.isClosed()) {
                        phones.close();
                    }
                }
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
            if (!TextUtils.isEmpty(name)) {
                passenger_name.setText(name);
            }
            if (!TextUtils.isEmpty(phone)) {
                phone = phone.replaceAll(" ", "");
                passenger_phone.setText(phone);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as current in UiManager each time it comes to the front.
        UiManager.getInstance().setCurActivityName(ActName.CHANGEPASSENGER);
    }
}
