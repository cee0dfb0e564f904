/*
 * Shows the details of an offline order and lets the passenger rate it once. onCreate needs a Long
 * "orderId" extra and finishes without one; otherwise it requests the order detail, and the
 * success callback stores it in the order field before setDriverInfo and setOrderInfo read it.
 * Rating flows from the confirm button through showSureDialog and evaluateOrder, which turns the
 * star count into an evaluation type, to evaluateSuccess, which locks the form and sets RESULT_OK.
 * The track button asks for the car's track between boarding and finish time and opens
 * TrackShowActivity with it.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.text.DecimalFormat;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.GetByHandOrderDetailResponse;
import net.dorlevik.etrip.http.bean.response.GetTrackInfoResponse;
import net.dorlevik.etrip.http.bean.response.HttpResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.view.AlertDialog;
import net.dorlevik.etrip.view.MyRatingBar;
import net.dorlevik.etrip.vo.HistoryOrder;

public class ByHandOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.title_right_2)
    private TextView titleRight;
    @ViewInject(R.id.order_driver_info_name)
    private TextView driverName;
    @ViewInject(R.id.order_trip_number)
    private TextView order_trip_number;
    @ViewInject(R.id.order_driver_info_company)
    private TextView driverCompany;
    @ViewInject(R.id.order_driver_info_number)
    private TextView carNumber;
    @ViewInject(R.id.order_drive_star)
    private TextView drive_star;
    @ViewInject(R.id.order_get_on_time)
    private TextView order_get_on_time;
    @ViewInject(R.id.order_get_off_time)
    private TextView order_get_off_time;
    @ViewInject(R.id.order_mileage)
    private TextView order_mileage;
    @ViewInject(R.id.order_price)
    private TextView order_price;

    @ViewInject(R.id.order_driver_info_certificate)
    private TextView order_driver_info_certificate;
    @ViewInject(R.id.order_evaluation)
    private TextView order_evaluation;
    @ViewInject(R.id.evaluation_time)
    private TextView evaluation_time;
    @ViewInject(R.id.evaluate_rating_bar)
    private MyRatingBar evaluate_rating_bar;
    @ViewInject(R.id.feed_back)
    private EditText feed_back;
    @ViewInject(R.id.feed_back_count)
    private TextView feed_back_count;

    @ViewInject(R.id.evaluation_view)
    private View evaluation_view;
    @ViewInject(R.id.evaluate_content_view)
    private View evaluate_content_view;
    /**
     * Stays null until getOrderDetails succeeds. The confirm button shows only once it is set,
     * and the track button does nothing before that.
     */
    private HistoryOrder order;
    /**
     * Formats the driver level with one decimal place, so 4.56 is shown as "4.6" and 5 as "5.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_by_hand_order_detail);
        ViewUtils.inject(this);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // The id must arrive as a Serializable Long extra; if it is missing, the activity closes
        // before any view is set up or request is sent.
        Long orderId = (Long) intent.getSerializableExtra("orderId");
        if (orderId == null) {
            finish();
            return ;
        }
        // The views are set up before the detail request starts, so the success callback always
        // writes into views that are ready.
        init();
        initSlideAnimations();
        getOrderDetails(orderId);
    }

    private void init() {
        topTitle.setText(getString(R.string.offline_evaluation));
        titleRight.setText(getString(R.string.feedback_confirm));
        feed_back.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the number of characters typed against a fixed 100, so 37 characters show
                // as "37/100".
                feed_back_count.setText(s.toString().length() + "/100");
            }
        });
    }

    /**
     * Must run only after order is set; it is called from the detail request's success callback.
     */
    private void setDriverInfo() {
        driverName.setText(order.getDriverName());
        order_trip_number.setText(String.valueOf(order.getOperationId()));
        driverCompany.setText(order.getCompName());
        drive_star.setText(df.format(order.getDriverLevel()));
        carNumber.setText(order.getCarNo());
        order_driver_info_certificate.setText(order.getCertificateId());
    }

    private void setOrderInfo() {
        // Both times come from the API pattern and are shown in the display pattern.
        order_get_on_time.setText(DateUtil.formatDate(order.getGetOnTime(), DateUtil.dateTimeApiPattern,
                        DateUtil.dateTimePattern));
        order_get_off_time.setText(DateUtil.formatDate(order.getFinishTime(), DateUtil.dateTimeApiPattern,
                DateUtil.dateTimePattern));
        order_mileage.setText(order.getFeeMile() + getString(R.string.order_mileage_after));
        order_price.setText(order.getOrderPrice() + getString(R.string.amount_unit));
        // Only status 9 shows the evaluation section; any other status hides both it and the
        // confirm button, so no rating is possible.
        if (order.getOrderStatus() == 9) {
            evaluation_view.setVisibility(View.VISIBLE);
            Integer evaluationType = order.getEvaluationType();
            // No value, or any value outside 1..5, counts as not yet rated. The rating bar stays
            // editable and the confirm button is shown.
            if (evaluationType == null || evaluationType > 5 || evaluationType < 1){
                //未评价
                titleRight.setVisibility(View.VISIBLE);
                evaluation_time.setText(getString(R.string.evaluate_0));
                feed_back.setFocusable(true);
                feed_back.setFocusableInTouchMode(true);
            }else {
                // An order that is already rated shows a read-only text label instead of the
                // rating bar, plus the stored comment in a disabled field; the comment row is
                // hidden when there is no stored comment.
                evaluate_rating_bar.setVisibility(View.GONE);
                evaluate_rating_bar.setCanEdit(false);
                order_evaluation.setText(getEvaluation(evaluationType));
                if (TextUtils.isEmpty(order.getEvaluationContent()))
                    evaluate_content_view.setVisibility(View.GONE);
                feed_back.setText(order.getEvaluationContent());
                feed_back.setEnabled(false);
                feed_back_count.setVisibility(View.INVISIBLE);
                titleRight.setVisibility(View.GONE);
                evaluation_time.setText(DateUtil.formatDate(order.getEvaluationTime(), DateUtil.dateTimeApiPattern,
                        DateUtil.dateTimePattern));
            }
        }else {
            evaluation_view.setVisibility(View.GONE);
            titleRight.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the label from an evaluation type, not a star count. Because evaluateOrder stores 6
     * minus the stars, 5 stars becomes type 1 and gets evaluate_4, 3 stars stays 3 and gets
     * evaluate_3, and 1 star becomes type 5 and gets evaluate_2. Callers pass only non-null values
     * in the range 1 to 5.
     */
    private String getEvaluation(Integer starValue) {
        StringBuilder sb = new StringBuilder();
        sb.append(getString(R.string.order_evaluation));
        sb.append(": ");
        switch (starValue) {
            case 1:
            case 2:
                sb.append(getString(R.string.evaluate_4));
                break;
            case 3:
                sb.append(getString(R.string.evaluate_3));
                break;
            case 4:
            case 5:
                sb.append(getString(R.string.evaluate_2));
                break;
            default:
                sb.append(getString(R.string.evaluate_0));
                break;
        }
        return sb.toString();
    }
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right_2:
                // Passes the number of stars currently selected on the rating bar.
                showSureDialog(evaluate_rating_bar.getCountSelected());
                break;
            case R.id.show_track:
                getTrackInfo();
                break;
        }

    }

    private void showSureDialog(final int count) {
        // With no stars chosen, a toast is shown and no dialog opens.
        if (count == 0) {
            UiManager.getInstance().showShortToast(getString(R.string.evaluate_0));
            return;
        }
        // The dialog can't be dismissed by tapping outside it or by going back. The positive
        // button sends the rating with the trimmed feedback text, and the negative handler is
        // empty.
        new AlertDialog(this).builder().setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMsg(getString(R.string.evaluate_text))
                .setPositiveButton(getString(R.string.evaluate_sure), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        evaluateOrder(count, feed_back.getText().toString().trim());
                    }
                })
                .setNegativeButton(getString(R.string.evaluate_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }).show();
    }

    private void evaluateOrder(int score, String comment) {
        // Reverses the scale: 5 stars is sent as 1, 4 as 2, and 1 as 5. The same value is later
        // passed to getEvaluation.
        final int evaluationType = 6 - score;
        // The fifth argument is sent as null; the comment is the trimmed feedback text.
        ApiRequest.getInstance().evaluateByHandOrder(order.getOrderId(), order.getCarNo(), order.getDriverNo(), evaluationType, null, comment)
                .subscribe(new ApiCallBack<HttpResponse>(this, R.string.progress_evaluate_order) {
                    @Override
                    public void onSuccess(HttpResponse httpResponse) {
                        UiManager.getInstance().showShortToast(getString(R.string.tip_evaluate_order_succ));
                        evaluateSuccess(evaluationType);
                    }
                });
    }

    /**
     * Gives the form the same read-only state as the already-rated branch of setOrderInfo. It uses
     * the current local time as the evaluation time and the text just typed as the comment.
     * RESULT_OK lets the calling screen know that a rating was saved.
     */
    public void evaluateSuccess(int evaluationType) {
        feed_back.setEnabled(false);
        evaluate_rating_bar.setVisibility(View.GONE);
        evaluate_rating_bar.setCanEdit(false);
        order_evaluation.setText(getEvaluation(evaluationType));
        feed_back_count.setVisibility(View.GONE);
        titleRight.setVisibility(View.GONE);
        evaluation_time.setText(DateUtil.getDateTimeStr());
        if (TextUtils.isEmpty(feed_back.getText().toString().trim()))
            evaluate_content_view.setVisibility(View.GONE);
        setResult(RESULT_OK);

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void getTrackInfo() {
        // Until the detail request has returned there is no order to look up a track for.
        if (order == null) {
            return;
        }
        // The plate is upper-cased before the lookup; the time window runs from boarding to
        // finish.
        String license = order.getCarNo().toUpperCase();
        String startTime = order.getGetOnTime();
        String endTime = order.getFinishTime();
        // Without either time there is no window to query, so a toast is shown and no request is
        // sent.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            UiManager.getInstance().showShortToast(getString(R.string.track_not_found));
            return;
        }
        ApiRequest.getInstance().getTrackInfo(license, startTime, endTime)
                .subscribe(new ApiCallBack<GetTrackInfoResponse>(this) {
                    @Override
                    public void onSuccess(GetTrackInfoResponse response) {
                        // A null or empty track list is treated the same as no track.
                        if (response.trackInfo == null || response.trackInfo.size() == 0) {
                            UiManager.getInstance().showShortToast(getString(R.string.track_not_found));
                            return;
                        }
                        Intent intent = new Intent(ByHandOrderDetailActivity.this, TrackShowActivity.class);
                        // The list is cast to Serializable so it can travel as an intent extra.
                        // The whole order goes along as well.
                        intent.putExtra("track_info", (Serializable) response.trackInfo);
                        intent.putExtra("order", order);
                        startActivity(intent);
                    }
                });
    }

    /**
     * 获取订单详情
     */
    private void getOrderDetails(long orderId) {
        ApiRequest.getInstance().getByHandOrderDetail(orderId).subscribe(new ApiCallBack<GetByHandOrderDetailResponse>(this) {
            @Override
            public void onSuccess(GetByHandOrderDetailResponse getByHandOrderDetailResponse) {
                // The field is assigned before both setters run because each of them reads it.
                // This also makes the track button usable.
                order = getByHandOrderDetailResponse.getOrder();
                setDriverInfo();
                setOrderInfo();
            }
        });
    }
}
