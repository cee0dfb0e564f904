/*
 * Checks the field editor that the personal information screen opens with a field number in the
 * dorlevik extra. The tested numbers pick these forms: 2 a trimmed single text, 7 an industry
 * list, 8 two texts for company and profession, 20 an email, 17 to 19 guardian phones. The helpers
 * open the editor, find its text boxes and press the title's right button, returning the result
 * intent only when that press finished the screen.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import net.dorlevik.etrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ElementChooseActivityTest {

    /** Opened as PersonalInformationActivity opens it for a field. */
    static ElementChooseActivity open(int field) {
        return Robolectric.buildActivity(ElementChooseActivity.class, new Intent().putExtra("dorlevik", field)).setup().get();
    }

    static EditText edit(Activity a, int id) {
        return a.findViewById(id);
    }

    static Intent sure(Activity a) {
        a.findViewById(R.id.title_right).performClick();
        // null means the input was refused and the screen stayed open.
        return a.isFinishing() ? shadowOf(a).getResultIntent() : null;
    }

    @Test
    public void eachFieldWithItsChecks() throws Exception {
        AppStand.server();
        AppStand.login("13800001112");
        ElementChooseActivity nick = open(2);
        // Field 2 starts out holding the logged-in mobile number.
        assertEquals("13800001112", edit(nick, R.id.name_choose_edit).getText().toString());
        // Blank text is refused, with the notnull toast.
        edit(nick, R.id.name_choose_edit).setText("  ");
        assertEquals(null, sure(nick));
        assertEquals(nick.getString(R.string.personal_choose_notnull), ShadowToast.getTextOfLatestToast());
        // Spaces around the text are trimmed from the result: " Tom " returns "Tom".
        edit(nick, R.id.name_choose_edit).setText(" Tom ");
        assertEquals("Tom", sure(nick).getStringExtra("dorlevik"));
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());

        ElementChooseActivity industry = open(7);
        // The list field has no confirm button; clicking a row returns at once.
        assertEquals(View.GONE, industry.findViewById(R.id.title_right).getVisibility());
        ListView industries = industry.findViewById(R.id.name_choose_listview);
        // The list holds 14 industries, and row 2 is industry_build.
        assertEquals(14, industries.getCount());
        shadowOf(industries).performItemClick(2);
        assertEquals(industry.getString(R.string.industry_build), shadowOf(industry).getResultIntent().getStringExtra("dorlevik"));

        ElementChooseActivity work = open(8);
        edit(work, R.id.name_choose_edit).setText("Acme");
        // With only the first box filled the form is refused, with the notnull_input toast.
        assertEquals(null, sure(work));
        assertEquals(work.getString(R.string.personal_choose_notnull_input), ShadowToast.getTextOfLatestToast());
        edit(work, R.id.name_choose_edit2).setText("Driver");
        Intent both = sure(work);
        assertEquals("Acme", both.getStringExtra("company"));
        assertEquals("Driver", both.getStringExtra("profession"));

        ElementChooseActivity email = open(20);
        edit(email, R.id.name_choose_edit).setText("tom@example.com");
        assertEquals("tom@example.com", sure(email).getStringExtra("dorlevik"));

        // The stand-in's customer has no guardian phones yet.
        for (int field = 17; field <= 19; field++) {
            ElementChooseActivity guardian = open(field);
            assertEquals("", edit(guardian, R.id.name_choose_edit).getText().toString());
            // Opening a guardian field does not finish the screen, even with no saved phone.
            assertFalse(guardian.isFinishing());
        }
        ElementChooseActivity guardian = open(18);
        edit(guardian, R.id.name_choose_edit).setText("13900000002");
        assertEquals("13900000002", sure(guardian).getStringExtra("dorlevik"));
        guardian = open(19);
        // Back finishes the screen without confirming.
        guardian.findViewById(R.id.title_back).performClick();
        assertTrue(guardian.isFinishing());
    }
}
