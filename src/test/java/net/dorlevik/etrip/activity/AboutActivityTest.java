/*
 * Drives the About screen through Robolectric against the local server: it checks the version
 * label, the three web rows, the phone call and both outcomes of the update check.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.utils.CommonTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void versionPagesCallAndUpdateCheck() throws Exception {
        // The server must be running and the app pointed at it before login, since login reads the
        // server's code for the mobile.
        AppStand.server();
        AppStand.login("13800001101");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("Version " + CommonTools.getClientVersion(about),
                ((TextView) about.findViewById(R.id.about_version)).getText().toString());
        int[] rows = {R.id.about_web, R.id.privacy, R.id.agreement};
        String[] urls = {about.getString(R.string.about_web_info_full), "file:///android_asset/privacy.html",
                "file:///android_asset/agreement.html"};
        // Each row must open WebViewActivity with its own address and with its label passed on as
        // the title.
        for (int i = 0; i < rows.length; i++) {
            about.findViewById(rows[i]).performClick();
            Intent page = shadowOf(about).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(urls[i], page.getStringExtra("url"));
            assertEquals(((TextView) about.findViewById(rows[i])).getText().toString(), page.getExtras().get("title").toString());
        }
        // ACTION_CALL needs this permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        about.findViewById(R.id.about_phone).performClick();
        // next waits up to 5 s for the started screen and returns null if none starts.
        Intent call = AppStand.next(about);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + ((TextView) about.findViewById(R.id.about_phone)).getText(), call.getDataString());

        // The stand-in's version is 1, the app's too.
        about.findViewById(R.id.about_update).performClick();
        // The update check answers on the IO thread, so the test idles the main looper until a
        // toast appears.
        AppStand.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(about.getString(R.string.about_tip), ShadowToast.getTextOfLatestToast());
        // Lowering the installed versionCode to 0 leaves it below the server's 1, so the second
        // check offers an update dialog instead of a toast.
        shadowOf(about.getPackageManager()).getInternalMutablePackageInfo(about.getPackageName()).versionCode = 0;
        about.findViewById(R.id.about_update).performClick();
        AppStand.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null);
        // Pressing the dialog's positive button should start a view intent for the download
        // address.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1:48080/AppService/etrip.apk", download.getDataString());
    }
}
