/*
 * Checks that the web view screen shows its title and loads its URL whether the title extra is a
 * plain String or a SpannedString. For each title an intent is built, Robolectric runs the
 * activity through its full lifecycle, and the title text view and the web view's last loaded URL
 * are read back.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.SpannedString;
import android.webkit.WebView;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.vo.CustomerInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void showsATitleGivenAsStringOrTextAndLoadsTheUrl() {
        // Set before any activity starts and cleared in the finally block, so other tests in the
        // same run never see this customer info.
        PassengerConst.customerInfo = new CustomerInfo();
        try {
            // Comparing toString() of each title lets one assertion cover both the String and the
            // styled CharSequence path.
            for (CharSequence title : new CharSequence[]{"Website", new SpannedString("Privacy")}) {
                Intent intent = new Intent().putExtra("content_type", 1).putExtra("title", title)
                        .putExtra("url", "file:///android_asset/privacy.html");
                WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
                assertEquals(title.toString(), ((TextView) activity.findViewById(R.id.title_top)).getText().toString());
                assertEquals("file:///android_asset/privacy.html",
                        shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
            }
        } finally {
            PassengerConst.customerInfo = null;
        }
    }
}
