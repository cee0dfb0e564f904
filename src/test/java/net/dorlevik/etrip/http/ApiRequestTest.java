/*
 * Runs ApiRequest calls against a local AppServiceServer on a free port. Before each test the
 * service URL is pointed at that server, and ApiRequest is reset both before and after so no
 * client state from another test carries over. The one test logs in with the code the server
 * issued and checks that the token, mobile and code are stored. It then checks that a server error
 * becomes an ApiException carrying the server's message, and that a stale token becomes a
 * TokenInvalidException.
 */
package net.dorlevik.etrip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.server.AppServiceServer;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private AppServiceServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back with getPort to build the
        // URL.
        server = AppServiceServer.start(0);
        Constants.SERVICE_URL = "http://127.0.0.1:" + server.getPort() + "/AppService/";
        ApiRequest.reset();
    }

    @After
    public void tearDown() {
        server.stop();
        ApiRequest.reset();
    }

    @Test
    public void successKeepsTheLoginAndFailuresBecomeTheirExceptions() throws Exception {
        String mobile = "13800000001";
        run(ApiRequest.getInstance().getVerifyCode(mobile)).assertNoErrors();
        // The verification code is read from the server rather than typed, so the login that
        // follows must succeed.
        String code = server.codeOf(mobile);
        CustomerLoginResponse login = run(ApiRequest.getInstance().customerLogin(mobile, code)).values().get(0);
        assertEquals(login.getToken(), cookie().getString("token", null));
        assertEquals(mobile, PassengerConst.mobile);
        assertEquals(code, PassengerConst.verifyCode);
        run(ApiRequest.getInstance().getCustomerPoint()).assertNoErrors();

        // "x" is not the issued code, so the call ends in an error; errors().get(0) takes the
        // first one.
        Throwable wrongCode = run(ApiRequest.getInstance().customerLogin(mobile, "x")).errors().get(0);
        assertTrue(wrongCode instanceof ApiException);
        assertEquals("Wrong verification code", wrongCode.getMessage());

        cookie().edit().putString("token", "stale").commit();
        assertTrue(run(ApiRequest.getInstance().getCustomerPoint()).errors().get(0) instanceof TokenInvalidException);
    }

    private static SharedPreferences cookie() {
        return CustomAppllication.getInstance().getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }

    /** Subscribes and idles the main looper, where the answers arrive, until the call ends. */
    private static <T> TestObserver<T> run(Observable<T> observable) throws InterruptedException {
        TestObserver<T> observer = observable.test();
        // At most 500 rounds of 10 ms, about five seconds. The loop stops at the first value or
        // error; if neither arrives in time it returns anyway and the caller's get(0) or assertion
        // fails.
        for (int i = 0; i < 500 && observer.valueCount() == 0 && observer.errorCount() == 0; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return observer;
    }
}
