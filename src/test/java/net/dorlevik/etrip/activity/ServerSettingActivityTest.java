/*
 * Checks that saving the server settings validates the input and points the app at the new
 * address, also after the app starts again. Stored values of https and port 1 are loaded by
 * app.onCreate and shown. The type sheet switches to http, an empty port is refused with a toast,
 * and enabling video without a voice address is refused too. A full entry finishes the screen and
 * sets SERVICE_URL; a login proves requests reach the server, and a second onCreate rebuilds the
 * same constants from storage.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServiceServer;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingActivityTest {

    @Test
    public void savePointsTheAppAtTheNewAddressForGood() throws Exception {
        AppServiceServer server = AppStand.server();
        CustomAppllication app = (CustomAppllication) RuntimeEnvironment.getApplication();
        SPUtil.putStringData("http_type", "https", app, true);
        SPUtil.putStringData("http_port", "1", app, true);
        // onCreate reads the stored values, so the screen opens showing them.
        app.onCreate();
        // The ApiRequest singleton is rebuilt so it picks up the address onCreate just set.
        ApiRequest.reset();
        ApiRequest.getInstance();
        ServerSettingActivity setting = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
        TextView type = (TextView) setting.findViewById(R.id.http_type);
        EditText port = (EditText) setting.findViewById(R.id.http_port);
        assertEquals("https", type.getText().toString());
        assertEquals("1", port.getText().toString());
        type.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.lLayout_content)).getChildAt(0).performClick();
        assertEquals("http", type.getText().toString());
        port.setText("");
        setting.findViewById(R.id.title_right).performClick();
        assertEquals(setting.getString(R.string.server_http_port), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        port.setText(String.valueOf(server.getPort()));
        // Turning video on makes the voice address required, hence the second refusal.
        setting.findViewById(R.id.cb_video).performClick();
        setting.findViewById(R.id.title_right).performClick();
        assertEquals(setting.getString(R.string.server_web_socket_ip), ShadowToast.getTextOfLatestToast());
        assertFalse(setting.isFinishing());
        ((EditText) setting.findViewById(R.id.voice_ip)).setText("127.0.0.1");
        ((EditText) setting.findViewById(R.id.voice_port)).setText("9000");
        setting.findViewById(R.id.title_right).performClick();
        assertTrue(setting.isFinishing());
        // Only the port is typed; the host stays 127.0.0.1.
        String url = "http://127.0.0.1:" + server.getPort() + "/AppService/";
        assertEquals(url, Constants.SERVICE_URL);
        // Login only succeeds if requests now reach the server at the saved port.
        AppStand.login("13800000081");

        // A second onCreate must reach the same URL and video settings from storage alone.
        app.onCreate();
        assertEquals(url, Constants.SERVICE_URL);
        assertTrue(Constants.SUPPORT_VIDEO);
        assertEquals("ws://127.0.0.1:9000/video", Constants.VIDEO_WEB_SOCKET_URL);
    }
}
