/*
 * Checks what the app does when the server refuses a token. A logged-in passenger's stored token
 * is overwritten, and a confirm on the change-mobile screen sends a request that fails. The
 * positive button of the dialog that follows must wipe the stored passenger, the token and the
 * customer info, and start the login screen. The server and the login come from AppStand, and the
 * test waits on that dialog before clicking.
 */
package net.dorlevik.etrip.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;

import java.util.concurrent.Callable;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.activity.AppStand;
import net.dorlevik.etrip.activity.ChangeMobileActivity;
import net.dorlevik.etrip.activity.LoginActivity;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiCallBackTest {

    @Test
    public void anInvalidTokenAsksToLogInAgain() throws Exception {
        AppStand.server();
        AppStand.login("13800000091");
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the request sent by the confirm click already carries the
        // overwritten token.
        app.getSharedPreferences("cookie", Context.MODE_PRIVATE).edit().putString("token", "ended").commit();
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class).setup().get();
        ((EditText) change.findViewById(R.id.changemobile_authcode_edit)).setText("123456");
        change.findViewById(R.id.changemobile_confirm).performClick();
        // The reply is handled asynchronously, so the check repeats through AppStand.waitFor until
        // the latest dialog holds the positive button; clicking any earlier would find no such
        // view.
        AppStand.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos) != null;
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_pos).performClick();
        assertNull(DbManager.getInstance().getPassengerInfo());
        // Reading with a null default shows the token key was removed, not merely set to an empty
        // value.
        assertNull(app.getSharedPreferences("cookie", Context.MODE_PRIVATE).getString("token", null));
        assertNull(PassengerConst.customerInfo);
        // getNextStartedActivity returns the intent the app started, so its component names the
        // screen that opened after the click.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .getComponent().getClassName());
    }
}
