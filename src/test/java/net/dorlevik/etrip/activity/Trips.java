package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.enums.OrderStatus;

/**
 * Calls to the trip server stand-in made beside the app under test (as another passenger, or as
 * the app's passenger from elsewhere), to give the history and monitoring screens their orders.
 */
class Trips {

    /** Logs the mobile in; answers its token. */
    static String login(String mobile) throws Exception {
        // A code is requested first so that codeOf has one for this mobile when the login below
        // sends it.
        call("GetVerifyCode", "", "mobile", mobile);
        return call("CustomerLogin", "", "mobile", mobile, "verifyCode", AppStand.server().codeOf(mobile))
                .get("token").getAsString();
    }

    /** The token of the passenger logged in to the app. */
    static String token() {
        // Answers an empty string when the app holds no token.
        return CustomAppllication.getInstance().getSharedPreferences("cookie", 0).getString("token", "");
    }

    /** A call that must succeed; answers its JSON. */
    static JsonObject call(String name, String token, Object... keyValues) throws Exception {
        // The token goes in as it is; only the values after it are URL-encoded.
        StringBuilder form = new StringBuilder("token=" + token);
        // keyValues alternate key and value; an odd count throws on keyValues[i + 1]. Keys are
        // sent unencoded.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(String.valueOf(keyValues[i + 1]), "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(Constants.SERVICE_URL + name + ".do").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes("UTF-8"));
        JsonObject json = new Gson().fromJson(new InputStreamReader(c.getInputStream(), "UTF-8"), JsonObject.class);
        // A code of 0 is success; the whole JSON is the assertion message, so a failure shows the
        // server's answer.
        assertEquals(json.toString(), 0, json.get("code").getAsInt());
        return json;
    }

    /** An order by car type, from People's Square to Xujiahui, cancelled at once or polled on to the status. */
    static long order(String token, int carType, OrderStatus status) throws Exception {
        long id = call("CreateOrder", token, "orderLat", 31.2304, "orderLon", 121.4737, "pickupPlace", "People's Square",
                "destLat", 31.1979, "destLon", 121.4365, "destPlace", "Xujiahui", "carType", carType).get("orderId").getAsLong();
        // The cancel is sent before polling, so the loop below waits for the cancelled status.
        if (status == OrderStatus.CANCEL_CONFIRMED) {
            call("CancelOrder", token, "orderId", id, "reason", 1);
        }
        // The status is matched by ordinal, so OrderStatus must keep the server's numbering. It
        // fails after about 100 polls that miss.
        for (int i = 0; poll(token, id) != status.ordinal(); i++) {
            assertTrue(i < 100);
        }
        return id;
    }

    /** One poll of the order, as the passenger's app makes it; answers its status. */
    static int poll(String token, long id) throws Exception {
        return call("GetOrderTracking", token, "orderId", id).getAsJsonObject("orderStatus").get("orderStatus").getAsInt();
    }

    /** Lets the IO thread answer: idles the main looper for half a second. */
    static void idle() throws Exception {
        // 10 rounds of 50 ms: the sleep lets the IO thread post its answer, and idle runs what it
        // posted.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
