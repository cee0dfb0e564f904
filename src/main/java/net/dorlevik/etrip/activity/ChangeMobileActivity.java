/*
 * Changes the passenger's phone number in two steps. Asking for a code sends the new number to
 * changeMobile, then counts the code button down from countTime to 0 once per second and keeps it
 * disabled until the countdown ends or the request fails. Confirming sends the typed code to
 * verifyMobile; on success the static PassengerConst.mobileTemporary becomes PassengerConst.mobile
 * and is saved to the database along with PassengerConst.verifyCode. The activity then closes with
 * RESULT_OK.
 */
package net.dorlevik.etrip.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.PassengerInfo;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiException;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.ChangeMobileResponse;
import net.dorlevik.etrip.http.bean.response.VerifyMobileResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.utils.RxUtils;

public class ChangeMobileActivity extends BaseActivity {
    @ViewInject(R.id.title_back)
    private ImageView back;
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.changemobile_phone_old)
    private EditText oldMobile;
    @ViewInject(R.id.changemobile_phone_new)
    private EditText newMobile;
    @ViewInject(R.id.changemobile_authcode_edit)
    private EditText code;
    @ViewInject(R.id.changemobile_code_get)
    private Button codeGet;
    @ViewInject(R.id.changemobile_authcode_edit)
    private Button changeMobile;

    /**
     * Length of the countdown in seconds. It is static, so every instance shares it.
     */
    private static int countTime = 60;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        topTitle.setText(R.string.change_mobile_title);
    }

    /**
     * Puts a verification code into the code field from outside the activity.
     */
    public void setCode(String code) {
        this.code.setText(code);
    }

    /**
     * Returns the intent that started this activity, with RESULT_OK, and closes.
     */
    public void finishChangeMobileA() {
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Dispatches by view id. The activity does not implement View.OnClickListener, so this method
     * has to be bound to the views elsewhere.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.changemobile_confirm:
                String msg = code.getText().toString().trim();
                // An empty code gets a toast and no request.
                if (TextUtils.isEmpty(msg)) {
                    UiManager.getInstance().showShortToast(getString(R.string.register_code_null));
                    break;
                }
                verifyMobile(msg);
                break;

            case R.id.changemobile_code_get:

                String phone = newMobile.getText().toString().trim();
                // Only the new number is checked by FunUtils.isPhone; the old-number field is not
                // read here.
                if (FunUtils.isPhone(phone)) {
                    getVerifyCode(phone);
                } else {
                    UiManager.getInstance().showShortToast(getString(R.string.change_mobile_new_fail));
                }
                break;

            default:
                break;
        }
    }

    private void verifyMobile(String msg) {
        ApiRequest.getInstance().verifyMobile(msg)
                .subscribe(new ApiCallBack<VerifyMobileResponse>(this, R.string.progress_verify_mobile) {
                    @Override
                    public void onSuccess(VerifyMobileResponse verifyMobileResponse) {
                        // The number stored in mobileTemporary becomes the current number, and
                        // that number is saved with PassengerConst.verifyCode.
                        PassengerConst.mobile = PassengerConst.mobileTemporary;
                        PassengerInfo info = new PassengerInfo();
                        info.mobile = PassengerConst.mobile;
                        info.verifyCode = PassengerConst.verifyCode;
                        DbManager.getInstance().savePassengerInfo(info);
                        UiManager.getInstance().showShortToast(getString(R.string.tip_verify_mobile_succ));
                        finishChangeMobileA();
                    }
                });
    }

    private void getVerifyCode(String phone) {
        ApiRequest.getInstance().changeMobile(phone)
                .flatMap(new Function<ChangeMobileResponse, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(@NonNull ChangeMobileResponse changeMobileResponse) throws Exception {
                        UiManager.getInstance().showShortToast(getString(R.string.tip_change_mobile_succ));
                        // interval starts at once and emits 0, 1, 2 and so on. take(countTime + 1)
                        // keeps 61 values, and the map turns them into 60 down to 0, so the button
                        // shows "60" right away and "0" about sixty seconds later before
                        // completing.
                        return Observable.interval(0, 1, TimeUnit.SECONDS)
                                .take(countTime + 1)
                                .map(new Function<Long, Long>() {
                                    @Override
                                    public Long apply(@NonNull Long aLong) throws Exception {
                                        return countTime - aLong;
                                    }
                                });
                    }
                })
                .compose(RxUtils.<Long>switchThread())
                .compose(this.<Long>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // The button is disabled at subscription, before the server replies, so
                        // repeated taps can't send further requests while one is pending or
                        // counting.
                        codeGet.setEnabled(false);
                        codeGet.setBackgroundResource(R.drawable.bg_gray_dark_corner_right);
                        codeGet.setTextColor(ContextCompat.getColor(ChangeMobileActivity.this, R.color.text_black));
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        codeGet.setText(String.valueOf(aLong));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Server errors show their own message, and anything else shows a generic
                        // one. The button is then restored through onComplete so the user can try
                        // again.
                        if (e instanceof ApiException) {
                            UiManager.getInstance().showShortToast(e.getMessage());
                        } else {
                            UiManager.getInstance().showShortToast(getString(R.string.tip_request_error));
                        }
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Ends both normal completion and errors: the button shows the resend text
                        // and is enabled and green again.
                        codeGet.setText(R.string.change_mobile_resend);
                        codeGet.setEnabled(true);
                        codeGet.setBackgroundResource(R.drawable.bg_green_corner_right);
                        codeGet.setTextColor(Color.WHITE);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to UiManager as the current activity each time it comes to the
        // front.
        UiManager.getInstance().setCurActivityName(ActName.CHANGEMOBILE);
    }
}
