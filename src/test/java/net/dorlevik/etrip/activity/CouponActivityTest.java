/*
 * Tests the coupon screen in its two modes and one adapter row. Browsing mode lists unexpired
 * coupons, and expired ones on the second tab; choosing mode, entered with for_use and a coupons
 * list, shows only the passed coupons and returns the clicked one, or none through the title's
 * right button. list and row are shared with other tests; row builds an adapter on a bare Activity
 * so a view holder can be tested without its screen.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.adapter.CouponAdapterV2;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.view.refreshrecyclerview.RefreshRecyclerView;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.BaseViewHolder;
import net.dorlevik.etrip.view.refreshrecyclerview.adapter.RecyclerAdapter;
import net.dorlevik.etrip.vo.CouponInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

    /**
     * The screen's list sits inside a RefreshRecyclerView; this returns the inner RecyclerView.
     */
    static RecyclerView list(Activity a) {
        return ((RefreshRecyclerView) a.findViewById(R.id.recycler_view)).getRecyclerView();
    }

    /** A row of the adapter's list, the adapter made on a plain screen. */
    static <T> BaseViewHolder<T> row(Function<Activity, RecyclerAdapter<T>> adapter) {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // Asks the adapter for a holder of view type 0, with a throwaway FrameLayout as its
        // parent.
        return adapter.apply(a).onCreateViewHolder(new FrameLayout(a), 0);
    }

    @Test
    public void unexpiredAndExpiredTabs() throws Exception {
        AppStand.server();
        AppStand.login("13800001108");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        final RecyclerAdapter adapter = (RecyclerAdapter) list(coupons).getAdapter();
        // Coupons load after the screen is built, so the test polls until both unexpired coupons
        // are in the adapter.
        AppStand.waitFor(() -> adapter.getDataCount() == 2);
        assertEquals(2, adapter.getDataCount());
        // In browsing mode the title's right button is hidden.
        assertEquals(View.GONE, coupons.findViewById(R.id.title_right).getVisibility());
        ((TabLayout) coupons.findViewById(R.id.tab_switch)).getTabAt(1).select();
        AppStand.waitFor(() -> adapter.getDataCount() == 1);
        assertEquals(1, adapter.getDataCount());
        assertEquals(coupons.getString(R.string.coupon_expired),
                ((TextView) list(coupons).getChildAt(0).findViewById(R.id.coupon_state)).getText().toString());
        // Child 1 is the footer row showing the refresh_no_more text after the only coupon.
        assertEquals(coupons.getString(R.string.refresh_no_more),
                ((TextView) list(coupons).getChildAt(1)).getText().toString());
    }

    /** Started as OrderActivity's use_coupon starts it, with the coupons it may use. */
    @Test
    public void choosesACouponOrNoneForThePayment() throws Exception {
        AppStand.server();
        AppStand.login("13800001109");
        // Fetches the usable coupons to pass in; at least two are needed, since usable.get(1) is
        // read below.
        List<CouponInfo> usable = AppStand.await(ApiRequest.getInstance().getCoupons(1, 10, 1)).getCoupons();
        // Copied into an ArrayList, which is Serializable, so the list can go in an extra.
        Intent intent = new Intent().putExtra("for_use", true).putExtra("coupons", new ArrayList<>(usable));
        CouponActivity choose = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        assertEquals(choose.getString(R.string.coupon_choose_top), ((TextView) choose.findViewById(R.id.title_top)).getText().toString());
        assertEquals(View.GONE, choose.findViewById(R.id.tab_switch).getVisibility());
        // Only the two passed coupons are listed and the tabs are hidden.
        assertEquals(2, ((RecyclerAdapter) list(choose).getAdapter()).getDataCount());
        // Clicking the second row sets RESULT_OK and returns that coupon under the coupon extra.
        list(choose).getChildAt(1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertEquals(usable.get(1).getCouponNumber(),
                ((CouponInfo) shadowOf(choose).getResultIntent().getSerializableExtra("coupon")).getCouponNumber());

        // A second screen from the same intent: its right title button returns RESULT_OK with no
        // coupon extra, meaning no coupon chosen.
        CouponActivity none = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        none.findViewById(R.id.title_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertFalse(shadowOf(none).getResultIntent().hasExtra("coupon"));

        // Ten coupons passed: the end of the list fetches none from the server.
        ArrayList<CouponInfo> ten = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            // i % 2 alternates the two usable coupons, giving entries 0, 1, 0, 1 and so on up to
            // ten.
            ten.add(usable.get(i % 2));
        }
        // putExtra replaces the coupons extra on the same intent object, so this screen gets the
        // ten.
        RecyclerView many = list(Robolectric.buildActivity(CouponActivity.class, intent.putExtra("coupons", ten)).setup().get());
        // Scrolls far past the end so the last child is the footer.
        many.scrollBy(0, 100000);
        assertEquals(choose.getString(R.string.refresh_no_more), ((TextView) many.getChildAt(many.getChildCount() - 1)).getText().toString());
    }

    /** A row shown again for a coupon of state 3 keeps no state text of the coupon it showed before. */
    @Test
    public void aReusedRowKeepsNoOtherCouponsState() {
        // One holder bound twice, first to a state 2 coupon and then to state 3, as a reused row
        // is.
        BaseViewHolder<CouponInfo> row = row(CouponAdapterV2::new);
        CouponInfo coupon = new CouponInfo();
        coupon.setState(2);
        row.setData(coupon);
        coupon.setState(3);
        row.setData(coupon);
        // State 3 must leave coupon_state empty, not keep the text state 2 put there.
        assertEquals("", ((TextView) row.findViewById(R.id.coupon_state)).getText().toString());
    }
}
