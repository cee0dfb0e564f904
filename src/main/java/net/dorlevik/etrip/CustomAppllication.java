package net.dorlevik.etrip;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.PassengerInfo;
import net.dorlevik.etrip.utils.SPUtil;

/**
 * The application: keeps the open screens and, at start, loads the saved server settings and the
 * stored passenger.
 */
public class CustomAppllication extends Application {

    /**
     * Set in onCreate and null before it; getInstance() callers rely on the application having
     * been created first.
     */
    private static CustomAppllication instance;

    /**
     * The key sent to the Google map web services: the system property google.map.api.key, or
     * empty.
     */
    public String GOOGLE_MAP_API_KEY;

    private final List<Activity> activities = new ArrayList<>();

    public static CustomAppllication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Read once at start; when the property is not set, the key is the empty string.
        GOOGLE_MAP_API_KEY = System.getProperty("google.map.api.key", "");
        // Must run before the first ApiRequest, which reads Constants.SERVICE_URL once when it
        // builds its client.
        loadServerSettings();
        // The stored login lets SplashActivity log in again by itself.
        PassengerInfo passengerInfo = DbManager.getInstance().getPassengerInfo();
        // With no stored row, both stay null.
        PassengerConst.mobile = passengerInfo == null ? null : passengerInfo.mobile;
        PassengerConst.verifyCode = passengerInfo == null ? null : passengerInfo.verifyCode;
    }

    /**
     * Builds the server addresses as ServerSettingActivity does, from what it saved.
     */
    private void loadServerSettings() {
        String type = SPUtil.getStringData("http_type", "http", this, true);
        String ip = SPUtil.getStringData("http_ip_v2", "203.0.113.10", this, true);
        String port = SPUtil.getStringData("http_port", "48080", this, true);
        Constants.SERVICE_IP = ip + ":" + port;
        Constants.SERVICE_URL = type + "://" + Constants.SERVICE_IP + "/AppService/";
        String vIp = SPUtil.getStringData("voice_ip", "", this, true);
        String vPort = SPUtil.getStringData("voice_port", "", this, true);
        Constants.SUPPORT_VO_IP = SPUtil.getBooleanData("voice_enable", false, this, true);
        Constants.WEB_SOCKET_URL = "ws://" + vIp + ":" + vPort + "/im/passenger";
        Constants.SUPPORT_VIDEO = SPUtil.getBooleanData("video_enable", false, this, true);
        Constants.VIDEO_WEB_SOCKET_URL = "ws://" + vIp + ":" + vPort + "/video";
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * Closes every open screen.
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * After the session ended: forgets the passenger, closes every screen and opens the login.
     */
    public void reLogin() {
        PassengerConst.customerInfo = null;
        PassengerConst.mobile = null;
        PassengerConst.verifyCode = null;
        // exit() runs before the login screen starts, so that screen is not in the list being
        // closed.
        exit();
        // getPackageName() is the application id; the name resolves only while it equals the Java
        // package holding activity.LoginActivity.
        Intent intent = new Intent().setClassName(this, getPackageName() + ".activity.LoginActivity");
        // NEW_TASK is needed to start from the application context; CLEAR_TASK drops whatever
        // screens remain in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }
}
