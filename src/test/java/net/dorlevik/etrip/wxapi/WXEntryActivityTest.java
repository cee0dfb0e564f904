/*
 * Checks that WXEntryActivity finishes as soon as it is set up and passes an activity result on to
 * the share SDK. The test sees that hand-off as the first log line under the UMShareAPI tag.
 */
package net.dorlevik.etrip.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void handsItsResultToTheShareSdk() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        assertTrue(entry.isFinishing());
        Intent asked = new Intent("com.tencent.mm.share");
        entry.startActivityForResult(asked, 32973);
        Intent answer = new Intent().putExtra("_wxapi_baseresp_errcode", 0);
        shadowOf(entry).receiveResult(asked, Activity.RESULT_OK, answer);
        // -1 is Activity.RESULT_OK, and the logged text ends with the result Intent's toString.
        assertEquals("onActivityResult 32973 -1 " + answer, ShadowLog.getLogsForTag("UMShareAPI").get(0).msg);
    }
}
