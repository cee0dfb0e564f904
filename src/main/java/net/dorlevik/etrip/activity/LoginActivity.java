/*
 * Runs the phone-number login screen: a user either signs in with a phone number and a texted
 * verification code, or authorizes through a QQ or WeChat account and, if the backend reports that
 * account has no bound mobile, completes a second phone-plus-code form that binds one. Text
 * watchers revalidate the phone fields and drive the enabled state of the two "get code" buttons,
 * which stay disabled through a 60-second countdown after a request. Every login path first
 * requires the agreement flag, which is set only from the agreement dialog and persisted through
 * SPUtil. All three successful flows save the session, fetch fee strategies into OrderManager and
 * then replace this screen with the homepage.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiException;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.BindMobileResponse;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.http.bean.response.CustomerThirdPartLoginResponse;
import net.dorlevik.etrip.http.bean.response.GetFeeStrategiesResponse;
import net.dorlevik.etrip.http.bean.response.GetVerifyCodeResponse;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.FeeUtil;
import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.utils.LogUtils;
import net.dorlevik.etrip.utils.RxUtils;
import net.dorlevik.etrip.utils.SPUtil;
import net.dorlevik.etrip.view.WebViewDialog;
import net.dorlevik.etrip.vo.CountryEntity;
import net.dorlevik.etrip.vo.FeeStrategy;
import net.dorlevik.etrip.vo.ThirdPartUserInfo;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Views below are bound by ViewUtils.inject in onCreate, so they are null until that call has
     * run.
     */
    @ViewInject(R.id.register_phone_edit)
    private EditText phone;

    @ViewInject(R.id.register_code_get)
    private Button codebtn;

    @ViewInject(R.id.register_confirm)
    private Button login;

    @ViewInject(R.id.register_authcode_edit)
    private EditText authcode;

    @ViewInject(R.id.third_part_login)
    private View third_part_login;

    @ViewInject(R.id.agreement_view)
    private View viewAgreement;

    @ViewInject(R.id.read_agreement)
    private CheckBox read_agreement;

    @ViewInject(R.id.server_setting)
    private TextView server_setting;

    /**
     * Area-code picker; init hides it, and onActivityResult fills it from the country list result
     * (request 10001).
     */
    @ViewInject(R.id.area_code)
    private TextView areaCode;

    @ViewInject(R.id.area_code_view)
    private View areaCodeView;

    //标志是否同意用户协议
    private boolean readAgreement;

    //标志获取验证码按钮是否可用
    boolean phoneValid, codeSending, bindPhoneValid, bindCodeSending;

    /**
     * Binding form, hidden until a third-party login reports an unbound mobile; onBackPressed
     * hides it again.
     */
    @ViewInject(R.id.bind_mobile_view)
    private View bind_mobile_view;

    @ViewInject(R.id.bind_mobile_phone_edit)
    private EditText bind_mobile_phone;

    @ViewInject(R.id.bind_mobile_code_get)
    private Button bind_mobile_code_btn;

    @ViewInject(R.id.bind_mobile_authcode_edit)
    private EditText bind_mobile_auth_code;

    @ViewInject(R.id.bind_mobile_confirm)
    private Button bind_mobile;

    /**
     * Third-party profile built by customerThirdPartyLogin and sent again by bindMobile, so a bind
     * request only carries account data after a third-party login has run in this activity.
     */
    private ThirdPartUserInfo userInfo;
    private long[] mHints = new long[6];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout must be set before inject, which looks up each annotated id in it.
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        // init wires listeners and initial states, so it must run after injection.
        init();
    }

    private void init() {
        viewAgreement.setVisibility(View.VISIBLE);
        // Restores the saved agreement state, defaulting to false, so a user who agreed once does
        // not have to agree again.
        readAgreement = SPUtil.getBooleanData(Constants.readAgreement, false, this, true);
        read_agreement.setChecked(readAgreement);
        read_agreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the box does not set readAgreement by itself. It opens the agreement
                // dialog, and only the positive button sets the flag. Unchecking clears both the
                // flag and the saved flag.
                if (isChecked) {
                    showAgreement("file:///android_asset/agreement.html");
                } else {
                    readAgreement = false;
                    SPUtil.putBooleanData(Constants.readAgreement, false, LoginActivity.this, true);
                }
            }
        });
        // Third-party login and server settings are hidden here, so their onClick cases are only
        // reached if something makes them visible again.
        third_part_login.setVisibility(View.GONE);
        server_setting.setVisibility(View.GONE);
        // Starts disabled because the phone field is empty; the text watcher enables it once the
        // number passes FunUtils.isPhone.
        codebtn.setEnabled(false);
        codebtn.setOnClickListener(this);
        login.setOnClickListener(this);
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each edit rereads the whole field rather than using the callback's CharSequence,
                // trims it, recomputes phoneValid and refreshes the button; failures are only
                // printed, so a bad edit cannot crash the screen.
                try {
                    String mphone = phone.getText().toString().trim();
                    phoneValid = FunUtils.isPhone(mphone);
                    setCodeButtonState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Same wiring for the bind form, tracked by separate flags so the two countdowns do not
        // block each other.
        bind_mobile_code_btn.setEnabled(false);
        bind_mobile_code_btn.setOnClickListener(this);
        bind_mobile.setOnClickListener(this);
        bind_mobile_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    String mphone = bind_mobile_phone.getText().toString().trim();
                    bindPhoneValid = FunUtils.isPhone(mphone);
                    setBindCodeButtonState();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        areaCode.setVisibility(View.GONE);
    }

    /**
     * 展示用户协议
     */
    private void showAgreement(String url) {
        // The dialog can't be dismissed by back or an outside tap, so the user must choose a
        // button, and the choice both updates the checkbox and persists the flag.
        new WebViewDialog(this)
                .builder(url)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Setting the box to checked when it already is does not fire the change
                        // listener again, so the dialog does not reopen.
                        readAgreement = true;
                        read_agreement.setChecked(true);
                        SPUtil.putBooleanData(Constants.readAgreement, true, LoginActivity.this, true);
                    }
                })
                .setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unchecking fires the checkbox listener, which clears and saves the flag
                        // a second time; the result is the same false state.
                        readAgreement = false;
                        read_agreement.setChecked(false);
                        SPUtil.putBooleanData(Constants.readAgreement, false, LoginActivity.this, true);
                    }
                })
                .show();
    }

    //设置获取验证码按钮状态
    private void setCodeButtonState(){
        // The button is usable only when the number is valid and no request or countdown is in
        // progress; codeSending has priority, so editing the number mid-countdown cannot re-enable
        // it.
        if (!phoneValid || codeSending) {
            codebtn.setEnabled(false);
            codebtn.setBackgroundResource(R.drawable.bg_gray_dark_corner_right);
            // Both branches resolve the theme's textColorPrimary; only the enabled state and
            // background differ for this button.
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.textColorPrimary, typedValue, true);
            codebtn.setTextColor(typedValue.data);
        } else {
            codebtn.setEnabled(true);
            codebtn.setBackgroundResource(R.drawable.bg_primary_corner_right);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.textColorPrimary, typedValue, true);
            codebtn.setTextColor(typedValue.data);
        }
    }

    //设置获取验证码按钮状态
    private void setBindCodeButtonState(){
        // Same rule as setCodeButtonState for the bind form, except the disabled state uses the
        // fixed text_black color instead of the theme attribute.
        if (!bindPhoneValid || bindCodeSending) {
            bind_mobile_code_btn.setEnabled(false);
            bind_mobile_code_btn.setBackgroundResource(R.drawable.bg_gray_dark_corner_right);
            bind_mobile_code_btn.setTextColor(ContextCompat.getColor(this, R.color.text_black));
        } else {
            bind_mobile_code_btn.setEnabled(true);
            bind_mobile_code_btn.setBackgroundResource(R.drawable.bg_primary_corner_right);
            TypedValue typedValue = new TypedValue();
            getTheme().resolveAttribute(R.attr.textColorPrimary, typedValue, true);
            bind_mobile_code_btn.setTextColor(typedValue.data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_code_get:
                // No validation here: the button can only be pressed while phoneValid is true,
                // which setCodeButtonState enforces.
                String mobile = phone.getText().toString().trim();
                getVerifyCode(mobile);
                break;
            case R.id.register_confirm:
                // Checks run in order (agreement, empty number, number format, empty code) and the
                // first failure shows its toast and stops.
                if (!readAgreement) {
                    UiManager.getInstance().showShortToast(getString(R.string.agreement_tips));
                    return;
                }
                String loginMobile = phone.getText().toString().trim();
                String code = authcode.getText().toString().trim();
                if (TextUtils.isEmpty(loginMobile)) {
                    UiManager.getInstance().showShortToast(getString(R.string.register_phone_null));
                    return;
                }
                if (!FunUtils.isPhone(loginMobile)) {
                    UiManager.getInstance().showShortToast(getString(R.string.register_phone_error));
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    UiManager.getInstance().showShortToast(getString(R.string.register_code_null));
                    return;
                }
                customerLogin(loginMobile, code);
                break;
            case R.id.weixin_login:
                if (!readAgreement) {
                    UiManager.getInstance().showShortToast(getString(R.string.agreement_tips));
                    return;
                }
                //授权
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.qq_login:
                if (!readAgreement) {
                    UiManager.getInstance().showShortToast(getString(R.string.agreement_tips));
                    return;
                }
                //授权
                UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.agreement: //用户协议
                // Before agreement, checking the box makes the listener open the user agreement
                // dialog; the box's own listener then decides the flag.
                if (!readAgreement) {
                    read_agreement.setChecked(true);
                } else {
                    showAgreement("file:///android_asset/agreement.html");
                }
                break;
            case R.id.privacy: //隐私政策
                if (!readAgreement) {
                    read_agreement.setChecked(true);
                } else {
                    showAgreement("file:///android_asset/privacy.html");
                }
                break;
            case R.id.server_setting: //服务器设置
                startActivity(new Intent(this, ServerSettingActivity.class));
                break;
            case R.id.bind_mobile_code_get:
                // Like the login code button, validity is enforced by the button's enabled state
                // rather than here.
                String bindPhone = bind_mobile_phone.getText().toString().trim();
                getBindVerifyCode(bindPhone);
                break;
            case R.id.bind_mobile_confirm:
                String bindMobileNumber = bind_mobile_phone.getText().toString().trim();
                String bindCode = bind_mobile_auth_code.getText().toString().trim();
                if (TextUtils.isEmpty(bindMobileNumber)) {
                    UiManager.getInstance().showShortToast(getString(R.string.register_phone_null));
                    return;
                }
                if (!FunUtils.isPhone(bindMobileNumber)) {
                    UiManager.getInstance().showShortToast(getString(R.string.register_phone_error));
                    return;
                }
                if (TextUtils.isEmpty(bindCode)) {
                    UiManager.getInstance().showShortToast(getString(R.string.register_code_null));
                    return;
                }
                bindMobile(bindMobileNumber, bindCode);
                break;
            case R.id.area_code:
                // 10001 is the request code that onActivityResult matches to read the chosen
                // country.
                startActivityForResult(new Intent(this, CountryListActivity.class), 10001);
                break;
            default:
                break;

        }
    }

    /**
     * Receives the outcome of UMShareAPI authorization; only a completed authorization continues
     * to the backend login.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            UiManager.getInstance().showShortToast("授权成功");
            LogUtils.logE("platform" + platform.toString());

            LogUtils.logE("uid" + data.get("uid"));
            LogUtils.logE("name" + data.get("name"));
            LogUtils.logE("gender" + data.get("gender"));
            LogUtils.logE("iconurl" + data.get("iconurl"));
            // Maps the platform to 1 for QQ and 2 for any other platform, and gender to 1 only
            // when the returned value equals the string shown, otherwise 0 (including when it is
            // missing).
            customerThirdPartyLogin(platform == SHARE_MEDIA.QQ ? 1 : 2, data.get("uid"), data.get("name"), "男".equals(data.get("gender")) ? 1 : 0, data.get("iconurl"));
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            UiManager.getInstance().showShortToast("授权失败");
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded for every request code, since UMShareAPI needs the result to finish a QQ or
        // WeChat authorization.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);

        // Only the country picker's successful result is read; a cancelled pick leaves the area
        // code unchanged.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            CountryEntity entity = (CountryEntity) data.getSerializableExtra("country_entity");
            areaCode.setText(entity.getPhone_code());
        }
    }

    /**
     * 获取验证码
     *
     * @param phone 手机号
     */
    private void getVerifyCode(String phone) {
        // The request is chained into a countdown: once the code request succeeds, interval starts
        // at 0 and take(countTime + 1) with countTime - aLong yields 60, 59, ... 0, which is 61
        // values over about 60 seconds, then completes.
        ApiRequest.getInstance().getVerifyCode(phone)
                .flatMap(new Function<GetVerifyCodeResponse, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(@NonNull GetVerifyCodeResponse response) throws Exception {
                        return Observable.interval(0, 1, TimeUnit.SECONDS).take(countTime + 1).map(aLong -> countTime - aLong);
                    }
                })
                .compose(RxUtils.switchThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Runs at subscription, before the request returns, so the button is
                        // disabled as soon as it is pressed and a second tap cannot send another
                        // request.
                        codeSending = true;
                        setCodeButtonState();
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        // Shows the seconds left; the last value shown before onComplete is 0.
                        codebtn.setText(String.valueOf(aLong));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // An ApiException carries a message meant for the user; any other failure
                        // gets a generic request error text.
                        if (e instanceof ApiException) {
                            UiManager.getInstance().showShortToast(e.getMessage());
                        } else {
                            UiManager.getInstance().showShortToast(getString(R.string.tip_request_error));
                        }
                        // Reuses the completion path so a failed request resets codeSending and
                        // the button exactly like a finished countdown.
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        // Clearing the flag before refreshing lets the button re-enable if the
                        // current number is still valid.
                        codeSending = false;
                        codebtn.setText(R.string.register_resend);
                        setCodeButtonState();
                    }
                });
    }

    /**
     * 获取绑定手机验证码
     *
     * @param phone 手机号
     */
    private void getBindVerifyCode(String phone) {
        // Same request and countdown as getVerifyCode, driving the bind form's button and
        // bindCodeSending instead.
        ApiRequest.getInstance().getVerifyCode(phone)
                .flatMap(new Function<GetVerifyCodeResponse, ObservableSource<Long>>() {
                    @Override
                    public ObservableSource<Long> apply(@NonNull GetVerifyCodeResponse response) throws Exception {
                        // Unlike the login form, the bind form announces a successful send before
                        // the countdown starts.
                        UiManager.getInstance().showShortToast(getString(R.string.tip_get_code_succ));
                        return Observable.interval(0, 1, TimeUnit.SECONDS).take(countTime + 1).map(aLong -> countTime - aLong);
                    }
                })
                .compose(RxUtils.switchThread())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new Observer<Long>() {

                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        bindCodeSending = true;
                        setBindCodeButtonState();
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        bind_mobile_code_btn.setText(String.valueOf(aLong));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (e instanceof ApiException) {
                            UiManager.getInstance().showShortToast(e.getMessage());
                        } else {
                            UiManager.getInstance().showShortToast(getString(R.string.tip_request_error));
                        }
                        onComplete();
                    }

                    @Override
                    public void onComplete() {
                        bindCodeSending = false;
                        bind_mobile_code_btn.setText(R.string.register_resend);
                        setBindCodeButtonState();
                    }
                });
    }


    /**
     * 乘客登录
     *
     * @param mobile 手机号
     * @param code   验证码
     */
    private void customerLogin(String mobile, String code) {
        // Chains two requests: login, then fee strategies; the fee request only starts after
        // saveLoginInfo has stored the session from the login response.
        ApiRequest.getInstance().customerLogin(mobile, code)
                .flatMap(new Function<CustomerLoginResponse, ObservableSource<GetFeeStrategiesResponse>>() {
                    @Override
                    public ObservableSource<GetFeeStrategiesResponse> apply(@NonNull CustomerLoginResponse response) throws Exception {
                        saveLoginInfo(response);
                        return ApiRequest.getInstance().getFeeStrategies();
                    }
                })
                .subscribe(new ApiCallBack<GetFeeStrategiesResponse>(this, R.string.progress_customer_login) {
                    @Override
                    public void onSuccess(GetFeeStrategiesResponse response) {
                        List<FeeStrategy> feeStrategyList = response.getFeeStrategies();
                        // Fee strategies are stored before navigation; if an order is already in
                        // progress, the retainer fee is requested for its car type.
                        OrderManager.getInstance().setFeeStrategies(feeStrategyList);
                        if (OrderManager.getInstance().getCurrentOrder() != null) {
                            FeeUtil.getInstance().getRetainerFee(OrderManager.getInstance().getCurrentOrder().getCarType());
                        }
                        UiManager.getInstance().showShortToast(getString(R.string.tip_login_succ));
                        // Success toast and homepage navigation come last, after the fee data is
                        // stored.
                        loginAToHomepageA();
                    }
                });
    }

    /**
     * 绑定手机
     *
     * @param mobile 手机号
     * @param code   验证码
     */
    private void bindMobile(String mobile, String code) {
        // Sends the phone, code and the stored third-party profile, then saves the bind response
        // before fetching fee strategies, as in customerLogin.
        ApiRequest.getInstance().bindMobile(mobile, code, userInfo)
                .flatMap(new Function<BindMobileResponse, ObservableSource<GetFeeStrategiesResponse>>() {
                    @Override
                    public ObservableSource<GetFeeStrategiesResponse> apply(@NonNull BindMobileResponse bindMobileResponse) throws Exception {
                        saveBindMobileInfo(bindMobileResponse);
                        return ApiRequest.getInstance().getFeeStrategies();
                    }
                })
                .subscribe(new ApiCallBack<GetFeeStrategiesResponse>(LoginActivity.this) {
                    @Override
                    public void onSuccess(GetFeeStrategiesResponse response) {
                        List<FeeStrategy> feeStrategyList = response.getFeeStrategies();
                        OrderManager.getInstance().setFeeStrategies(feeStrategyList);
                        if (OrderManager.getInstance().getCurrentOrder() != null) {
                            FeeUtil.getInstance().getRetainerFee(OrderManager.getInstance().getCurrentOrder().getCarType());
                        }
                        UiManager.getInstance().showShortToast(getString(R.string.tip_login_succ));
                        loginAToHomepageA();
                    }
                });
    }

    /**
     * 第三方登陆
     */
    private void customerThirdPartyLogin(int platform, String uid, String name, int gender, String avatar) {
        // Kept in a field so a follow-up bindMobile can resend the same profile if this account
        // needs a mobile bound.
        userInfo = new ThirdPartUserInfo();
        userInfo.setPlatform(platform);//平台(1=QQ,2=微信)
        userInfo.setUid(uid);
        userInfo.setName(name);//昵称字段为name
        userInfo.setGender(gender);//性别(1=男,0=其他)
        userInfo.setAvatar(avatar);
        ApiRequest.getInstance().customerThirdPartLogin(userInfo)
                .flatMap(new Function<CustomerThirdPartLoginResponse, ObservableSource<GetFeeStrategiesResponse>>() {
                    @Override
                    public ObservableSource<GetFeeStrategiesResponse> apply(@NonNull CustomerThirdPartLoginResponse customerThirdPartLoginResponse) throws Exception {
                        // Any value other than 1 means no mobile is bound: the bind form is shown
                        // and throwing stops the chain, so fee strategies are not fetched and the
                        // user stays on this screen.
                        if (customerThirdPartLoginResponse.getIsBindMobile() != 1) {
                            showBindMobileView();
                            throw new ApiException("请完善个人信息");
                        } else {
                            // Bound accounts are saved like a phone login and continue to fetch
                            // fee strategies.
                            saveLoginInfo(customerThirdPartLoginResponse);
                            return ApiRequest.getInstance().getFeeStrategies();
                        }
                    }
                })
                .subscribe(new ApiCallBack<GetFeeStrategiesResponse>(LoginActivity.this) {
                    @Override
                    public void onSuccess(GetFeeStrategiesResponse response) {
                        List<FeeStrategy> feeStrategyList = response.getFeeStrategies();
                        OrderManager.getInstance().setFeeStrategies(feeStrategyList);
                        if (OrderManager.getInstance().getCurrentOrder() != null) {
                            FeeUtil.getInstance().getRetainerFee(OrderManager.getInstance().getCurrentOrder().getCarType());
                        }
                        UiManager.getInstance().showShortToast(getString(R.string.tip_login_succ));
                        loginAToHomepageA();
                    }
                });
    }

    private void showBindMobileView() {
        bind_mobile_view.setVisibility(View.VISIBLE);
    }

    /**
     * Fills the login code field from outside this class, as in setBindCode for the bind form.
     */
    public void setCode(String code) {
        authcode.setText(code);
    }

    public void setBindCode(String code) {
        bind_mobile_auth_code.setText(code);
    }

    public void loginAToHomepageA() {
        Intent intent = new Intent(LoginActivity.this, HomepageActivity.class);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back on the homepage does not
        // return here.
        finish();
    }

    @Override
    protected boolean isLoginRequired() {
        // This screen is where login happens, so it reports that login is not required to open it.
        return false;
    }

    @Override
    public void onBackPressed() {
        // While the bind form is open, Back only closes the form and keeps the user on the login
        // screen.
        if (bind_mobile_view.getVisibility() == View.VISIBLE) {
            bind_mobile_view.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this screen as current in UiManager each time it comes to the foreground.
        UiManager.getInstance().setCurActivityName(ActName.LOGIN);
    }

    /**
     * Countdown length in seconds for both code buttons; static, so it is shared by every
     * instance, and read when each countdown starts.
     */
    private static int countTime = 60;
}
