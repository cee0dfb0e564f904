/*
 * Checks GuideDialog in both modes. With page info set, tapping the image starts WebViewActivity
 * with content_type 2 and the given title and url, and closes the dialog. With no page info, the
 * tap starts nothing and leaves the dialog open, while the close button closes it.
 */
package net.dorlevik.etrip.view.wheelpicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GuideDialogTest {

    @Test
    public void imageOpensItsPageOrTheDialogCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new GuideDialog(activity).builder().setGuideImage(R.drawable.bg_1)
                .setGuidePageInfo("Guide", "file:///android_asset/agreement.html").show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.guide_img).performClick();
        // Robolectric records started activities instead of launching them; this takes the first
        // one recorded and removes it from the queue.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(2, page.getIntExtra("content_type", 0));
        assertEquals("Guide", page.getStringExtra("title"));
        assertEquals("file:///android_asset/agreement.html", page.getStringExtra("url"));
        assertFalse(dialog.isShowing());

        // With no page the image does nothing; the close button closes.
        new GuideDialog(activity).builder().setGuideImage(R.drawable.bg_2).show();
        // getLatestDialog now gives the second dialog, replacing the first reference.
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.guide_img).performClick();
        // Null means nothing was started after the first intent was taken.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_guide).performClick();
        assertFalse(dialog.isShowing());
    }
}
