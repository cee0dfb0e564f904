/*
 * Lets the user pick a rental car and then shows an itemised price for it. The pick-up and return
 * places and times arrive as serializable extras and are read in onCreate before init, which needs
 * them. The screen has two states held in status: 0 shows a fixed list of six cars, and tapping
 * one stores selectedCar and switches to 1, which fills the confirmation view and computes rent,
 * insurance, a flat service fee and the total from the rental period. Back, from the system or the
 * title button, returns from 1 to 0 and finishes only from 0.
 */
package net.dorlevik.etrip.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.RentalCarAdapter;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.vo.Origin;
import net.dorlevik.etrip.vo.RentalCar;

public class RentalCarActivity extends BaseActivity {

    @ViewInject(R.id.title_top)
    private TextView      topTitle;
    @ViewInject(R.id.rental_confirm)
    private Button        rental_confirm;
    @ViewInject(R.id.rental_time)
    private TextView      rental_time;
    @ViewInject(R.id.take_address)
    private TextView      take_address;
    @ViewInject(R.id.return_address)
    private TextView      return_address;
    @ViewInject(R.id.car_list)
    private ListView      car_list;
    @ViewInject(R.id.title)
    private RelativeLayout title;
    @ViewInject(R.id.title_back)
    private ImageView     back;
    @ViewInject(R.id.car_img)
    private ImageView     car_img;
    @ViewInject(R.id.car_model)
    private TextView      car_model;
    @ViewInject(R.id.car_rent)
    private TextView      car_rent;
    @ViewInject(R.id.car_configure)
    private TextView      car_configure;
    @ViewInject(R.id.car_rent_total)
    private TextView      car_rent_total;
    @ViewInject(R.id.car_insurance)
    private TextView      car_insurance;
    @ViewInject(R.id.service_fee)
    private TextView      service_fee;
    @ViewInject(R.id.total_cost)
    private TextView      total_cost;
    @ViewInject(R.id.view_select_car)
    private View          view_select_car;
    @ViewInject(R.id.view_confirm)
    private View          view_confirm;
    /**
     * Pick-up and return places and times from the starting intent; the times drive the price in
     * changeStatus.
     */
    Origin                takeOrigin;
    Origin                returnOrigin;
    Calendar              takeTime;
    Calendar              returnTime;
    /**
     * 0 while choosing a car, 1 while confirming.
     */
    int                   status;
    RentalCarAdapter      adapter;
    /**
     * Set by the list click before changeStatus(1), which reads it.
     */
    RentalCar             selectedCar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_car);
        ViewUtils.inject(this);
        // The extras bundle and all four keys must be present, since init dereferences both places
        // and both times.
        Bundle bundle = getIntent().getExtras();
        takeOrigin = (Origin) bundle.getSerializable("take_address");
        returnOrigin = (Origin) bundle.getSerializable("return_address");
        takeTime = (Calendar) bundle.getSerializable("take_time");
        returnTime = (Calendar) bundle.getSerializable("return_time");
        init();
    }

    private void init() {
        changeStatus(0);
        take_address.setText(String.format("取车\n%s", takeOrigin.getAddress()));
        return_address.setText(String.format("还车\n%s", returnOrigin.getAddress()));
        // Two lines, pick-up time then return time, each in getFormatTime's form.
        String time = "取 " + getFormatTime(takeTime) + "\n还 " + getFormatTime(returnTime);
        rental_time.setText(time);
        // The car list is fixed in code; rents are integer strings because changeStatus parses
        // them with Integer.valueOf.
        final List<RentalCar> cars = new ArrayList<>();
        cars.add(new RentalCar("大众朗逸或同级轿车", "自动", "5座", "1.6L及以上", "102", R.drawable.car_img_1));
        cars.add(new RentalCar("比亚迪秦或同级轿车", "自动", "5座", "1.5T混动", "172", R.drawable.car_img_2));
        cars.add(new RentalCar("雪铁龙C3-XR或同级SUV", "自动", "5座SUV", "1.6L", "181", R.drawable.car_img_3));
        cars.add(new RentalCar("标致3008或同级SUV", "自动", "5座SUV", "1.6T", "288", R.drawable.car_img_4));
        cars.add(new RentalCar("丰田凯美瑞或同级轿车", "自动", "5座", "2.0L及以上", "310", R.drawable.car_img_5));
        cars.add(new RentalCar("别克GL8或同级别MPV", "自动", "7座MPV", "2.4L", "467", R.drawable.car_img_6));
        adapter = new RentalCarAdapter(this, cars);
        car_list.setAdapter(adapter);
        car_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCar = cars.get(position);
                changeStatus(1);
            }
        });
    }

    /**
     * Calendar.MONTH counts from 0, so adding 1 turns a field value of 2 into 3 for March. The
     * result is month/day hour:minute, with each part passed through DateUtil.get2DigitString.
     */
    private String getFormatTime(Calendar calendar) {
        return DateUtil.get2DigitString(calendar.get(Calendar.MONTH) + 1) + "/" + DateUtil.get2DigitString(calendar.get(Calendar.DATE)) + " " + DateUtil.get2DigitString(calendar.get(Calendar.HOUR_OF_DAY))
               + ":" + DateUtil.get2DigitString(calendar.get(Calendar.MINUTE));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Reports RESULT_OK to the caller with no data intent and closes the screen.
            case R.id.rental_confirm:
                UiManager.getInstance().showShortToast(getString(R.string.order_submit_success));
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.title_back:
                // Delegates to onBackPressed so the title button and system back behave the same.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // From the confirmation view, back returns to the car list instead of closing.
        if (status == 0) {
            finish();
        } else {
            changeStatus(0);
        }
    }

    /**
     * Switches views and, for state 1, prices selectedCar over the rental period.
     */
    private void changeStatus(int status) {
        this.status = status;
        if (this.status == 0) {
            view_select_car.setVisibility(View.VISIBLE);
            view_confirm.setVisibility(View.GONE);
            topTitle.setText(R.string.rental_choose_car);
        } else {
            view_select_car.setVisibility(View.GONE);
            view_confirm.setVisibility(View.VISIBLE);
            car_img.setImageDrawable(ContextCompat.getDrawable(this, selectedCar.getDrawableId()));
            topTitle.setText(R.string.rental_confirm_car);
            car_model.setText(selectedCar.getModel());
            car_rent.setText(selectedCar.getRent());
            car_configure.setText(selectedCar.getShift() + " | " + selectedCar.getSeat() + " | " + selectedCar.getDisplacement());
            // Whole days and leftover whole hours between the two times. Example: pick-up at 10:00
            // on day 1 and return at 15:30 on day 3 is 2 days 5.5 hours, giving days 2 and hours
            // 5, the half hour being truncated.
            int days = (int) ((returnTime.getTimeInMillis() - takeTime.getTimeInMillis()) / (1000 * 60 * 60 * 24));
            int hours = (int) ((returnTime.getTimeInMillis() - takeTime.getTimeInMillis()) % (1000 * 60 * 60 * 24) / (1000 * 60 * 60));
            // Rent is charged pro rata for the extra hours: a daily rent of 102 over 2 days 5
            // hours is 102 * (2 + 5/24) ≈ 225.25, cast down to 225.
            int rent_total = (int) (Integer.valueOf(selectedCar.getRent()) * (days + hours / 24F));
            car_rent_total.setText(String.valueOf(rent_total));
            // insurance is charged per started day
            int insurance = (days + (hours == 0 ? 0 : 1)) * 50;
            car_insurance.setText(String.valueOf(insurance));
            // The service fee is a flat 20, added again in the total: 225 + 150 + 20 = 395 in the
            // example above.
            service_fee.setText(String.valueOf(20));
            total_cost.setText(String.valueOf(rent_total + insurance + 20));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as current in UiManager on each resume.
        UiManager.getInstance().setCurActivityName(ActName.RENTAL_CAR);
    }

}
