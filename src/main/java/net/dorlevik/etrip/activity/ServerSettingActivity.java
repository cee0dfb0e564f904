/*
 * Lets the user edit the HTTP server address, pick http or https, and set the voice and video
 * socket address. initView fills the fields and checkboxes from values stored through SPUtil, and
 * onClick checks the input when the save title is tapped. resetHttp then rewrites the static
 * Constants URLs, calls ApiRequest.reset, stores every value under the same keys initView reads,
 * and closes the page. The voice and video options share one address and port, so the address row
 * is shown while either box is checked.
 */
package net.dorlevik.etrip.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.service.UiManager;
import net.dorlevik.etrip.utils.SPUtil;
import net.dorlevik.etrip.view.ActionSheetDialog;

public class ServerSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Scheme choices for the bottom dialog; the dialog's listener indexes this array, so the order
     * of entries decides which item maps to which scheme.
     */
    private String[] types; // http和https
    private TextView httpType; // http类型
    private EditText httpIp; // http IP地址
    private EditText httpPort; // http 端口号
    private EditText voiceIp;
    private EditText voicePort;
    /**
     * Row holding the voice address fields; both checkbox listeners hide it only when neither box
     * is checked.
     */
    private View voiceIpView;
    private CheckBox cbVoiceIp;
    private CheckBox cbVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server_setting);

        initView();
    }

    private void initView() {
        TextView title = (TextView) findViewById(R.id.title_top);
        title.setText(getText(R.string.server_setting));

        findViewById(R.id.title_back).setOnClickListener(this);

        TextView tvRight = (TextView) findViewById(R.id.title_right);
        tvRight.setText(getString(R.string.change_mobile_save));
        tvRight.setOnClickListener(this);

        voiceIpView = findViewById(R.id.view_voice_ip);
        cbVoiceIp = (CheckBox) findViewById(R.id.cb_voice_ip);
        cbVoiceIp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reads the other box as well, so unchecking voice leaves the row visible while
                // video is still checked.
                if (!isChecked && !cbVideo.isChecked()) {
                    voiceIpView.setVisibility(View.GONE);
                } else {
                    voiceIpView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Restores the saved voice flag, which defaults to false; resetHttp writes this key back
        // on save.
        cbVoiceIp.setChecked(SPUtil.getBooleanData("voice_enable",
                false,
                this,
                true));

        cbVideo = (CheckBox) findViewById(R.id.cb_video);
        cbVideo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isChecked && !cbVoiceIp.isChecked()) {
                    voiceIpView.setVisibility(View.GONE);
                } else {
                    voiceIpView.setVisibility(View.VISIBLE);
                }
            }
        });
        // Restores the saved video flag from the key resetHttp writes, defaulting to false.
        cbVideo.setChecked(SPUtil.getBooleanData("video_enable",
                false,
                this,
                true));

        types = new String[]{"http", "https"};
        httpType = (TextView) findViewById(R.id.http_type);
        httpType.setOnClickListener(this);
        httpIp = (EditText) findViewById(R.id.http_ip);
        httpPort = (EditText) findViewById(R.id.http_port);

        // These keys are the ones resetHttp writes, so saved values come back here the next time
        // the page opens.
        String httpTypeStr = SPUtil.getStringData("http_type",
                "http", this, true);
        String ip = SPUtil.getStringData("http_ip_v2",
                "203.0.113.10", this, true);
        String port = SPUtil.getStringData("http_port",
                "48080", this, true);

        httpType.setText(httpTypeStr);
        httpIp.setText(ip);
        httpPort.setText(port);

        voiceIp = (EditText) findViewById(R.id.voice_ip);
        voicePort = (EditText) findViewById(R.id.voice_port);

        // The voice and the video option both read their address and port from these two keys.
        String voice_ip = SPUtil.getStringData("voice_ip",
                "", this, true);
        String voice_port = SPUtil.getStringData("voice_port",
                "", this, true);

        voiceIp.setText(voice_ip);
        voicePort.setText(voice_port);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.title_right: {
                // 保存设置，重建Service的http参数，并关闭页面
                String type = httpType.getText().toString().trim();
                String ip = httpIp.getText().toString().trim();
                String port = httpPort.getText().toString().trim();
                String vIp = voiceIp.getText().toString().trim();
                String vPort = voicePort.getText().toString().trim();
                // Checks run in order (HTTP IP, HTTP port, voice IP, voice port); the first
                // failure shows a toast and returns, and nothing is saved.
                if (TextUtils.isEmpty(ip)) {
                    UiManager.getInstance().showShortToast(getString(R.string.server_http_ip));
                    return;
                }
                if (TextUtils.isEmpty(port)) {
                    UiManager.getInstance().showShortToast(getString(R.string.server_http_port));
                    return;
                }

                // The voice address is required when the voice or the video box is checked, since
                // video uses the same address and port.
                if (TextUtils.isEmpty(vIp) && (cbVoiceIp.isChecked() || cbVideo.isChecked())) {
                    UiManager.getInstance().showShortToast(getString(R.string.server_web_socket_ip));
                    return;
                }
                if (TextUtils.isEmpty(vPort) && (cbVoiceIp.isChecked() || cbVideo.isChecked())) {
                    UiManager.getInstance().showShortToast(getString(R.string.server_web_socket_port));
                    return;
                }

                // Reached only when all required fields are filled.
                resetHttp(type, ip, port, vIp, vPort);
            }
            break;

            case R.id.http_type: {
                // 展现底部弹窗，选择http类型
                showChooseTypeDialog();
            }
            break;
        }
    }

    // 弹出http类型选择框
    private void showChooseTypeDialog() {
        // The dialog can be closed by a tap outside it, which leaves the current type unchanged.
        ActionSheetDialog dialog = new ActionSheetDialog(this)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .isAutoDismiss(true);

        ActionSheetDialog.OnSheetItemClickListener itemClickListener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // Subtracts one, so which = 1 gives types[0] ("http") and which = 2 gives types[1]
                // ("https").
                String type = types[(which - 1)];
                httpType.setText(type);
            }
        };

        int len = types.length;
        for (int index = 0; index < len; index++) {
            final String type = types[index];
            ActionSheetDialog.SheetItemColor color = ActionSheetDialog.SheetItemColor.BLACK;
            // The item that matches the shown text exactly is colored PRIMARY, so the current
            // choice stands out.
            if (type.equals(httpType.getText().toString())) {
                color = ActionSheetDialog.SheetItemColor.PRIMARY;
            }
            dialog.addSheetItem(type, color, itemClickListener);
        }
        dialog.show();
    }

    /**
     * 重建Service的http参数，并关闭页面
     */
    private void resetHttp(final String type, final String ip, final String port, final String vIp, final String vPort) {
        Constants.SERVICE_IP = ip + ":" + port;
        Constants.SERVICE_URL = type + "://" + Constants.SERVICE_IP + "/AppService/";
        // Runs after the new URL is written, so anything it rebuilds from Constants sees the new
        // address.
        ApiRequest.reset();
        SPUtil.putStringData("http_ip_v2", ip, this, true);
        SPUtil.putStringData("http_port", port, this, true);
        SPUtil.putStringData("http_type", type, this, true);

        // When voice is unchecked, only the flag is cleared; the old WEB_SOCKET_URL and stored
        // voice address stay as they were.
        if (cbVoiceIp.isChecked()) {
            Constants.SUPPORT_VO_IP = true;
            Constants.WEB_SOCKET_URL = "ws://" + vIp + ":" + vPort + "/im/passenger";
            SPUtil.putStringData("voice_ip", vIp, this, true);
            SPUtil.putStringData("voice_port", vPort, this, true);
        } else {
            Constants.SUPPORT_VO_IP = false;
        }

        // Video writes the same voice_ip and voice_port keys, so with both boxes checked the same
        // values are stored twice.
        if (cbVideo.isChecked()) {
            Constants.SUPPORT_VIDEO = true;
            Constants.VIDEO_WEB_SOCKET_URL = "ws://" + vIp + ":" + vPort + "/video";
            SPUtil.putStringData("voice_ip", vIp, this, true);
            SPUtil.putStringData("voice_port", vPort, this, true);
        } else {
            Constants.SUPPORT_VIDEO = false;
        }

        // The flags are taken from Constants after the branches above; initView reads them back as
        // checkbox states.
        SPUtil.putBooleanData("voice_enable",
                Constants.SUPPORT_VO_IP, this, true);
        SPUtil.putBooleanData("video_enable",
                Constants.SUPPORT_VIDEO, this, true);

        onBackPressed();
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

}
