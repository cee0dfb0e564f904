/*
 * Shows the fare rules for one car type at a time and lets the user switch types with a wheel
 * picker. The fee strategies from OrderManager decide which car type names are offered: each
 * strategy's type number, 1 to 11, picks a name from the carTypeList string array. The picker's
 * selection comes back through onOptionsSelect, which shows the new name and reloads the rule
 * text. getCarType turns the shown name back into its type number before each rule lookup.
 */
package net.dorlevik.etrip.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.vo.FeeStrategy;

/**
 * 计费规则
 */
public class ChargingRuleActivity extends BaseActivity implements View.OnClickListener, OnOptionsSelectListener {
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.car_type)
    private TextView carType;
    @ViewInject(R.id.rule_content)
    private TextView ruleContent;

    /**
     * Full name table from resources, indexed by car type minus one; getCarType relies on that
     * order.
     */
    private String[] carTypeList;

    private OptionsPickerView pvOptions;
    /**
     * Only the names of car types that have a fee strategy, in strategy order; this is the
     * picker's data.
     */
    private ArrayList<String> options1Items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_charging_rule);
        ViewUtils.inject(this);

        init();
    }

    private void init() {
        topTitle.setText(R.string.charging_rule_title);

        initCarTypeList();

        // Requires at least one strategy with a type from 1 to 11, or get(0) throws
        // IndexOutOfBoundsException.
        carType.setText(options1Items.get(0));
        ruleContent.setText(OrderManager.getInstance().getChargingRuleText(getCarType(carType.getText().toString().trim())));
    }

    private void initCarTypeList() {
        List<FeeStrategy> list = OrderManager.getInstance().getFeeStrategies();
        options1Items.clear();
        carTypeList = this.getResources().getStringArray(R.array.carTypeList);
        for (FeeStrategy item : list) {
            // Types outside 1..11 are skipped; type 3, for example, shows carTypeList[2].
            if (item.getCarType() > 0 && item.getCarType() <= 11) {
                options1Items.add(carTypeList[item.getCarType() - 1]);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back://返回
                finish();
                break;
            case R.id.car_type://选择车型
                hideSoftInput();
                showWheelPicker();
                break;
        }
    }

    private void showWheelPicker() {
        String type = carType.getText().toString().trim();
        // Preselects the entry that matches the current text, or index 0 if the text is empty.
        pvOptions = initPicker()
                .setSelectOptions(TextUtils.isEmpty(type) ? 0 : options1Items.indexOf(type))//默认选中项
                .setLayoutRes(R.layout.customer_picker_view,
                        new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                                TextView tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
                                TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
                                tv_finish.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // This activity was given to the builder as its select
                                        // listener, so returnData passes the current wheel
                                        // position to onOptionsSelect before the picker closes.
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
                                tv_title.setText(getString(R.string.charging_rule_type));
                            }
                        })
                .build();

        // A new picker is built on every tap and then filled with the current option list.
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }

    private OptionsPickerBuilder initPicker() {
        return new OptionsPickerBuilder(this, this)
                .setContentTextSize(15)//设置滚轮文字大小
                .setDividerColor(ContextCompat.getColor(this, R.color.line_gray))
                .setBgColor(ContextCompat.getColor(this, R.color.bg_gray))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.bg_bar_gray))//顶部标题栏背景色
                .setTitleColor(ContextCompat.getColor(this, R.color.text_black))//顶部标题栏字体颜色
                .setCancelColor(ContextCompat.getColor(this, R.color.text_gray))//取消按钮颜色
                .setTextColorCenter(ContextCompat.getColor(this, R.color.text_black));
    }

    private void hideSoftInput() {
        // peekDecorView can be null before the window is set up, and then there is nothing to
        // hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiManager.getInstance().setCurActivityName(ActName.CHARGING_RULE);
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        // options1 indexes options1Items, the filtered list, not carTypeList.
        carType.setText(options1Items.get(options1));
        ruleContent.setText(OrderManager.getInstance().getChargingRuleText(getCarType(carType.getText().toString().trim())));
    }

    /**
     * Searches the full name table and returns the index plus one; a name at index 4 gives type 5.
     * If no name matches, the default of 1 is returned.
     */
    private int getCarType(String curType) {
        int type = 1;
        for (int i=0;i<carTypeList.length;i++) {
            if (carTypeList[i].equals(curType)) {
                type = i + 1;
                break;
            }
        }
        return type;
    }
}
