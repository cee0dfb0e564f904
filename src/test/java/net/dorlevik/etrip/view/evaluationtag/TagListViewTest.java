/*
 * Checks that TagListView shows one CheckBox per Tag, in list order with the tag's title as its
 * text. Each tap flips the box and that Tag's checked flag and hands both to the listener.
 */
package net.dorlevik.etrip.view.evaluationtag;

import android.app.Application;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TagListViewTest {

    @Test
    public void tapsCheckAndUncheckTags() {
        TagListView view = new TagListView(RuntimeEnvironment.getApplication());
        List<Tag> tags = new ArrayList<>();
        for (String title : Arrays.asList("clean", "polite", "fast")) {
            Tag tag = new Tag();
            tag.setTitle(title);
            tags.add(tag);
        }
        view.setTags(tags, true);
        final List<String> checked = new ArrayList<>();
        view.setOnTagCheckedChangedListener(new TagListView.OnTagCheckedChangedListener() {
            @Override
            public void onTagCheckedChanged(CheckBox box, Tag tag) {
                if (box.isChecked()) {
                    checked.add(tag.getTitle());
                } else {
                    checked.remove(tag.getTitle());
                }
            }
        });
        view.getChildAt(2).performClick();
        view.getChildAt(0).performClick();
        view.getChildAt(1).performClick();
        // The second tap on clean unchecks it, so the listener adds then removes it and only fast
        // and polite remain, in tap order.
        view.getChildAt(0).performClick();
        assertEquals(Arrays.asList("fast", "polite"), checked);
        // The Tag objects in the caller's list are the ones updated: fast at index 2 stays
        // checked, clean at index 0 ends unchecked.
        assertTrue(tags.get(2).isChecked());
        assertFalse(tags.get(0).isChecked());
        assertEquals("polite", ((CheckBox) view.getChildAt(1)).getText().toString());
    }
}
