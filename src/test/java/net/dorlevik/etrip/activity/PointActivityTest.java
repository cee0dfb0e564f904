/*
 * Checks the points screen: empty for a new passenger, then a total and a paged list after eleven
 * trips. trips() creates orders and polls each until it reports COMPLATED. With pollsPerStep set
 * to 1 the server moves one step per poll, and the old value is restored in finally so later tests
 * sharing the server keep it. The list loads ten rows first and the eleventh after scrolling to
 * the end, and the sum of the rows' changes must equal the total shown.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.Origin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppServiceServer;

@RunWith(RobolectricTestRunner.class)
public class PointActivityTest {

    /** Trips taken to their end, each earning points. */
    static void trips(int n) throws Exception {
        // Every trip uses the same two points, so each earns points on the same route.
        Origin from = new Origin(), to = new Origin();
        from.setPointLat(31.2304);
        from.setPointLon(121.4737);
        to.setPointLat(31.1979);
        to.setPointLon(121.4365);
        for (int i = 0; i < n; i++) {
            long id = AppStand.await(ApiRequest.getInstance().createOrder(from, to, 1, 0, 0, null, 0, 0, null, null)).getOrderId();
            // The poll in the condition is the whole loop; there is no cap, so an order that never
            // completes would hang the test.
            while (OrderStatus.valueOf(AppStand.await(ApiRequest.getInstance().getOrderTracking(id)).getOrderStatus().getOrderStatus())
                    != OrderStatus.COMPLATED) {
            }
        }
    }

    @Test
    public void totalAndPagedDetail() throws Exception {
        AppServiceServer server = AppStand.server();
        AppStand.login("13800001107");
        PointActivity empty = Robolectric.buildActivity(PointActivity.class).setup().get();
        // The "0" total is only read once the empty view shows, so the load has finished.
        AppStand.waitFor(() -> empty.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        assertEquals("0", ((TextView) empty.findViewById(R.id.total_point)).getText().toString());
        int polls = server.pollsPerStep;
        server.pollsPerStep = 1;
        try {
            trips(11);
        } finally {
            server.pollsPerStep = polls;
        }

        PointActivity points = Robolectric.buildActivity(PointActivity.class).setup().get();
        final RecyclerView rv = ((RefreshRecyclerView) points.findViewById(R.id.recycler_view)).getRecyclerView();
        final RecyclerAdapter adapter = (RecyclerAdapter) rv.getAdapter();
        // The first page holds ten entries; eleven trips therefore need a second page.
        AppStand.waitFor(() -> adapter.getDataCount() == 10);
        assertEquals(View.GONE, points.findViewById(R.id.empty_view).getVisibility());
        // Scrolling far past the end triggers the next page load.
        rv.scrollBy(0, 100000);
        AppStand.waitFor(() -> adapter.getDataCount() == 11);
        assertEquals(11, adapter.getDataCount());
        int sum = 0;
        for (int i = 0; i < 11; i++) {
            rv.scrollToPosition(i);
            // findViewHolderForAdapterPosition returns null for rows not laid out, so the looper
            // is idled after each scroll before the row is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            TextView change = rv.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.change);
            sum += Integer.parseInt(change.getText().toString());
        }
        // The total must match the sum over all eleven rows, across both pages.
        assertEquals(String.valueOf(sum), ((TextView) points.findViewById(R.id.total_point)).getText().toString());
    }
}
