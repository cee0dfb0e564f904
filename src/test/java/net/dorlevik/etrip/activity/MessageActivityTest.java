/*
 * Tests MessageActivity's paged message list against the stub server: the first page holds 10
 * items, scrolling to the end adds 2 more, a further scroll adds none and shows the no-more
 * footer. A pull-down resets the list to its first page, and clicking rows opens nothing,
 * CouponActivity or PointActivity by message. refresh() fires the pull-down directly, and the last
 * block checks that a refresh fired during a page load does not mix the two answers.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    /** Pulls the list down, as the swipe layout reports it once its spinner has run. */
    static void refresh(RefreshRecyclerView list) throws Exception {
        // The first child of RefreshRecyclerView is read as a SwipeRefreshLayout and its private
        // listener is called directly, skipping the spinner; this depends on the support library's
        // field name and fails with NoSuchFieldException if it changes.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getChildAt(0))).onRefresh();
    }

    @Test
    public void pagesRefreshAndOpenPointsOrCoupons() throws Exception {
        AppStand.server();
        AppStand.login("13800001106");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RefreshRecyclerView list = messages.findViewById(R.id.recycler_view);
        final RecyclerView rv = list.getRecyclerView();
        final RecyclerAdapter adapter = (RecyclerAdapter) rv.getAdapter();
        AppStand.waitFor(() -> adapter.getDataCount() == 10);
        assertEquals(10, adapter.getDataCount());
        // A scroll far past the end reaches the bottom, which starts loading the next page.
        rv.scrollBy(0, 100000);
        AppStand.waitFor(() -> adapter.getDataCount() == 12);
        assertEquals(12, adapter.getDataCount());
        rv.scrollBy(0, 100000);
        // The condition never holds, so this only lets a load run, and the count must still be 12:
        // 10 plus 2 and nothing more.
        AppStand.waitFor(() -> false);
        assertEquals(12, adapter.getDataCount());
        // The last child is the footer, so the last message, "Tip 1", sits just above it.
        assertEquals("Tip 1", ((TextView) rv.getChildAt(rv.getChildCount() - 2).findViewById(R.id.title)).getText().toString());
        assertEquals(messages.getString(R.string.refresh_no_more), ((TextView) rv.getChildAt(rv.getChildCount() - 1)).getText().toString());

        refresh(list);
        AppStand.waitFor(() -> adapter.getDataCount() == 10);
        assertEquals(10, adapter.getDataCount());
        ViewGroup first = (ViewGroup) rv.getChildAt(0);
        assertEquals("Welcome", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.performClick();
        // The first message opens no screen, unlike the next two rows.
        assertNull(shadowOf(messages).getNextStartedActivity());
        rv.getChildAt(1).performClick();
        assertEquals(CouponActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        rv.getChildAt(2).performClick();
        assertEquals(PointActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());

        // Pulled down while the next page still loads: each answer keeps to its own request.
        rv.scrollBy(0, 100000);
        refresh(list);
        // Lets both the page answer and the refresh answer arrive before scrolling again.
        AppStand.waitFor(() -> false);
        rv.scrollBy(0, 100000);
        // After the refresh the list is back to 10, so one more page gives 12, not 14 or 10.
        AppStand.waitFor(() -> adapter.getDataCount() == 12);
        assertEquals(12, adapter.getDataCount());
    }
}
