/*
 * Checks that picking a country on the list the login screen opens sets the login's area code. The
 * list is measured and laid out by hand so its RecyclerView binds rows, the Canada row is found by
 * its name text and clicked, and the list's result is handed back to the login screen.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.dorlevik.etrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountryListActivityTest {

    @Test
    public void aPickedCountryGivesTheLoginItsAreaCode() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.area_code).performClick();
        Intent intent = shadowOf(login).getNextStartedActivityForResult().intent;
        CountryListActivity list = Robolectric.buildActivity(CountryListActivity.class, intent).setup().get();
        RecyclerView rows = (RecyclerView) ((ViewGroup) list.findViewById(R.id.country_list)).getChildAt(0);
        // Without a measure and layout pass the RecyclerView makes no child rows; the tall 4000
        // pixel layout binds many, and if Canada is not among them canada stays null and the click
        // below throws.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        View canada = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.tv_country_name);
            if (name != null && "Canada".contentEquals(name.getText())) {
                canada = rows.getChildAt(i);
            }
        }
        // More than 20 items shows the adapter holds the full list, not only the rows bound on
        // screen.
        assertTrue(rows.getAdapter().getItemCount() > 20);
        canada.performClick();
        assertTrue(list.isFinishing());
        // The result is passed from list to login by hand, as Robolectric does not deliver it.
        shadowOf(login).receiveResult(intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals("+1", ((TextView) login.findViewById(R.id.area_code)).getText().toString());
    }
}
