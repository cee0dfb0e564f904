/*
 * Checks that changing language and theme in settings rebuilds the settings screen at once, and,
 * through the result it returns, the home screen that opened it. Settings is started for result
 * with INTENT_LANGUAGE so the home screen's result handling runs. The language picker is set to
 * option 1 and the title turns Chinese; theme item 2 gives a black title bar and RESULT_OK.
 * Feeding that result to the home screen rebuilds it, so homes.get() returns a new instance with
 * Chinese text and colorPrimary equal to the black.
 */
package net.dorlevik.etrip.activity;

import static net.dorlevik.etrip.activity.HomepageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import net.dorlevik.etrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void languageAndThemeRebuildTheScreenAndTheHomeScreen() throws Exception {
        AppStand.server();
        AppStand.login("13800001114");
        ActivityController<HomepageActivity> homes = Robolectric.buildActivity(HomepageActivity.class).setup();
        HomepageActivity home = homes.get();
        assertEquals("Messages", text(home, R.id.message));
        // As the drawer's settings item opens it.
        home.startActivityForResult(new Intent(home, SettingActivity.class), BaseActivity.INTENT_LANGUAGE);
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The controller is kept because a rebuild swaps the activity; settings.get() then returns
        // the new instance.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class, opened).setup();
        assertEquals("Settings", text(settings.get(), R.id.title_top));
        settings.get().findViewById(R.id.language).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) picker.findViewById(R.id.optionspicker)).getChildAt(0)).setValue(1);
        picker.findViewById(R.id.tv_finish).performClick();
        // Idling runs the queued rebuild before the title is read again.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置", text(settings.get(), R.id.title_top));

        settings.get().findViewById(R.id.theme).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SettingActivity rebuilt = settings.get();
        int black = ContextCompat.getColor(rebuilt, R.color.bt_black);
        assertEquals(black, ((ColorDrawable) rebuilt.findViewById(R.id.title).getBackground()).getColor());
        assertEquals(Activity.RESULT_OK, shadowOf(rebuilt).getResultCode());
        rebuilt.findViewById(R.id.title_back).performClick();

        // The rebuilt screen's result goes back to the home screen against the intent it started.
        shadowOf(home).receiveResult(opened, shadowOf(rebuilt).getResultCode(), shadowOf(rebuilt).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // A new instance proves the home screen was rebuilt, not just updated in place.
        assertNotSame(home, homes.get());
        assertEquals("消息", text(homes.get(), R.id.message));
        TypedValue primary = new TypedValue();
        // With resolveRefs true, the attribute resolves to the color value itself, which is
        // compared with the black.
        homes.get().getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(black, primary.data);
    }
}
