/*
 * Checks WheelRelationPicker's three linked levels: a map of first keys to maps of second keys to
 * lists of third items. Before any drag each wheel shows its first entry. Dragging a wheel to its
 * end selects its last entry, resets the lower wheels to their first entries, and reports the
 * three choices joined by spaces. Setting choices in code reports nothing, hideThird removes the
 * third wheel, and a second setDada call replaces the earlier data.
 */
package net.dorlevik.etrip.view.wheelpicker.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import net.dorlevik.etrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelRelationPickerTest {

    /**
     * Builds one second-level map with a single key and its third-level list; LinkedHashMap keeps
     * insertion order, which the wheel order in the asserts relies on.
     */
    static LinkedHashMap<String, ArrayList<String>> level(String key, String... items) {
        LinkedHashMap<String, ArrayList<String>> map = new LinkedHashMap<>();
        map.put(key, new ArrayList<>(Arrays.asList(items)));
        return map;
    }

    /** Drags the wheel up as far as it goes, slowly, and lets go. */
    static void dragToTheEnd(View wheel) {
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        // A single move 5100 pixels up, with the lift one second later at the same point, so the
        // gesture ends with no further travel.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 50, -5000, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 50, -5000, 0));
    }

    @Test
    public void showsTheLinkedLevelsAndHandsBackTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelRelationPicker picker = new WheelRelationPicker(activity);
        activity.setContentView(picker);
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> data = new LinkedHashMap<>();
        data.put("Shanghai", level("Pudong", "T1", "T2"));
        // Shanghai gets a second key, so its middle wheel shows Pudong then Hongqiao.
        data.get("Shanghai").put("Hongqiao", new ArrayList<>(Arrays.asList("T1", "T2")));
        data.put("Beijing", level("Capital", "T3", "T2"));
        picker.setDada(data);
        final List<String> chosen = new ArrayList<>();
        picker.setOnPickerSelectedListener(new WheelRelationPicker.OnPickerSelectedListener() {
            @Override
            public void onPickerSelected(WheelRelationPicker p, String selectedData) {
                chosen.add(selectedData);
            }
        });
        assertEquals("Shanghai Pudong T1", picker.getFirst() + " " + picker.getSecond() + " " + picker.getThird());
        // Beijing is the last first key, so this selects it and the lower wheels go back to
        // Capital and T3; the listener fires once.
        dragToTheEnd(picker.findViewById(R.id.wheel_picker_first));
        assertEquals(Arrays.asList("Beijing Capital T3"), chosen);
        picker.setSelectedFirst("Shanghai");
        picker.setSelectedSecond("Hongqiao");
        // After the choices are moved to Shanghai and Hongqiao in code, without any report,
        // dragging the third wheel to its end picks T2 and reports the full choice.
        dragToTheEnd(picker.findViewById(R.id.wheel_picker_third));
        assertEquals(Arrays.asList("Beijing Capital T3", "Shanghai Hongqiao T2"), chosen);
        picker.hideThird();
        // findViewById also finds hidden views, so a null here shows the third wheel was taken out
        // of the view tree.
        assertNull(picker.findViewById(R.id.wheel_picker_third));
    }

    @Test
    public void newDataReplacesTheEarlierKeys() {
        WheelRelationPicker picker = new WheelRelationPicker(Robolectric.buildActivity(Activity.class).setup().get());
        LinkedHashMap<String, LinkedHashMap<String, ArrayList<String>>> data = new LinkedHashMap<>();
        data.put("Shanghai", level("Pudong", "T1"));
        picker.setDada(data);
        data.clear();
        data.put("Beijing", level("Capital", "T3"));
        picker.setDada(data);
        // Shanghai no longer shows first, so the second call replaced the earlier data rather than
        // adding to it.
        assertEquals("Beijing Capital T3", picker.getFirst() + " " + picker.getSecond() + " " + picker.getThird());
    }
}
