/*
 * Tests MonitoringActivity, which lists the orders whose guardian is the logged-in customer, and
 * MonitoringDetailActivity for one of them, plus a row-binding check for MonitoringAdapter. Trips
 * logs in a second passenger and creates and advances that passenger's orders through server
 * calls, while pull and scrollToEnd from HistoryOrdersActivityTest load list pages. Trips.idle()
 * is called after each step that loads asynchronously, before its result is read.
 */
package net.dorlevik.etrip.activity;

import static net.dorlevik.etrip.activity.HistoryOrderDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.MonitoringAdapter;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.vo.GuarderOrders;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonitoringActivityTest {

    @Test
    public void listsTheGuardedOrdersAndFollowsOneWithItsCarPhotosAndTrack() throws Exception {
        AppStand.server();
        AppStand.login("13810100006");
        MonitoringActivity activity = Robolectric.buildActivity(MonitoringActivity.class).setup().get();
        // Lets the first load finish; with no guarded orders the empty view and its tip show.
        Trips.idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals("Nobody to guard yet", text(activity, R.id.no_data_tips));

        // A passenger names the customer as guardian of ten cancelled orders and of a trip now under way.
        String passenger = Trips.login("13810100005");
        for (int i = 0; i < 10; i++) {
            long id = Trips.order(passenger, 1, OrderStatus.CANCEL_CONFIRMED);
            Trips.call("ApplyOrderGuarder", passenger, "orderId", id, "guarderPhone", "13810100006");
        }
        long trip = Trips.order(passenger, 2, OrderStatus.CUSTOMER_GOTON);
        Trips.call("ApplyOrderGuarder", passenger, "orderId", trip, "guarderPhone", "13810100006");
        RefreshRecyclerView list = activity.findViewById(R.id.recycler_view);
        // The first page holds 10 rows; scrolling to the end reaches 11, the ten cancelled orders
        // plus the running trip.
        assertEquals(10, HistoryOrdersActivityTest.pull(list));
        assertEquals(11, HistoryOrdersActivityTest.scrollToEnd(list));
        // The first row is the running trip; the intent its click started builds the detail
        // screen.
        list.getRecyclerView().getChildAt(0).performClick();
        MonitoringDetailActivity detail = Robolectric.buildActivity(MonitoringDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        Trips.idle();
        assertEquals("HU-2001", text(detail, R.id.plate_number_detail));
        assertEquals("13810100005", text(detail, R.id.monitoring_phone));
        // The passenger has only just got on: no track yet, so the car is shown where it is.
        String map = text(detail, R.id.easymap);
        // The map text is also the failure message; it must name the car and a track of 0 points.
        assertTrue(map, map.contains(", car") && map.contains("track 0"));

        CheckBox picture = detail.findViewById(R.id.picture);
        // Before any photo exists the picture box toasts and stays unchecked.
        picture.performClick();
        assertEquals("No photos", ShadowToast.getTextOfLatestToast());
        assertFalse(picture.isChecked());
        CheckBox camera = detail.findViewById(R.id.camera);
        // The camera box only requests a photo and stays unchecked; afterwards the picture box
        // shows a pager with one photo.
        camera.performClick();
        Trips.idle();
        assertEquals("Photo requested", ShadowToast.getTextOfLatestToast());
        assertFalse(camera.isChecked());
        picture.performClick();
        ViewPager photos = detail.findViewById(R.id.view_pager_photo);
        assertEquals(View.VISIBLE, photos.getVisibility());
        assertEquals(1, photos.getAdapter().getCount());

        // Advancing the trip once gives the track one point, which the refresh button reloads.
        Trips.poll(passenger, trip);
        detail.findViewById(R.id.monitoring_refresh).performClick();
        Trips.idle();
        assertTrue(text(detail, R.id.easymap), text(detail, R.id.easymap).contains("track 1"));
        // The trip ends, which frees the car.
        for (int i = 0; Trips.poll(passenger, trip) != OrderStatus.COMPLATED.ordinal(); i++) {
            // Caps the loop at 100 polls, so the test fails instead of spinning if the trip never
            // reaches COMPLATED, whose ordinal poll returns.
            assertTrue(i < 100);
        }
    }

    /** A booked order still under way shows its time. */
    @Test
    public void aBookedRunningOrderShowsItsTime() {
        // Builds a bare MonitoringAdapter row; booking 1 with order status 2 must show the
        // appointment time.
        BaseViewHolder<GuarderOrders> row = CouponActivityTest.row(MonitoringAdapter::new);
        GuarderOrders order = new GuarderOrders();
        order.setBooking(1);
        order.setOrderStatus(2);
        row.setData(order);
        assertEquals(View.VISIBLE, row.findViewById(R.id.order_appointment).getVisibility());
    }
}
