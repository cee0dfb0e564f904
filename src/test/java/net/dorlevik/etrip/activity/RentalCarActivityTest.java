/*
 * Drives the car rental screen with the extras the home screen's rental panel passes: take and
 * return Origin values and Calendar times. It checks the header text, picks one of six cars and
 * checks the confirm page's rent, total, insurance and overall cost. Back returns to the car list,
 * and confirming another car toasts success, sets RESULT_OK and finishes the screen.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.vo.Origin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RentalCarActivityTest {

    /** The text of the view, on the confirm page where the car rows have the same ids. */
    static String text(Activity a, int id) {
        // Ids found on the confirm page are read there; any other id falls back to the whole
        // window, where a car row with the same id could otherwise match first.
        View page = a.findViewById(R.id.view_confirm);
        return ((TextView) (page.findViewById(id) != null ? page : a.getWindow().getDecorView()).findViewById(id)).getText().toString();
    }

    /** Started with what the home screen's rental panel holds: the two places and times. */
    @Test
    public void picksACarShowsItsCostAndConfirms() throws Exception {
        AppStand.server();
        AppStand.login("13800001111");
        Origin take = new Origin(), back = new Origin();
        take.setAddress("People's Square");
        back.setAddress("Xujiahui");
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        // Calendar.set keeps the current milliseconds; only minutes are shown, so they do not
        // matter.
        from.set(2030, Calendar.MAY, 1, 8, 0, 0);
        to.set(2030, Calendar.MAY, 3, 13, 0, 0);
        Intent intent = new Intent().putExtra("take_address", take).putExtra("return_address", back)
                .putExtra("take_time", from).putExtra("return_time", to);
        RentalCarActivity rental = Robolectric.buildActivity(RentalCarActivity.class, intent).setup().get();
        // Labels and values are joined by a newline in one TextView.
        assertEquals("取车\nPeople's Square", text(rental, R.id.take_address));
        assertEquals("取 05/01 08:00\n还 05/03 13:00", text(rental, R.id.rental_time));
        ListView cars = rental.findViewById(R.id.car_list);
        assertEquals(6, cars.getCount());
        shadowOf(cars).performItemClick(1);
        assertEquals(View.VISIBLE, rental.findViewById(R.id.view_confirm).getVisibility());
        // Car index 1 rents at 172 a day.
        assertEquals("172", text(rental, R.id.car_rent));
        // 2 days 5 hours: 172 x (2 + 5/24) = 379, insurance for 3 started days, service 20.
        assertEquals("379", text(rental, R.id.car_rent_total));
        assertEquals("150", text(rental, R.id.car_insurance));
        // 379 rent + 150 insurance (3 days × 50) + 20 service = 549.
        assertEquals("549", text(rental, R.id.total_cost));
        rental.findViewById(R.id.title_back).performClick();
        // Back from the confirm page returns to the car list instead of finishing.
        assertEquals(View.VISIBLE, rental.findViewById(R.id.view_select_car).getVisibility());
        shadowOf(cars).performItemClick(0);
        // Car index 0 also carries the 20 service fee.
        assertEquals("20", text(rental, R.id.service_fee));
        rental.findViewById(R.id.rental_confirm).performClick();
        assertEquals(rental.getString(R.string.order_submit_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(rental).getResultCode());
        assertTrue(rental.isFinishing());
    }
}
