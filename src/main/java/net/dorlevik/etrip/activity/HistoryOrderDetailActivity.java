/*
 * Shows one past trip order passed in as the "order" intent extra, and lets the passenger call the
 * driver, open the trip's route track, and rate the trip. onCreate reads the order, fills the
 * views from it in init, then asks the server for the order again; only the server's evaluation
 * value is used, to refresh the rating label. Rating runs through shared state: star changes fetch
 * tags into mTags, checking tags fills checkedTags, and the confirm dialog sends the star count as
 * a reversed type with the '&'-joined tags and feedback. After a successful rating the panel
 * closes, the label updates and the result is set to RESULT_OK.
 */
package net.dorlevik.etrip.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.EvaluateOrderResponse;
import net.dorlevik.etrip.http.bean.response.GetEvaluateTagsResponse;
import net.dorlevik.etrip.http.bean.response.GetHistoryOrderDetailsResponse;
import net.dorlevik.etrip.http.bean.response.GetTrackInfoResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.DateUtil;
import net.dorlevik.etrip.view.AlertDialog;
import net.dorlevik.etrip.view.MyRatingBar;
import net.dorlevik.etrip.view.evaluationtag.Tag;
import net.dorlevik.etrip.view.evaluationtag.TagListView;
import net.dorlevik.etrip.vo.HistoryOrder;

