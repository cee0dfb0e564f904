/*
 * Walks the cancel-reason screen on two TripRun trips, each with its own server and logged-in
 * passenger. The first trip is moved to DISPATCHED, and the cancel screen is reached from the trip
 * screen's popup menu. A reason is then declined once and confirmed; the test checks the toast,
 * the jump home, the cleared current order and the status the server now reports. The second trip
 * reaches CUSTOMER_GOTON and reuses the first intent, and there confirming a reason is refused
 * with a toast. tearDown stops whichever trip the field holds last.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderCancalActivityTest {
    /**
     * Reassigned partway through the test, so the first trip is stopped by hand before the second
     * replaces it; otherwise its server and Rx hooks would stay live.
     */
    private TripRun trip;

    @After
    public void tearDown() {
        // stop() resets the Rx plugins and the current order, stops the server, and fails if any
        // error reached the Rx error handler during the trip.
        trip.stop();
    }

    @Test
    public void cancelsForAReasonAfterItsConfirmationUnlessTheTripIsUnderWay() throws Exception {
        trip = new TripRun("13800000098");
        trip.moveTo(OrderStatus.DISPATCHED);
        OrderActivity order = trip.open().get();
        order.findViewById(R.id.menu_View).performClick();
        // The menu opens as a popup window rather than a dialog, so the cancel item is looked up
        // in the application's latest popup content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.menu_cancel).performClick();
        // The intent the trip screen started is built directly into the cancel screen, standing in
        // for the navigation.
        Intent intent = shadowOf(order).getNextStartedActivity();
        OrderCancalActivity screen = Robolectric.buildActivity(OrderCancalActivity.class, intent).setup().get();
        // The reasons arrive through Rx tasks, so the rows are only counted after every pending
        // task has run.
        TripRun.settle();
        RecyclerView reasons = ((RefreshRecyclerView) screen.findViewById(R.id.recycler_view)).getRecyclerView();
        // Three reason rows; the second (index 1) must show cancle_reason_three.
        assertEquals(3, reasons.getChildCount());
        assertEquals(screen.getString(R.string.cancle_reason_three),
                ((TextView) reasons.getChildAt(1).findViewById(R.id.cancel_reason)).getText().toString());
        reasons.getChildAt(1).performClick();
        // Declining the confirmation dialog must leave the screen open, which the next assertion
        // checks.
        TripRun.click(R.id.btn_neg);
        TripRun.settle();
        assertFalse(screen.isFinishing());
        reasons.getChildAt(1).performClick();
        TripRun.click(R.id.btn_pos);
        TripRun.settle();
        assertEquals(screen.getString(R.string.homepage_order_canceled), ShadowToast.getTextOfLatestToast());
        Intent home = shadowOf(screen).getNextStartedActivity();
        assertEquals(HomepageActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertNull(OrderManager.getInstance().getCurrentOrder());
        // Asked of the server directly, so this proves the cancel was sent, not just applied
        // locally; the ordinal is compared with the int status.
        assertEquals(OrderStatus.CANCEL_CONFIRMED.ordinal(), (int) TripRun.await(
                ApiRequest.getInstance().getOrderDetails(trip.orderId)).getOrder().getOrderStatus());
        trip.stop();

        // The app started again during the trip: the login's recovery sets the passenger on board.
        trip = new TripRun("13800000099");
        trip.moveTo(OrderStatus.CUSTOMER_GOTON);
        // The local status is changed before recovery runs, matching the login's recovery path
        // described above.
        OrderManager.getInstance().getCurrentOrder().setOrderStatus(20);
        OrderManager.getInstance().recovery();
        // The first trip's intent is reused; the screen now talks to the second trip's server.
        screen = Robolectric.buildActivity(OrderCancalActivity.class, intent).setup().get();
        TripRun.settle();
        reasons = ((RefreshRecyclerView) screen.findViewById(R.id.recycler_view)).getRecyclerView();
        reasons.getChildAt(0).performClick();
        TripRun.click(R.id.btn_pos);
        TripRun.settle();
        // The refusal toast appears and the screen stays open, unlike the first trip.
        assertEquals(screen.getString(R.string.cancle_order_forhibited), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
