/*
 * Launch screen that shows the app version and a three-page guide, then sends the user to the
 * login screen or the home screen. If the launcher opens a task that already has other activities,
 * the screen finishes at once. After 2.5 seconds, or when the user taps skip or the last page's go
 * button, checkFinger runs on API 23 and higher. When a mobile number and verify code are held in
 * PassengerConst, autoLogin logs in, saves the login, and loads fee strategies into OrderManager
 * before opening the home screen; otherwise, or if that chain fails, the login screen opens.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.http.bean.response.GetFeeStrategiesResponse;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.CommonTools;
import net.dorlevik.etrip.utils.FeeUtil;
import net.dorlevik.etrip.utils.SPUtil;
import net.dorlevik.etrip.view.AlertDialog;
import net.dorlevik.etrip.vo.FeeStrategy;

public class SplashActivity extends BaseActivity {
    @ViewInject(R.id.splash_version)
    private TextView splash_version;
    @ViewInject(R.id.newer_guider_activity_viewpager)
    private ViewPager viewPager;
    /**
     * One guide page per drawable; the last index also decides which page shows the go button.
     */
    private int imageIdBg[] = {R.drawable.bg_1, R.drawable.bg_2,
            R.drawable.bg_3};
    /**
     * Carries the delayed start posted in init; onDestroy removes it.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 加上这一句，程序启动的时候，不用显示背景图, 不要delete!
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        // When the activity finishes itself here, none of the screen setup runs.
        if (avoidReopenApp()) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        ViewUtils.inject(this);
        handler = new Handler();
        splash_version.setText(String.format("V%s",
                CommonTools.getClientVersion(this)));
        requestsVersion();
    }

    public boolean avoidReopenApp() {
        // Finishes when the app's task already has other activities and this launch came from the
        // launcher's MAIN intent, which brings back the running app instead of a second splash.
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return true;
            }
        }
        return false;
    }

    public void requestsVersion() {
        init();
    }

    PagerAdapter guideAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return imageIdBg.length;
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(SplashActivity.this).inflate(
                    R.layout.newer_guider_activity_item, container, false);
            container.addView(view, 0);
            RelativeLayout imageViewBg = (RelativeLayout) view
                    .findViewById(R.id.newer_guider_activity_item_image_bg);
            imageViewBg.setBackgroundResource(imageIdBg[position]);

            ImageView imageViewGo = (ImageView) view
                    .findViewById(R.id.newer_guider_activity_item_image_go);
            // Skip appears on every page and does the same as the go button: clears the first-open
            // flag and goes on.
            view.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtil.putBooleanData(Constants.isFirstOpen, false, SplashActivity.this, true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkFinger();
                    }
                }
            });
            // Only the last page shows the go button.
            if (position == imageIdBg.length - 1) {
                imageViewGo.setVisibility(View.VISIBLE);
                imageViewGo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 进入正式界面
                        SPUtil.putBooleanData(Constants.isFirstOpen, false, SplashActivity.this, true);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkFinger();
                        }
                    }
                });
            } else {
                imageViewGo.setVisibility(View.GONE);
            }
            return view;
        }
    };

    public void init() {
        viewPager.setAdapter(guideAdapter);
        // Goes on after 2500 ms even if the user never leaves the guide; a skip or go tap can run
        // checkFinger earlier.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkFinger();
                }
            }
        }, 2500);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void checkFinger() {
        // Auto-login needs both a stored mobile number and a verify code; otherwise the user is
        // sent to log in.
        if ((!TextUtils.isEmpty(PassengerConst.mobile))
                && (!TextUtils.isEmpty(PassengerConst.verifyCode))) {
            boolean useFinger = SPUtil.getBooleanData("use_finger",
                    false,
                    this, true);
            if (useFinger) {
                autoLogin();
            } else {
                autoLogin();
            }
        } else {
            // 未登录客人
            splashAToLoginA();
        }
    }

    /**
     * Set on the first login attempt and never cleared in this class, so later calls from the
     * timer or buttons are ignored.
     */
    boolean loggingIn;

    private void autoLogin() {
        if (loggingIn) {
            return;
        }
        loggingIn = true;
        // The fee request is chained with flatMap after the login response is saved, so onSuccess
        // runs only when both requests succeed.
        ApiRequest.getInstance()
                .customerLogin(PassengerConst.mobile, PassengerConst.verifyCode)
                .flatMap(new Function<CustomerLoginResponse, ObservableSource<GetFeeStrategiesResponse>>() {
                    @Override
                    public ObservableSource<GetFeeStrategiesResponse> apply(@NonNull CustomerLoginResponse response) throws Exception {
                        saveLoginInfo(response);
                        return ApiRequest.getInstance().getFeeStrategies();
                    }
                })
                .subscribe(new ApiCallBack<GetFeeStrategiesResponse>(this) {
                    @Override
                    public void onSuccess(GetFeeStrategiesResponse response) {
                        List<FeeStrategy> feeStrategies = response.getFeeStrategies();
                        OrderManager.getInstance().setFeeStrategies(feeStrategies);
                        // The retainer fee is computed only when there is a current order, using
                        // that order's car type.
                        if (OrderManager.getInstance().getCurrentOrder() != null) {
                            FeeUtil.getInstance().getRetainerFee(OrderManager.getInstance().getCurrentOrder().getCarType());
                        }
                        splashAToHomepageA();
                    }

                    @Override
                    public void onFail(String message) {
                        splashAToLoginA();
                    }
                });
    }

    public void forcedUpgrade(final String downloadUrl) {
        // The dialog can't be dismissed by a tap outside or by back; yes opens downloadUrl in a
        // viewer, and no closes the splash.
        new AlertDialog(this).builder().setCanceledOnTouchOutside(false)
                .setCancelable(false).setMsg(getString(R.string.update_force_text))
                .setPositiveButton(getString(R.string.update_tip_yes),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(downloadUrl));
                                startActivity(intent);
                            }
                        }).setNegativeButton(getString(R.string.update_tip_no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    public void needUpgrade(final String downloadUrl) {
        // Same dialog as forcedUpgrade, but no continues into init instead of closing the app.
        new AlertDialog(this).builder().setCanceledOnTouchOutside(false)
                .setCancelable(false).setMsg(getString(R.string.update_tip_text))
                .setPositiveButton(getString(R.string.update_tip_yes),
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(downloadUrl));
                                startActivity(intent);
                            }
                        }).setNegativeButton(getString(R.string.update_tip_no),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        init();
                    }
                }).show();
    }

    /**
     * finish keeps back from returning to the splash.
     */
    private void splashAToLoginA() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void splashAToHomepageA() {
        startActivity(new Intent(this, HomepageActivity.class));
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UiManager.getInstance().setCurActivityName(ActName.SPLASH);
    }

    @Override
    protected void refreshStatusBar() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // handler is not created when onCreate returned early in avoidReopenApp()
        if (handler != null) {
            // Drops the pending delayed runnable so checkFinger does not run after the activity is
            // destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

}
