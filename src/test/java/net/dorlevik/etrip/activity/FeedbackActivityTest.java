/*
 * Checks the order of the feedback form's checks: empty content is refused first, then a missing
 * type, and once both are given the form is sent and the screen finishes. The type is picked on
 * the first column of the options picker.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import net.dorlevik.etrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void needsContentAndTypeThenSends() throws Exception {
        AppStand.server();
        AppStand.login("13800001104");
        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback.findViewById(R.id.confirm).performClick();
        assertEquals(feedback.getString(R.string.feedback_empty_content), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.content)).setText("  I left my umbrella in the car  ");
        feedback.findViewById(R.id.confirm).performClick();
        // Content with text around spaces passes the content check, so the type check fails next.
        assertEquals(feedback.getString(R.string.feedback_type), ShadowToast.getTextOfLatestToast());

        feedback.findViewById(R.id.feedback_type).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) picker.findViewById(R.id.optionspicker)).getChildAt(0)).setValue(2);
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals(feedback.getString(R.string.feedback_type_lost), ((TextView) feedback.findViewById(R.id.feedback_type)).getText().toString());
        feedback.findViewById(R.id.confirm).performClick();
        // The screen does not finish during the click; the test then polls until it does and
        // checks the success toast.
        assertFalse(feedback.isFinishing());
        AppStand.waitFor(feedback::isFinishing);
        assertTrue(feedback.isFinishing());
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }
}
