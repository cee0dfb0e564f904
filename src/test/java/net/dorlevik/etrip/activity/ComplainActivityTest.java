/*
 * Checks that the complaint screen, opened after a login, shows its title and finishes when the
 * back button in its title bar is clicked.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import net.dorlevik.etrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComplainActivityTest {

    @Test
    public void showsItsTitleAndGoesBack() throws Exception {
        AppStand.server();
        AppStand.login("13800001103");
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        assertEquals(complain.getString(R.string.complaint_title), ((TextView) complain.findViewById(R.id.title_top)).getText().toString());
        // isFinishing turns true once finish has been called, though Robolectric does not destroy
        // the activity.
        complain.findViewById(R.id.title_back).performClick();
        assertTrue(complain.isFinishing());
    }
}
