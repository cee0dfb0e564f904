package net.dorlevik.etrip.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import io.reactivex.observers.TestObserver;

import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.http.ApiRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServiceServer;

@RunWith(RobolectricTestRunner.class)
public class OnlinePayManagerTest {

    @Test
    public void bothChannelsAskTheServerAndTellThePayerTheOrderIsUnpaid() throws Exception {
        AppServiceServer server = AppServiceServer.start(0);
        try {
            Constants.SERVICE_URL = "http://127.0.0.1:" + server.getPort() + "/AppService/";
            ApiRequest.reset();
            String mobile = "13800000003";
            await(ApiRequest.getInstance().getVerifyCode(mobile).test());
            await(ApiRequest.getInstance().customerLogin(mobile, server.codeOf(mobile)).test());
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            for (int channel = OnlinePayManager.CHANNEL_ALIPAY; channel <= OnlinePayManager.CHANNEL_WEIXIN; channel++) {
                ShadowToast.reset();
                OnlinePayManager.getInstance().pay(activity, channel, 20.5, 1L, null);
                for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
                    Thread.sleep(10);
                    ShadowLooper.idleMainLooper();
                }
                assertEquals("Online payment is not available here: the order is unpaid", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            server.stop();
            ApiRequest.reset();
        }
    }

    private static void await(TestObserver<?> observer) throws InterruptedException {
        for (int i = 0; i < 500 && observer.valueCount() + observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        observer.assertNoErrors();
    }
}
