package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.URL;

import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.PassengerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.host.StartApp;
import stub.server.AppServiceServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startGoesToLoginOrLogsTheStoredPassengerIn() throws Exception {
        // Left running: the map web services may stay pointed at it for the rest of the run.
        AppServiceServer server = AppServiceServer.start(0);
        assertEquals(LoginActivity.class, StartApp.start(server.getPort()).getClass());

        String mobile = "13800000002";
        HttpURLConnection sms = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/AppService/GetVerifyCode.do").openConnection();
        sms.setDoOutput(true);
        sms.getOutputStream().write(("mobile=" + mobile).getBytes("UTF-8"));
        assertEquals(200, sms.getResponseCode());
        PassengerInfo stored = new PassengerInfo();
        stored.mobile = mobile;
        stored.verifyCode = server.codeOf(mobile);
        DbManager.getInstance().savePassengerInfo(stored);
        assertEquals(HomepageActivity.class, StartApp.start(server.getPort()).getClass());
    }
}
