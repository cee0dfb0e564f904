/*
 * Backs the about screen. It fills the title and a version label made of the about_version string
 * plus the client version, and shows the privacy and agreement entries. Clicks are dispatched by
 * view id: back finishes, the phone label dials its own text after a runtime CALL_PHONE grant, and
 * the web entries open WebViewActivity on a remote page or on a bundled HTML asset. The update
 * entry runs a version check that compares the server's version with the installed version code.
 * It offers a download dialog only when the server's version is higher.
 */
package net.dorlevik.etrip.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.http.ApiCallBack;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.CheckVersionResponse;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.CommonTools;
import net.dorlevik.etrip.utils.FunUtils;
import net.dorlevik.etrip.view.AlertDialog;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.about_phone)
    private TextView phone;
    @ViewInject(R.id.about_version)
    private TextView version;
    @ViewInject(R.id.title_top)
    private TextView topTitle;
    @ViewInject(R.id.privacy)
    private View privacy;
    @ViewInject(R.id.agreement)
    private View agreement;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        // Must follow setContentView, since injection looks up each @ViewInject id in the inflated
        // layout. Without it the annotated fields stay null and init() would fail.
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        topTitle.setText(R.string.about_title);
        version.setText(String.format("%s%s", getString(R.string.about_version),
                CommonTools.getClientVersion(this)));
        // Set visible in code on every creation, overriding whatever visibility the layout
        // declares.
        privacy.setVisibility(View.VISIBLE);
        agreement.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.about_phone:
                // Dials whatever text the phone label currently shows, so changing that label's
                // string changes the number called.
                callPhone(phone.getText().toString());
                break;
            case R.id.about_web:
                intent = new Intent(this, WebViewActivity.class);
                // Each web entry passes content_type 1 with title and url extras. The site entry
                // takes its url from a string resource, and the two documents come from files
                // packaged under android_asset.
                intent.putExtra("content_type", 1);
                intent.putExtra("title", getString(R.string.about_web));
                intent.putExtra("url", getString(R.string.about_web_info_full));
                startActivity(intent);
                break;
            case R.id.about_update:
                requestsVersion();
                break;
            case R.id.privacy:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("content_type", 1);
                intent.putExtra("title", getText(R.string.agreement_privacy));
                intent.putExtra("url", "file:///android_asset/privacy.html");
                startActivity(intent);
                break;
            case R.id.agreement:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("content_type", 1);
                intent.putExtra("title", getText(R.string.agreement_agreement));
                intent.putExtra("url", "file:///android_asset/agreement.html");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 请求版本信息
     */
    public void requestsVersion() {
        ApiRequest.getInstance().checkVersion().subscribe(
                new ApiCallBack<CheckVersionResponse>(this, R.string.progress_check_version) {
                    @Override
                    public void onSuccess(CheckVersionResponse response) {
                        int versionCode = FunUtils.getVersionCode(CustomAppllication.getInstance());
                        // The server wins only when strictly greater. For example, curVersion 12
                        // against installed code 11 opens the upgrade dialog, while 11 against 11
                        // shows the about_tip toast. curVersion must be present because intValue()
                        // unboxes it.
                        if (response.getCurVersion().intValue() > versionCode) {
                            AboutActivity.this.needUpgrade(response.getUrl());
                        } else {
                            UiManager.getInstance().showShortToast(AboutActivity.this.getString(R.string.about_tip));
                        }
                    }
                }
        );
    }

    private void callPhone(final String phoneNumber) {
        AndPermission.with(this)
                .runtime()
                .permission("android.permission.CALL_PHONE")
                .onGranted(new Action<List<String>>() {
                    // Lint cannot see that ACTION_CALL runs only inside the granted callback,
                    // hence the suppression.
                    @SuppressLint("MissingPermission")
                    @Override
                    public void onAction(List<String> permissions) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
                        AboutActivity.this.startActivity(intent);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Separates a permanent refusal from a one-time denial, so the toast tells
                        // the user which case applies.
                        if (AndPermission.hasAlwaysDeniedPermission(AboutActivity.this, permissions)) {
                            UiManager.getInstance().showShortToast(AboutActivity.this.getString(R.string.phone_permission_denied_with_ask_never_again));
                        } else {
                            UiManager.getInstance().showShortToast(AboutActivity.this.getString(R.string.phone_permission_denied));
                        }
                    }
                })
                .start();

    }

    public void needUpgrade(final String url) {
        // Neither a touch outside nor the back key dismisses the dialog, so the user has to press
        // one of the two buttons.
        new AlertDialog(this).builder().setCanceledOnTouchOutside(false).setCancelable(false)
                .setMsg(getString(R.string.update_tip_text))
                .setPositiveButton(getString(R.string.update_tip_yes), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // The url comes straight from the version response, and the system picks
                        // the app that handles it.
                        intent.setData(Uri.parse(url));
                        AboutActivity.this.startActivity(intent);
                    }
                }).setNegativeButton(getString(R.string.update_tip_no), new View.OnClickListener() {

            // Declining does nothing of its own here.
            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume, so UiManager's current screen name is right again after
        // returning from a screen opened here.
        UiManager.getInstance().setCurActivityName(ActName.ABOUT);
    }
}
