/*
 * Checks MyRatingBar's star taps: tapping the child at index i selects i + 1 stars and tells the
 * listener. Once editing is turned off, taps change nothing and report nothing.
 */
package net.dorlevik.etrip.view;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyRatingBarTest {

    @Test
    public void tappingAStarSelectsUpToItUnlessLocked() {
        MyRatingBar bar = new MyRatingBar(RuntimeEnvironment.getApplication());
        final List<Integer> changes = new ArrayList<>();
        bar.setOnRatingChangeListener(new MyRatingBar.OnRatingChangeListener() {
            @Override
            public void onChange(int countSelected) {
                changes.add(countSelected);
            }
        });
        assertEquals(0, bar.getCountSelected());
        // Index 3 selects four stars, then index 1 drops back to two, so a tap sets the count
        // rather than adding to it.
        bar.getChildAt(3).performClick();
        bar.getChildAt(1).performClick();
        assertEquals(2, bar.getCountSelected());
        bar.setCanEdit(false);
        bar.getChildAt(4).performClick();
        assertEquals(2, bar.getCountSelected());
        // The locked tap on index 4 sent no change.
        assertEquals(Arrays.asList(4, 2), changes);
    }
}
