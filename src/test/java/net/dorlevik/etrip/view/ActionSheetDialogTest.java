/*
 * Drives an ActionSheetDialog under Robolectric with three items, the last having an icon and
 * empty text. A tap on an item row must report its position counted from one, and with
 * auto-dismiss on it closes the dialog. The test looks up the item rows once, after the first
 * show, and taps those same rows after each later show.
 */
package net.dorlevik.etrip.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.dorlevik.etrip.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActionSheetDialogTest {

    @Test
    public void itemsAreNumberedFromOne() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<Integer> picked = new ArrayList<>();
        ActionSheetDialog.OnSheetItemClickListener listener = new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                picked.add(which);
            }
        };
        ActionSheetDialog sheet = new ActionSheetDialog(activity).builder().isAutoDismiss(true);
        sheet.addSheetItem("http", ActionSheetDialog.SheetItemColor.BLACK, listener);
        sheet.addSheetItem("https", ActionSheetDialog.SheetItemColor.PRIMARY, listener);
        // Empty text with an icon still makes a row, as the count of three below shows.
        sheet.addSheetItem("", ActionSheetDialog.SheetItemColor.GREEN, listener, R.drawable.rating_star_on);
        sheet.show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup items = (ViewGroup) dialog.findViewById(R.id.lLayout_content);
        assertEquals(3, items.getChildCount());
        // Row index 1 is the second item, so the listener gets 2, and auto-dismiss closes the
        // dialog on that tap.
        items.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
        sheet.show();
        items.getChildAt(0).performClick();
        sheet.show();
        items.getChildAt(2).performClick();
        // Taps on rows 1, 0 and 2 give 2, 1 and 3, each index plus one, in tap order.
        assertEquals(Arrays.asList(2, 1, 3), picked);
    }
}