public class HistoryOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Separator placed between the selected tag titles that getTagTitle joins into the single tags
     * string sent with a rating.
     */
    private static final char CHAR_AND = '&';
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.order_time)
    private TextView order_time;
    @ViewInject(R.id.order_appointment_time)
    private TextView order_appointment_time;
    @ViewInject(R.id.order_origin)
    private TextView order_origin;
    @ViewInject(R.id.order_terminal)
    private TextView order_terminal;
    @ViewInject(R.id.order_mileage)
    private TextView order_mileage;
    @ViewInject(R.id.order_price)
    private TextView order_price;
    @ViewInject(R.id.order_driver_photo)
    private ImageView driverPhoto;
    @ViewInject(R.id.order_driver_info_name)
    private TextView driverName;
    @ViewInject(R.id.order_driver_info_jobnumber)
    private TextView driverNumber;
    @ViewInject(R.id.order_driver_info_company)
    private TextView driverCompany;
    @ViewInject(R.id.order_driver_info_number)
    private TextView carNumber;
    @ViewInject(R.id.order_evaluation)
    private TextView order_evaluation;
    @ViewInject(R.id.order_drive_star)
    private RatingBar drive_star;
    @ViewInject(R.id.tag_view)
    private TagListView tag_view;
    @ViewInject(R.id.evaluation_view)
    private View evaluation_view;
    @ViewInject(R.id.feed_back)
    private EditText feed_back;
    @ViewInject(R.id.evaluate_rating_bar)
    private MyRatingBar evaluate_rating_bar;
    @ViewInject(R.id.to_evaluation)
    private View to_evaluation;

    @ViewInject(R.id.coupon_info)
    private View coupon_info;
    @ViewInject(R.id.total_price)
    private TextView total_price;
    @ViewInject(R.id.discount)
    private TextView discount;

    private BitmapUtils bitmapUtils;

    /**
     * Tags from the most recent tag request, rebuilt by setTagView each time with ids equal to
     * list positions.
     */
    private ArrayList<Tag> mTags = new ArrayList<Tag>();
    /**
     * Titles of the checked tags in the order they were checked; unchecking removes the first
     * entry with that title.
     */
    private ArrayList<String> checkedTags = new ArrayList<String>();

    /**
     * Non-null once onCreate gets past its checks, because it finishes early otherwise; every
     * other method reads it without a null check.
     */
    private HistoryOrder order;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_detail);
        ViewUtils.inject(this);

        Intent intent = getIntent();
        // Every later step reads the order, so the screen closes at once when there is no intent
        // or no order extra.
        if (intent == null) {
            finish();
            return;
        }
        order = (HistoryOrder) intent.getSerializableExtra("order");
        if (order == null) {
            finish();
            return;
        }

        // init fills the views from the extra first, and getOrderDetails runs last, so the
        // server's evaluation value overwrites the label that init set.
        init();

        initSlideAnimations();

        getOrderDetails();
    }

    private void init() {
        topTitle.setText(R.string.history_order_detail);

        setDriverInfo();

        // Both times arrive in the API date pattern and are reformatted into the display pattern.
        order_time.setText(DateUtil.formatDate(order.getCreatedTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
        order_appointment_time.setText(DateUtil.formatDate(order.getOrderTime(), DateUtil.dateTimeApiPattern, DateUtil.dateTimePattern));
        order_origin.setText(order.getPickupPlace());
        order_terminal.setText(order.getDestPlace());
        order_mileage.setText(order.getFeeMile() + getString(R.string.order_mileage_after));
        order_price.setText(order.getOrderPrice() + getString(R.string.amount_unit));
        // A status of 9 is the only value that shows the entry for opening the rating panel.
        if (order.getOrderStatus() == 9) {
            to_evaluation.setVisibility(View.VISIBLE);
        } else {
            to_evaluation.setVisibility(View.GONE);
        }

        order_evaluation.setText(getEvaluation(order.getEvaluationType()));

        evaluate_rating_bar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int count) {
                // Stars are turned into an evaluation type by 6 - count, so 5 stars asks for the
                // tags of type 1 and 1 star for type 5, matching the reversed mapping in
                // getEvaluation.
                getEvaluateTags(6 - count);
            }
        });

        bitmapUtils = new BitmapUtils(this);
        // The placeholder, error image and RGB_565 config (2 bytes per pixel instead of 4 for
        // ARGB_8888) are set before display so they apply to this load. The URL is SERVICE_URL
        // with its "AppService/" part replaced by the photo path.
        if (order.getDriverPhoto() != null) {
            bitmapUtils.configDefaultLoadingImage(R.drawable.order_driver_photo);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.order_driver_photo);
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
            bitmapUtils.display(driverPhoto, Constants.SERVICE_URL.replace("AppService/", order.getDriverPhoto()));
        }

        // The coupon block, with total price and discount, is shown only when the order carries a
        // non-empty discount string.
        if (TextUtils.isEmpty(order.getCouponDiscount())) {
            coupon_info.setVisibility(View.GONE);
        } else {
            coupon_info.setVisibility(View.VISIBLE);
            total_price.setText(order.getTotalPrice());
            discount.setText(order.getCouponDiscount());
        }
    }

    /**
     * Evaluation types run inversely to stars: 1 maps to evaluate_5 and 5 to evaluate_1. Zero or
     * any unknown value, or none, means not yet evaluated.
     */
    private String getEvaluation(Integer evaluation) {
        // A null type is mapped to 0 before the switch, because unboxing a null Integer would
        // throw.
        switch (evaluation == null ? 0 : evaluation) {
            case 1:
                return getString(R.string.evaluate_5);
            case 2:
                return getString(R.string.evaluate_4);
            case 3:
                return getString(R.string.evaluate_3);
            case 4:
                return getString(R.string.evaluate_2);
            case 5:
                return getString(R.string.evaluate_1);
            case 0:
            default:
                return getString(R.string.evaluate_0);

        }
    }

    private void setDriverInfo() {
        driverName.setText(order.getDriverName());
        driverNumber.setText(getString(R.string.order_driver_jobnumber) + order.getDriverNo());
        driverCompany.setText(order.getCompName());
        drive_star.setRating(order.getDriverLevel());
        carNumber.setText(order.getCarNo());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.order_driver_call:
                final String phoneNumber;
                // The flag picks the driver's own mobile when true and the MDT mobile otherwise;
                // an empty result only shows a toast.
                if (PassengerConst.replaceMdtPhone) {
                    phoneNumber = order.getDriverMobile();
                } else {
                    phoneNumber = order.getMdtMobile();
                }
                if (TextUtils.isEmpty(phoneNumber)) {
                    UiManager.getInstance().showShortToast(getString(R.string.order_driverphone_no));
                } else {
                    // CALL_PHONE is a runtime permission, so the call intent is started only in
                    // onGranted, and phoneNumber is final so the callback can capture it.
                    AndPermission.with(this).runtime().permission(Manifest.permission.CALL_PHONE).onGranted(new Action<List<String>>() {
                        @SuppressLint("MissingPermission")
                        @Override
                        public void onAction(List<String> data) {
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                            startActivity(intent);
                        }
                    }).onDenied(new Action<List<String>>() {
                        @Override
                        public void onAction(List<String> permissions) {
                            // A permanent denial gets a different toast from a one-time denial.
                            if (AndPermission.hasAlwaysDeniedPermission(HistoryOrderDetailActivity.this, permissions)) {
                                UiManager.getInstance().showShortToast(getString(R.string.phone_permission_denied_with_ask_never_again));
                            } else {
                                UiManager.getInstance().showShortToast(getString(R.string.phone_permission_denied));
                            }
                        }
                    }).start();
                }
                break;
            case R.id.to_evaluation:
                // The panel opens only while the label still reads the not-evaluated text, so an
                // order whose label came from a real evaluation type cannot be rated again.
                if (getString(R.string.evaluate_0).equals(order_evaluation.getText().toString().trim())) {
                    showEvaluationView(true);
                }
                break;
            case R.id.do_evaluation:
                // The raw star count is passed here; evaluateOrder turns it into the evaluation
                // type.
                showSureDialog(evaluate_rating_bar.getCountSelected());

                break;
            case R.id.show_track:
                getTrackInfo();
                break;
            default:
                break;
        }
    }

    private void showSureDialog(final int evaluationType) {
        // Zero selected stars shows the not-evaluated text as a toast and opens no dialog.
        if (evaluationType == 0) {
            UiManager.getInstance().showShortToast(getString(R.string.evaluate_0));
            return;
        }
        new AlertDialog(this).builder()
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMsg(getString(R.string.evaluate_text))
                .setPositiveButton(getString(R.string.evaluate_sure), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tags and feedback are read when the user confirms, so edits made while
                        // the dialog is open are not lost.
                        evaluateOrder(evaluationType, getTagTitle(), feed_back.getText().toString().trim());
                    }
                })
                .setNegativeButton(getString(R.string.evaluate_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .show();
    }

    private void evaluateOrder(int count, String tags, String feed_back) {
        // Reverses the star count into the type the server and getEvaluation use; for example, 4
        // stars gives 6 - 4 = 2, which the label shows as evaluate_4.
        final int evaluationType = 6 - count;
        ApiRequest.getInstance().evaluateOrder(order.getOrderId(), order.getCarNo(), order.getDriverNo(), evaluationType, tags, feed_back)
                .subscribe(new ApiCallBack<EvaluateOrderResponse>(this, R.string.progress_evaluate_order) {
                    @Override
                    public void onSuccess(EvaluateOrderResponse response) {
                        UiManager.getInstance().showShortToast(getString(R.string.tip_evaluate_order_succ));

                        evaluateSuccess(evaluationType);

                    }
                });
    }

    /**
     * Hides the panel, shows the new evaluation text and sets RESULT_OK so the calling screen can
     * tell that a rating was made.
     */
    public void evaluateSuccess(int evaluationType) {
        showEvaluationView(false);
        order_evaluation.setText(getEvaluation(evaluationType));
        setResult(RESULT_OK);
    }

    /**
     * Joins checked titles with '&' and no trailing separator; for example, ["A", "B", "C"] gives
     * "A&B&C", and an empty list gives "".
     */
    private String getTagTitle() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < checkedTags.size(); i++) {
            sb.append(checkedTags.get(i));
            if (i != checkedTags.size() - 1) {
                sb.append(CHAR_AND);
            }
        }
        return sb.toString();
    }

    /**
     * Hiding animates only evaluation_view; tag_view keeps its visibility and is set visible again
     * on the next show.
     */
    private void showEvaluationView(boolean show) {
        if (show) {
            tag_view.setVisibility(View.VISIBLE);
            evaluation_view.startAnimation(enterAnimation);
            evaluation_view.setVisibility(View.VISIBLE);
        } else {
            evaluation_view.startAnimation(exitAnimation);
            evaluation_view.setVisibility(View.GONE);
        }
    }

    private boolean isEvaluationViewShow() {
        return evaluation_view.getVisibility() == View.VISIBLE;
    }

    /**
     * Back closes an open rating panel first and finishes the screen only when the panel is
     * already hidden.
     */
    @Override
    public void onBackPressed() {
        if (isEvaluationViewShow()) {
            showEvaluationView(false);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Both lists are cleared so that checks on a previous star level's tags are not sent with the
     * new one; the listener is attached again on each rebuild.
     */
    private void setTagView(List<String> tags) {
        mTags.clear();
        checkedTags.clear();
        for (int i = 0; i < tags.size(); i++) {
            Tag tag = new Tag();
            tag.setId(i);
            tag.setChecked(false);
            tag.setTitle(tags.get(i));
            mTags.add(tag);
        }
        tag_view.setTags(mTags, true);
        tag_view.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
            @Override
            public void onTagCheckedChanged(CheckBox checkBox, Tag tag) {
                if (checkBox.isChecked()) {
                    checkedTags.add(tag.getTitle());
                } else {
                    checkedTags.remove(tag.getTitle());
                }
            }
        });
    }

    private void getTrackInfo() {
        // The plate is uppercased before the track query, and the query needs both the boarding
        // time and the finish time.
        final String carNo = order.getCarNo().toUpperCase();
        String startTime = order.getGetOnTime();
        String endTime = order.getFinishTime();

        // Without either time no request is made and the not-found toast is shown instead.
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            UiManager.getInstance().showShortToast(getString(R.string.track_not_found));
            return;
        }
        ApiRequest.getInstance().getTrackInfo(carNo, startTime, endTime)
                .subscribe(new ApiCallBack<GetTrackInfoResponse>(this) {
                    @Override
                    public void onSuccess(GetTrackInfoResponse response) {
                        // A null or empty track list counts as no track; otherwise the points and
                        // the order go to TrackShowActivity.
                        if (response.trackInfo == null || response.trackInfo.size() == 0) {
                            UiManager.getInstance().showShortToast(getString(R.string.track_not_found));
                        } else {
                            Intent intent = new Intent(HistoryOrderDetailActivity.this, TrackShowActivity.class);
                            // The cast picks the Serializable overload of putExtra for the List.
                            intent.putExtra("track_info", (Serializable) response.trackInfo);
                            intent.putExtra("order", order);
                            startActivity(intent);
                        }
                    }
                });
    }

    private void getEvaluateTags(int evaluateType) {
        ApiRequest.getInstance().getEvaluateTags(evaluateType).subscribe(new ApiCallBack<GetEvaluateTagsResponse>(this) {
            @Override
            public void onSuccess(GetEvaluateTagsResponse response) {
                // An empty tag list does not rebuild the view, so the tags and checks from the
                // previous star level stay in place.
                if (response.tags != null && response.tags.size() > 0)
                    setTagView(response.tags);
            }

            // Overridden with an empty body, so a failed tag request leaves the current tags
            // shown.
            @Override
            public void onFail(String message) {

            }
        });
    }

    private void getOrderDetails() {
        ApiRequest.getInstance().getOrderDetails(order.getOrderId()).subscribe(new ApiCallBack<GetHistoryOrderDetailsResponse>(this) {
            @Override
            public void onSuccess(GetHistoryOrderDetailsResponse response) {
                // Only the evaluation label is refreshed from the server order; all other fields
                // keep the values from the intent extra.
                if (response.getOrder() != null) {
                    order_evaluation.setText(getEvaluation(response.getOrder().getEvaluationType()));
                }
            }

            @Override
            public void onFail(String message) {

            }
        });
    }

}
