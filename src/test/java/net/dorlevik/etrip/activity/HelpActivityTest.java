/*
 * Checks that the help screen loads the raw helpme text into its web view and finishes on back.
 * The expected text is the raw resource's lines joined without line breaks.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.dorlevik.etrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void showsTheHelpText() throws Exception {
        AppStand.server();
        AppStand.login("13800001102");
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        StringBuilder text = new StringBuilder();
        BufferedReader in = new BufferedReader(new InputStreamReader(help.getResources().openRawResource(R.raw.helpme), "UTF-8"));
        // readLine drops line ends, so the lines are joined with nothing between them, e.g. "a\nb"
        // becomes "ab".
        for (String line; (line = in.readLine()) != null; ) {
            text.append(line);
        }
        assertTrue(text.toString().contains("Booking a ride"));
        // What the web view shows: the data decoded as a data: url is.
        assertEquals(text.toString(), Uri.decode(shadowOf((WebView) help.findViewById(R.id.help_info)).getLastLoadData().data));
        help.findViewById(R.id.title_back).performClick();
        assertTrue(help.isFinishing());
    }
}
