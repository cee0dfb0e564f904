/*
 * Drives the order-history screen under Robolectric against the server from AppStand, using orders
 * created through Trips. The single test covers the first ViewPager page (orders placed in the
 * app) and then the second (orders related by hand). On each page it checks the empty view, then
 * loads rows with pull (the refresh path) and scrollToEnd (the paging path). Both helpers read the
 * count from the adapter's data. Trips.idle runs between each action and its check, so pending
 * requests and UI work have finished first.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.enums.OrderStatus;
import net.dorlevik.etrip.vo.HistoryOrder;
import net.dorlevik.etrip.service.OrderManager;
import net.dorlevik.etrip.vo.FutureOrder;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HistoryOrdersActivityTest {

    @Test
    public void listsAppAndByHandOrdersPageByPageWithRefreshEmptyViewAndNoMore() throws Exception {
        AppStand.server();
        AppStand.login("13810100002");
        // OrderManager is reached through getInstance, so its future orders persist across tests
        // in the run; an empty map keeps them out of this screen.
        OrderManager.getInstance().setAllOrders(new HashMap<Long, FutureOrder>());
        HistoryOrdersActivity activity = Robolectric.buildActivity(HistoryOrdersActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);
        View apps = pager.getChildAt(0);
        Trips.idle();
        // Nothing has been ordered for this mobile yet, so the first page shows its empty view and
        // tip.
        assertEquals(View.VISIBLE, apps.findViewById(R.id.empty_view).getVisibility());
        assertEquals("No orders", ((TextView) apps.findViewById(R.id.no_data_tips)).getText().toString());

        List<Long> ids = new ArrayList<>();
        // Inserting each new id at index 0 leaves ids newest first, so ids.get(0) is the order the
        // first row must open at the end.
        for (int i = 0; i < 6; i++) {
            ids.add(0, Trips.order(Trips.token(), 1, OrderStatus.CANCEL_CONFIRMED));
        }
        RefreshRecyclerView list = apps.findViewById(R.id.recycler_view);
        // One pull loads a page of 5 of the 6 orders, and the scroll to the end loads the sixth.
        assertEquals(5, pull(list));
        assertEquals(View.GONE, apps.findViewById(R.id.empty_view).getVisibility());
        assertEquals(6, scrollToEnd(list));
        list.getRecyclerView().getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(ids.get(0), ((HistoryOrder) detail.getSerializableExtra("order")).getOrderId());

        pager.setCurrentItem(1);
        Trips.idle();
        View hand = pager.getChildAt(1);
        assertEquals(View.VISIBLE, hand.findViewById(R.id.empty_view).getVisibility());
        // Ids 502 through 512 inclusive relate 11 orders, which arrive as a first page of 10 and
        // then 1 more.
        for (long id = 502; id <= 512; id++) {
            Trips.call("RelationOrder", Trips.token(), "orderId", id);
        }
        list = hand.findViewById(R.id.recycler_view);
        assertEquals(10, pull(list));
        assertEquals(11, scrollToEnd(list));
        list.getRecyclerView().getChildAt(0).performClick();
        // A by-hand row hands only its id to the next screen; 512, the last one related, is on
        // top.
        assertEquals(512L, shadowOf(activity).getNextStartedActivity().getSerializableExtra("orderId"));
    }

    /** Pulls the list down; answers its rows. */
    static int pull(RefreshRecyclerView list) throws Exception {
        // The swipe layout is the list's first child, and its refresh listener sits in the private
        // field mListener, read here by reflection.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) list.getChildAt(0);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // setRefreshing(true) puts the widget in the state a real pull leaves it in, but it does
        // not call the listener, so onRefresh is called by hand on the next line.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Trips.idle();
        return rows(list);
    }

    /** Scrolls to the end, which loads the next page; answers the rows, and checks that no more follow. */
    static int scrollToEnd(RefreshRecyclerView list) throws Exception {
        RecyclerView view = list.getRecyclerView();
        // The first long scroll reaches the end and starts loading the next page; after idling,
        // the second reaches the new end, where the last child is the footer showing "No more".
        view.scrollBy(0, 100000);
        Trips.idle();
        view.scrollBy(0, 100000);
        Trips.idle();
        assertEquals("No more", ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString());
        int rows = rows(list);
        // Scrolling back to the top makes getChildAt(0) the first row again for the test's click.
        view.scrollToPosition(0);
        Trips.idle();
        return rows;
    }

    /**
     * Counts the rows the adapter holds as data, not the views laid out on screen, so the footer
     * does not count.
     */
    private static int rows(RefreshRecyclerView list) {
        return ((RecyclerAdapter<?>) list.getRecyclerView().getAdapter()).getDataCount();
    }
}
