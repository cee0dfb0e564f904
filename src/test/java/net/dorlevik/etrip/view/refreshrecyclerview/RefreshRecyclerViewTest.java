/*
 * Exercises RefreshRecyclerView on a real Activity under Robolectric, with a string adapter shown
 * as one-line text rows and counters for the refresh and load-more actions. The load test scrolls
 * a 20-item page to its end and checks when load-more fires and what the footer row says. It also
 * checks how dismissSwipeRefresh, showNoMore and clearing the adapter re-arm or stop load-more.
 * The refresh test pulls the SwipeRefreshLayout with hand-made touch events and checks that
 * turning refresh off keeps the spinner from starting.
 */
package net.dorlevik.etrip.view.refreshrecyclerview;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dorlevik.etrip.view.refreshrecyclerview.adapter.Action;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RefreshRecyclerViewTest {
    private RefreshRecyclerView view;
    private RecyclerAdapter<String> adapter;
    /**
     * Times the refresh action ran; it starts at zero in each test, as JUnit makes a new instance
     * per test method.
     */
    private int refreshes;
    private int loads;
    private List<String> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        view = new RefreshRecyclerView(activity);
        // Attaching the view to the activity's window lets it be laid out, so the RecyclerView
        // creates the child rows the tests tap and read.
        activity.setContentView(view);
        adapter = new RecyclerAdapter<String>(activity) {
            @Override
            public BaseViewHolder<String> onCreateBaseViewHolder(ViewGroup parent, int viewType) {
                // The platform one-line layout has a TextView as its root, which is why setData
                // can cast itemView.
                return new BaseViewHolder<String>(parent, android.R.layout.simple_list_item_1) {
                    @Override
                    public void setData(String data) {
                        ((TextView) itemView).setText(data);
                    }
                };
            }
        };
        view.setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(adapter);
        view.setRefreshAction(new Action() {
            @Override
            public void onAction() {
                refreshes++;
            }
        });
        view.setLoadMoreAction(new Action() {
            @Override
            public void onAction() {
                loads++;
            }
        });
        view.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String data) {
                clicked.add(data);
            }
        });
    }

    private void idle() {
        // Runs queued main-looper work, including posted layout passes and delayed tasks, over two
        // seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    private String footerText() {
        RecyclerView list = view.getRecyclerView();
        // The footer is the last row laid out, so callers scroll to the end before reading it.
        return ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString();
    }

    private List<String> page() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            items.add(String.valueOf(i));
        }
        return items;
    }

    private void scroll(int dy) {
        view.getRecyclerView().scrollBy(0, dy);
        idle();
    }

    @Test
    public void loadsMoreAtTheEndUntilNoMore() {
        adapter.addAll(page());
        idle();
        // Child 1 is the second row, holding "1"; the listener gets the row's data, not its
        // position.
        view.getRecyclerView().getChildAt(1).performClick();
        assertEquals(Arrays.asList("1"), clicked);
        assertEquals(0, loads);
        // Scrolling far past the end brings the footer into view and asks for the next page once.
        scroll(10000);
        assertEquals(1, loads);
        assertEquals("Loading…", footerText());
        // Asked once until the page comes, or fails.
        scroll(-100);
        scroll(100);
        assertEquals(1, loads);
        // dismissSwipeRefresh also ends the pending load, so the next return to the end asks again
        // and loads goes from 1 to 2.
        view.dismissSwipeRefresh();
        scroll(-100);
        scroll(100);
        assertEquals(2, loads);
        adapter.addAll(Arrays.asList("20"));
        // After showNoMore the footer reads "No more" and reaching the end asks for nothing.
        view.showNoMore();
        scroll(10000);
        assertEquals(2, loads);
        assertEquals("No more", footerText());
        // A new first page may load more again.
        adapter.clear();
        adapter.addAll(page());
        // Clearing and adding a fresh 20 items re-arms load-more, so loads rises to 3.
        scroll(10000);
        assertEquals(3, loads);
    }

    @Test
    public void pullingDownRefreshesUnlessTurnedOff() throws Exception {
        // The SwipeRefreshLayout is the view's first child.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) view.getChildAt(0);
        adapter.addAll(Arrays.asList("a"));
        view.showNoMore();
        idle();
        pull(swipe);
        assertTrue(swipe.isRefreshing());
        // The layout calls its listener when the spinner's animation ends, which needs drawing.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The field is private, so it must be made accessible before it can be read.
        field.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) field.get(swipe)).onRefresh();
        assertEquals(1, refreshes);
        view.dismissSwipeRefresh();
        assertFalse(swipe.isRefreshing());
        // With refresh turned off, the same pull leaves the layout not refreshing.
        view.setRefreshAble(false);
        pull(swipe);
        assertFalse(swipe.isRefreshing());
    }

    /**
     * Fakes a finger pressing at y 10, dragging down to y 800 and lifting, with event times spread
     * over 900 ms.
     */
    private void pull(View swipe) {
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        // Sixteen moves of 50 pixels each, 50 ms apart on the event clock, so the layout sees a
        // steady drag.
        for (int y = 50; y <= 800; y += 50) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        idle();
    }
}
