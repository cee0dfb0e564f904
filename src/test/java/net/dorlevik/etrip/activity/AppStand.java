package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import io.reactivex.Observable;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.dao.bean.PassengerInfo;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.http.bean.response.CustomerLoginResponse;
import net.dorlevik.etrip.utils.SPUtil;

import org.robolectric.RuntimeEnvironment;

import stub.server.AppServiceServer;

/**
 * For the screen tests: one trip server stand-in per run with the app pointed at it, a passenger
 * logged in through ApiRequest, and waiting for the answers of the IO thread.
 */
public class AppStand {
    /**
     * One for the whole run; started on first use and reused afterwards.
     */
    private static AppServiceServer server;

    /**
     * The run's server; the saved settings, Constants.SERVICE_URL and ApiRequest point at it.
     */
    public static AppServiceServer server() throws Exception {
        if (server == null) {
            server = AppServiceServer.start(0);
            // An endpoint already set from outside is kept; only an unset one goes to this server.
            if (System.getProperty("google.map.endpoint") == null) {
                System.setProperty("google.map.endpoint", "http://127.0.0.1:" + server.getPort() + "/maps/api/");
            }
        }
        // Runs on every call, not only the first: Robolectric gives each test a fresh application,
        // so the saved settings have to be written again.
        CustomAppllication app = (CustomAppllication) RuntimeEnvironment.getApplication();
        SPUtil.putStringData("http_ip_v2", "127.0.0.1", app, true);
        SPUtil.putStringData("http_port", String.valueOf(server.getPort()), app, true);
        Constants.SERVICE_URL = "http://127.0.0.1:" + server.getPort() + "/AppService/";
        // Comes after SERVICE_URL is set, so the rebuilt requests use the new address.
        ApiRequest.reset();
        return server;
    }

    /**
     * Has the server send the mobile a code and stores both, as a passenger who logged in before
     * and whom the next start logs in.
     */
    public static void storePassenger(AppServiceServer server, String mobile) throws Exception {
        // Sent straight over HTTP rather than through ApiRequest, so no app state changes here.
        HttpURLConnection sms = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort()
                + "/AppService/GetVerifyCode.do").openConnection();
        sms.setDoOutput(true);
        sms.getOutputStream().write(("mobile=" + mobile).getBytes("UTF-8"));
        // Reading the response code completes the request; codeOf is asked only after the server
        // has issued the code.
        assertEquals(200, sms.getResponseCode());
        PassengerInfo stored = new PassengerInfo();
        stored.mobile = mobile;
        stored.verifyCode = server.codeOf(mobile);
        DbManager.getInstance().savePassengerInfo(stored);
    }

    /**
     * Gets a code for the mobile and logs in with it, as the login screen does; answers the login.
     */
    public static CustomerLoginResponse login(String mobile) throws Exception {
        // flatMap chains the calls so that the code request answers before the login reads codeOf.
        CustomerLoginResponse login = await(ApiRequest.getInstance().getVerifyCode(mobile)
                .flatMap(r -> ApiRequest.getInstance().customerLogin(mobile, server.codeOf(mobile))));
        // Set the way the login screen sets it, so screens that read the profile find it.
        PassengerConst.customerInfo = login.getCustomerInfo();
        return login;
    }

    /**
     * The answer of a call, which arrives on the main thread (waiting at most 5 s).
     */
    static <T> T await(Observable<T> call) throws Exception {
        // An array lets the lambda write the answer; a call that never answers leaves null after
        // the 5 s wait.
        final Object[] answer = new Object[1];
        call.subscribe(r -> answer[0] = r);
        waitFor(() -> answer[0] != null);
        return (T) answer[0];
    }

    /**
     * Idles the main looper while the IO thread answers, until done holds (at most 5 s).
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        // 100 rounds of 50 ms give the 5 s limit; a timeout ends quietly, so callers assert the
        // outcome themselves.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(50);
            // Idling runs the main-thread work posted since the last round; sleeping alone would
            // never deliver it.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Waits for the screen that the activity starts next (at most 5 s); null if none.
     */
    public static Intent next(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so an intent seen here is
                // gone for later calls.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
