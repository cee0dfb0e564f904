/*
 * Lets the user send a feedback text to the server with one of three categories. The category is
 * chosen in a bottom wheel picker whose finish button passes the selected index to
 * onOptionsSelect, which stores it in type and shows its label. Confirm checks that the trimmed
 * text is not empty and that a category was picked, then calls feedback, which closes the screen
 * after a success toast.
 */
package net.dorlevik.etrip.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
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
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.FeedbackResponse;
import net.dorlevik.etrip.service.UiManager;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, OnOptionsSelectListener {
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.content)
    private EditText content;
    @ViewInject(R.id.feedback_type)
    private TextView feedback_type;
    /**
     * Kept as a field so the picker's own finish and cancel buttons can reach it; it is rebuilt
     * each time the picker opens.
     */
    private OptionsPickerView pvOptions;
    private int type = -1;//-1--未选择 0--反馈错误 1--功能建议  2--遗失物品
    /**
     * Labels shown in the picker, reloaded on each opening; the index chosen from it becomes type.
     */
    private ArrayList<String> options1Items = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        topTitle.setText(R.string.feedback_title_top);
    }

    private void feedback() {
        // Sends the trimmed text and the category index; the screen closes only when the request
        // succeeds.
        ApiRequest.getInstance().feedback(content.getText().toString().trim(), type).subscribe(new
                ApiCallBack<FeedbackResponse>(this) {
                    @Override
                    public void onSuccess(FeedbackResponse result) {
                        UiManager.getInstance().showShortToast(getString(R.string.feedback_success));
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.confirm:
                // The text is checked before the category, so when both are missing only the
                // empty-text toast appears.
                if (TextUtils.isEmpty(content.getText().toString().trim())) {
                    UiManager.getInstance().showShortToast(getString(R.string.feedback_empty_content));
                    return;
                }
                if (type == -1) {
                    UiManager.getInstance().showShortToast(getString(R.string.feedback_type));
                    return;
                }
                feedback();
                break;
            case R.id.feedback_type:
                // The keyboard is closed first so it does not cover the picker.
                hideSoftInput();
                showWheelPicker();
                break;

        }
    }

    private void showWheelPicker() {
        // Cleared before refilling so repeated openings don't stack the three labels.
        options1Items.clear();
        options1Items.addAll(getFeedbackList());
        String selectTypeName = feedback_type.getText().toString().trim();
        // Preselects the current label: no label gives 0, otherwise its index in the list, or -1
        // if the text is not one of the three labels.
        int selectPosition = TextUtils.isEmpty(selectTypeName) ? 0 : options1Items.indexOf(selectTypeName);
        pvOptions = initPicker().setSelectOptions(selectPosition).setLayoutRes(R.layout.customer_picker_view, new
                CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView finish = (TextView) v.findViewById(R.id.tv_finish);
                        final TextView cancel = (TextView) v.findViewById(R.id.tv_cancel);
                        final TextView title = (TextView) v.findViewById(R.id.tv_title);
                        // These handlers run on tap, after build() has returned and pvOptions has
                        // been set.
                        finish.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel position to onOptionsSelect
                                // before the picker closes; cancel only dismisses, so type stays
                                // unchanged.
                                pvOptions.returnData();
                                pvOptions.dismiss();
                            }
                        });
                        cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvOptions.dismiss();
                            }
                        });
                        title.setText(getString(R.string.feedback_type));
                    }
                }).build();
        pvOptions.setPicker(options1Items);//一级选择器
        pvOptions.show();
    }

    //底部弹出选择器样式初始化
    private OptionsPickerBuilder initPicker() {
        // The activity is both the context and the select listener, so a confirmed pick arrives in
        // onOptionsSelect.
        return new OptionsPickerBuilder(this, this).setContentTextSize(15)
                .setDividerColor(ContextCompat.getColor(this, R.color.line_gray))
                .setBgColor(ContextCompat.getColor(this, R.color.bg_gray))
                .setTitleBgColor(ContextCompat.getColor(this, R.color.bg_bar_gray))
                .setTitleColor(ContextCompat.getColor(this, R.color.text_black))
                .setCancelColor(ContextCompat.getColor(this, R.color.text_gray))
                .setTextColorCenter(ContextCompat.getColor(this, R.color.text_black));
    }


    /**
     * The order here fixes the category numbers: 0 for bug, 1 for suggestion, 2 for lost item.
     */
    private List<String> getFeedbackList() {
        List<String> data = new ArrayList<String>();
        String feedbackError = getString(R.string.feedback_type_bug);
        String suggestFunction = getString(R.string.feedback_type_suggest);
        String lostItem = getString(R.string.feedback_type_lost);
        data.add(feedbackError);
        data.add(suggestFunction);
        data.add(lostItem);
        return data;
    }


    private void hideSoftInput() {
        // peekDecorView returns null when the window has no decor yet, and then there is nothing
        // to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        UiManager.getInstance().setCurActivityName(ActName.FEEDBACK);
    }

    @Override
    public void onOptionsSelect(int options1, int option2, int options3, View v) {
        // options1 is the row index in options1Items and is used as-is as the category sent to the
        // server; picking the third row sets type 2.
        type = options1;
        feedback_type.setText(options1Items.get(options1));
    }
}
