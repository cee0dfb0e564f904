/*
 * Checks the detail screen of a past order as the history opens it, plus helpers other tests
 * share. open logs in a new passenger, makes an order with the given status, reads it back from
 * the server and passes it as a HistoryOrder, keeping its id and record in fields for the checks.
 * A completed order shows its driver and price, calls the driver, takes a rating with a tag and
 * text and shows its track; a cancelled one shows no driver and has no track. track opens the
 * track screen from any detail screen and returns its map text; text reads a TextView or a
 * layout's first child.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.view.MyRatingBar;
import net.dorlevik.etrip.view.evaluationtag.TagListView;
import net.dorlevik.etrip.vo.HistoryOrder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrderDetailActivityTest {
    /**
     * Id of the order made by open, used to read it back.
     */
    private long id;
    /**
     * The order's server record; open sets it and the rating check refreshes it.
     */
    private JsonObject record;

    /** The detail screen of a new passenger's order moved on to the status, as the history opens it. */
    private HistoryOrderDetailActivity open(String mobile, OrderStatus status) throws Exception {
        AppStand.server();
        AppStand.login(mobile);
        id = Trips.order(Trips.token(), 3, status);
        record = Trips.call("GetCustomerOrderDetails", Trips.token(), "orderId", id).getAsJsonObject("order");
        // Gson maps the server's order JSON onto HistoryOrder, passed under the order extra.
        Intent intent = new Intent().putExtra("order", new Gson().fromJson(record, HistoryOrder.class));
        HistoryOrderDetailActivity activity = Robolectric.buildActivity(HistoryOrderDetailActivity.class, intent).setup().get();
        Trips.idle();
        return activity;
    }

    @Test
    public void showsAFinishedOrderCallsTheDriverRatesItAndShowsItsTrack() throws Exception {
        HistoryOrderDetailActivity activity = open("13810100003", OrderStatus.COMPLATED);
        assertEquals("Chen Jie", text(activity, R.id.order_driver_info_name));
        // The price line is the record's orderPrice followed by " yuan".
        assertEquals(record.get("orderPrice").getAsString() + " yuan", text(activity, R.id.order_price));
        assertEquals("Not rated", text(activity, R.id.order_evaluation));

        // Granting CALL_PHONE lets the call button start an ACTION_CALL intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.order_driver_call).performClick();
        Trips.idle();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The driver's number may start 138 or 139, followed by 00003001.
        assertTrue(call.getDataString().matches("tel:13[89]00003001"));

        activity.findViewById(R.id.to_evaluation).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.evaluation_view).getVisibility());
        activity.findViewById(R.id.do_evaluation).performClick();
        assertEquals("Not rated", ShadowToast.getTextOfLatestToast());
        ((MyRatingBar) activity.findViewById(R.id.evaluate_rating_bar)).getChildAt(3).performClick();
        Trips.idle();
        TagListView tags = activity.findViewById(R.id.tag_view);
        assertEquals(2, tags.getChildCount());
        // Picks the second tag, whose text is joined before the typed text in the stored content,
        // as "Clean car. Nice" shows.
        tags.getChildAt(1).performClick();
        ((EditText) activity.findViewById(R.id.feed_back)).setText("Nice");
        activity.findViewById(R.id.do_evaluation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Trips.idle();
        assertEquals("Thank you for your rating", ShadowToast.getTextOfLatestToast());
        // The screen now shows Good and hides the rating form.
        assertEquals("Good", text(activity, R.id.order_evaluation));
        assertEquals(View.GONE, activity.findViewById(R.id.evaluation_view).getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        record = Trips.call("GetCustomerOrderDetails", Trips.token(), "orderId", id).getAsJsonObject("order");
        assertEquals(2, record.get("evaluationType").getAsInt());
        assertEquals("Clean car. Nice", record.get("evaluationContent").getAsString());

        String track = track(activity);
        // (?s) lets . match line breaks, so "track" and a digit 1 to 9 after it may be on any
        // line.
        assertTrue(track, track.matches("(?s).*track [1-9].*"));
    }

    @Test
    public void anOrderNoCarTookShowsNoDriverAndNoTrack() throws Exception {
        HistoryOrderDetailActivity activity = open("13810100007", OrderStatus.CANCEL_CONFIRMED);
        // With no driver the job number line shows only its order_driver_jobnumber label.
        assertEquals(activity.getString(R.string.order_driver_jobnumber), text(activity, R.id.order_driver_info_jobnumber));
        activity.findViewById(R.id.show_track).performClick();
        assertEquals(activity.getString(R.string.track_not_found), ShadowToast.getTextOfLatestToast());
    }

    /** The map text of the track screen that the detail's "Show the route" opens, turned once. */
    static String track(Activity activity) throws Exception {
        // Clicks the track button and idles so the track screen's intent has been started.
        activity.findViewById(R.id.show_track).performClick();
        Trips.idle();
        TrackShowActivity track = Robolectric.buildActivity(TrackShowActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().recreate().get();
        // After rebuilding, the map view must hold exactly one child.
        assertEquals(1, ((ViewGroup) track.findViewById(R.id.easymap)).getChildCount());
        // Gives work running off the main thread a second, then idles so the track it draws is in
        // the map text.
        Thread.sleep(1000);
        Trips.idle();
        return text(track, R.id.easymap);
    }

    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A view that is not a TextView is taken as a ViewGroup whose first child is the TextView;
        // any other view throws ClassCastException.
        return ((TextView) (view instanceof TextView ? view : ((ViewGroup) view).getChildAt(0))).getText().toString();
    }
}
