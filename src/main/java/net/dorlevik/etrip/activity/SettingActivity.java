/*
 * Settings screen with rows for language, theme and fingerprint use, plus a back button.
 * ViewUtils.inject fills the annotated view fields, so it has to run before init. init hides the
 * language, theme and fingerprint rows and reads the stored fingerprint flag, which onDestroy
 * writes back. A language pick goes from the wheel picker through onOptionsSelect to LocaleUtil,
 * and a theme pick goes through an action sheet to ThemeUtil; either one recreates the activity
 * when the choice changed.
 */
package net.dorlevik.etrip.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Switch;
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
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.LocaleUtil;
import net.dorlevik.etrip.utils.SPUtil;
import net.dorlevik.etrip.utils.ThemeUtil;
import net.dorlevik.etrip.view.ActionSheetDialog;

public class SettingActivity extends BaseActivity implements View.OnClickListener, OnOptionsSelectListener {

    /**
     * These fields stay null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.language)
    private View viewLanguage;
    @ViewInject(R.id.theme)
    private View viewTheme;

    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.tv_language)
    private TextView language;
    @ViewInject(R.id.tv_theme)
    private TextView theme;
    @ViewInject(R.id.finger_switch)
    private Switch finger_switch;
    @ViewInject(R.id.finger_set_view)
    private View finger_set_view;

    private OptionsPickerView pvOptions;
    /**
     * Data for the language wheel; it is refilled on each language tap.
     */
    private List<String> options1Items = new ArrayList<>();

    private boolean useFinger;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must come before init, which uses the injected views.
        ViewUtils.inject(this);
        init();
        // The Bundle is non-null when the activity is recreated, as after a language or theme
        // change, so the caller gets RESULT_OK.
        if (savedInstanceState != null) {
            setResult(RESULT_OK);
        }
    }

    private void init() {
        topTitle.setText(R.string.setting_title);
        viewLanguage.setVisibility(View.GONE);
        viewTheme.setVisibility(View.GONE);
        finger_set_view.setVisibility(View.GONE);
        useFinger = SPUtil.getBooleanData("use_finger", false, this, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // useFinger is read in init and nothing here changes it, so the stored value is kept.
        SPUtil.putBooleanData("use_finger", useFinger, this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.language:
                // Cleared first so repeated taps don't append the language list twice.
                options1Items.clear();
                options1Items.addAll(LocaleUtil.getLanguageList(this));
                showWheelPicker();
                break;
            case R.id.theme:
                showThemeDialog();
                break;
        }
    }

    private void showWheelPicker() {
        // Preselects the current language so the wheel opens on it.
        pvOptions = initPicker()
                .setSelectOptions(LocaleUtil.getCurrentLanguagePosition())
                .setLayoutRes(R.layout.customer_picker_view, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
                        tvFinish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the chosen index to the select listener given
                                // in initPicker, which is this activity's onOptionsSelect.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.dismiss();
                            }
                        });
                    }
                })
                .build();

        // The data source is attached after build, and options1Items must already be filled by
        // onClick.
        pvOptions.setPicker(options1Items);//添加数据源
        pvOptions.show();
    }

    private OptionsPickerBuilder initPicker() {
        // The first argument is the context and the second is the selection listener, both this
        // activity.
        return new OptionsPickerBuilder(this, this)
                .setContentTextSize(15)
                .setDividerColor(ContextCompat.getColor(this, R.color.line_gray))
                .setBgColor(ContextCompat.getColor(this, R.color.bg_gray))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.bg_bar_gray))
                .setTitleColor(ContextCompat.getColor(this, R.color.text_black))
                .setCancelColor(ContextCompat.getColor(this, R.color.text_gray))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.text_black));
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiManager.getInstance().setCurActivityName(ActName.SETTING);
    }

    @Override
    public void onOptionsSelect(int options1Index, int options2Index, int options3Index, View v) {
        // Recreates only when setLocale returns true, so choosing the current language does not
        // restart the screen.
        if (LocaleUtil.setLocale(this, options1Index)) {
            recreate();
        }
    }

    private void showThemeDialog() {
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .isAutoDismiss(true);

        ActionSheetDialog.OnSheetItemClickListener itemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Sheet items are counted from one here, so which = 2 gives position 1, the second
                // item added below.
                int position = which - 1;
                // A pick that equals the current theme does nothing.
                if (ThemeUtil.getThemePosition() != position) {
                    ThemeUtil.setThemeId(position);
                    recreate();
                }
            }
        };
        // The order of these calls sets the positions: green is 0, blue is 1 and black is 2; each
        // item has an icon and no text.
        dialog.addSheetItem("", ActionSheetDialog.SheetItemColor.GREEN, itemClickListener, R.drawable.circle_green);
        dialog.addSheetItem("", ActionSheetDialog.SheetItemColor.BLUE, itemClickListener, R.drawable.circle_blue);
        dialog.addSheetItem("", ActionSheetDialog.SheetItemColor.BLUE, itemClickListener, R.drawable.circle_black);
        dialog.show();
    }
}
