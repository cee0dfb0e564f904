/*
 * Checks where starting the app leads. The first test runs StartApp against a new server: with no
 * stored passenger it opens LoginActivity, and after storePassenger it opens HomepageActivity. The
 * second stores a passenger with a fixed verify code and restarts the application so it reads the
 * store. It then walks the three-page guide to its last page and taps the one visible go button,
 * expecting LoginActivity because the automatic login fails.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;


import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.PassengerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        AppStand.storePassenger(server, mobile);
        assertEquals(HomepageActivity.class, StartApp.start(server.getPort()).getClass());
    }

    @Test
    public void guideGoesOnAndAFailedAutoLoginOpensLogin() throws Exception {
        AppStand.server();
        PassengerInfo stored = new PassengerInfo();
        stored.mobile = "13800000071";
        stored.verifyCode = "000000";
        DbManager.getInstance().savePassengerInfo(stored);
        ((CustomAppllication) RuntimeEnvironment.getApplication()).onCreate();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("V1.0", ((TextView) splash.findViewById(R.id.splash_version)).getText().toString());
        ViewPager pager = (ViewPager) splash.findViewById(R.id.newer_guider_activity_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // The last of the three pages, the only one that should offer the go button.
        pager.setCurrentItem(2);
        // Idling lets the pager lay out the pages around the current one.
        shadowOf(Looper.getMainLooper()).idle();
        View go = null;
        // The pager holds neighbouring pages as children too; the loop requires exactly one
        // visible go button, failing if a second appears.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.newer_guider_activity_item_image_go);
            if (button.getVisibility() == View.VISIBLE) {
                assertEquals(null, go);
                go = button;
            }
        }
        go.performClick();
        // After the failed automatic login, the splash screen's next start is the login screen.
        assertEquals(LoginActivity.class.getName(), AppStand.next(splash).getComponent().getClassName());
    }
}
