/*
 * Drives a trip from unlinked to linked, rated and tracked against the server from
 * AppStand.server. The test logs in, empties the cached orders, opens the home screen and drains
 * the activities it started, then checks that the detail of trip 501 has nothing to track yet. A
 * scanned code of the wrong type is refused; a rideRecord code links the trip and makes the home
 * screen start the detail screen, which is checked for driver, price, rating flow and track. The
 * scan helper answers the home screen as the barcode scanner would.
 */
package net.dorlevik.etrip.activity;

import static net.dorlevik.etrip.activity.HistoryOrderDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.HashMap;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.view.MyRatingBar;
import net.dorlevik.etrip.vo.FutureOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ByHandOrderDetailActivityTest {

    @Test
    public void aScannedTripCodeLinksTheTripWhichIsShownRatedAndItsTrackShown() throws Exception {
        AppStand.server();
        AppStand.login("13810100004");
        // Resets the shared OrderManager to an empty order map, so the home screen starts from no
        // cached orders.
        OrderManager.getInstance().setAllOrders(new HashMap<Long, FutureOrder>());
        HomepageActivity home = Robolectric.buildActivity(HomepageActivity.class).setup().get();
        Trips.idle();
        // Drains every intent the home screen started while setting up, so the later
        // getNextStartedActivity call returns the one that linking the trip starts.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
        // Not linked yet, the trip's detail fails, and its track button does nothing.
        ByHandOrderDetailActivity unlinked = Robolectric.buildActivity(ByHandOrderDetailActivity.class,
                new Intent().putExtra("orderId", 501L)).setup().get();
        Trips.idle();
        // While the trip is unlinked, clicking the track button must start no activity.
        unlinked.findViewById(R.id.show_track).performClick();
        assertNull(shadowOf(unlinked).getNextStartedActivity());
        // Valid JSON whose type is not rideRecord is refused with a toast before the real trip
        // code is tried.
        scan(home, "{\"id\":501,\"type\":\"coupon\"}");
        assertEquals("This QR code is not a trip code", ShadowToast.getTextOfLatestToast());
        scan(home, "{\"id\":501,\"type\":\"rideRecord\"}");
        assertEquals("Trip linked", ShadowToast.getTextOfLatestToast());
        // Built from the intent that the linking scan made the home screen start, so it gets
        // exactly the extras the home screen passes.
        ByHandOrderDetailActivity activity = Robolectric.buildActivity(ByHandOrderDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        Trips.idle();
        assertEquals("Li Ming", text(activity, R.id.order_driver_info_name));
        assertEquals("32.5 yuan", text(activity, R.id.order_price));
        assertEquals("Not rated", text(activity, R.id.evaluation_time));

        // Submitting before any star is chosen is refused with the Not rated toast.
        activity.findViewById(R.id.title_right_2).performClick();
        assertEquals("Not rated", ShadowToast.getTextOfLatestToast());
        ((MyRatingBar) activity.findViewById(R.id.evaluate_rating_bar)).getChildAt(4).performClick();
        ((EditText) activity.findViewById(R.id.feed_back)).setText("Nice");
        // The counter reads typed length over the limit: "Nice" gives 4/100.
        assertEquals("4/100", text(activity, R.id.feed_back_count));
        activity.findViewById(R.id.title_right_2).performClick();
        // The confirm dialog's positive button sends the rating, and Trips.idle lets the reply be
        // handled before the checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Trips.idle();
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        // Once rated, the submit button is hidden and the screen reports RESULT_OK to its caller.
        assertEquals(View.GONE, activity.findViewById(R.id.title_right_2).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reads the order back from the server to show the rating was stored: the click on child 4
        // of the rating bar is kept as evaluationType 1, with the typed text.
        JsonObject record = Trips.call("GetByHandOrderDetail", Trips.token(), "orderId", 501).getAsJsonObject("order");
        assertEquals(1, record.get("evaluationType").getAsInt());
        assertEquals("Nice", record.get("evaluationContent").getAsString());

        // Opens the track screen through the shared helper; its map text must mention track 11.
        String track = HistoryOrderDetailActivityTest.track(activity);
        assertTrue(track, track.contains("track 11"));
    }

    /** The scanner, started as the home screen's menu starts it, reads the code. */
    private static void scan(HomepageActivity home, String code) throws Exception {
        // IntentIntegrator starts the scanner for a result; the scanner never runs, and the test
        // answers that start with RESULT_OK and the code under SCAN_RESULT, the extra the
        // integrator reads.
        new IntentIntegrator(home).setCaptureActivity(CustomScanActivity.class).initiateScan();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", code));
        // Lets the home screen finish handling the code before the caller reads the toast.
        Trips.idle();
    }
}
