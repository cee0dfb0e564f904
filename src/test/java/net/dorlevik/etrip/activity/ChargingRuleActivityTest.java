/*
 * Checks that the charging rule screen shows the rules of the car type picked from a wheel. Fee
 * strategies are fetched from the server and stored in OrderManager before the screen is built. At
 * first the first name of carTypeList is shown with a 14.0 fee; the wheel offers only the first
 * three names, and picking the third shows a 25.0 fee.
 */
package net.dorlevik.etrip.activity;

import static net.dorlevik.etrip.activity.HomepageActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.http.ApiRequest;
import net.dorlevik.etrip.service.OrderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ChargingRuleActivityTest {

    @Test
    public void rulesOfEachCarType() throws Exception {
        AppStand.server();
        AppStand.login("13800001110");
        // As the login does; the stand-in has types 1, 2, 3 and 13 (a rental, not offered here).
        OrderManager.getInstance().setFeeStrategies(AppStand.await(ApiRequest.getInstance().getFeeStrategies()).getFeeStrategies());
        ChargingRuleActivity rules = Robolectric.buildActivity(ChargingRuleActivity.class).setup().get();
        String[] types = rules.getResources().getStringArray(R.array.carTypeList);
        assertEquals(types[0], text(rules, R.id.car_type));
        // The whole rule text is the assertion message, so a failure shows what was rendered.
        assertTrue(text(rules, R.id.rule_content), text(rules, R.id.rule_content).contains(")14.0元"));
        rules.findViewById(R.id.car_type).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheel is the first child of the picker's options view.
        NumberPicker wheel = (NumberPicker) ((ViewGroup) picker.findViewById(R.id.optionspicker)).getChildAt(0);
        assertArrayEquals(new String[]{types[0], types[1], types[2]}, wheel.getDisplayedValues());
        // Value 2 is the third entry, types[2]; tv_finish applies it to the screen.
        wheel.setValue(2);
        picker.findViewById(R.id.tv_finish).performClick();
        assertEquals(types[2], text(rules, R.id.car_type));
        assertTrue(text(rules, R.id.rule_content), text(rules, R.id.rule_content).contains(")25.0元"));
    }
}
