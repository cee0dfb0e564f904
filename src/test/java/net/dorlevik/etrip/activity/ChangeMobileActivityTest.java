/*
 * Checks changing the account's mobile number from the personal information screen through a
 * verification code. The info screen starts ChangeMobileActivity for a result; a too short number
 * is refused, and a valid one makes the server issue a code, which the test reads from the server
 * and types in. After confirming, the test waits for the screen to finish, checks the stored
 * passenger info, hands the result back to the info screen by hand and checks that it and
 * PassengerConst show the new number.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.AppServiceServer;

@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {

    @Test
    public void theVerifiedNewNumberIsShownAndStored() throws Exception {
        final AppServiceServer server = AppStand.server();
        AppStand.login("13800000061");
        PersonalInformationActivity info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        info.findViewById(R.id.personal_infor_phone_layout).performClick();
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, started).setup().get();
        EditText number = (EditText) change.findViewById(R.id.changemobile_phone_new);
        // A four-digit number fails the check before any code is requested, and the toast says so.
        number.setText("1380");
        change.findViewById(R.id.changemobile_code_get).performClick();
        assertEquals(change.getString(R.string.change_mobile_new_fail), ShadowToast.getTextOfLatestToast());
        final String mobile = "13800000062";
        number.setText(mobile);
        change.findViewById(R.id.changemobile_code_get).performClick();
        // Polls until the server has issued a code for this number, since the request's reply is
        // not awaited by the click.
        AppStand.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.codeOf(mobile) != null;
            }
        });
        ((EditText) change.findViewById(R.id.changemobile_authcode_edit)).setText(server.codeOf(mobile));
        change.findViewById(R.id.changemobile_confirm).performClick();
        // Captured by the anonymous Callable below.
        final ChangeMobileActivity screen = change;
        AppStand.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isFinishing();
            }
        });
        // After a successful change the get-code button stays disabled.
        assertFalse(change.findViewById(R.id.changemobile_code_get).isEnabled());
        assertEquals(change.getString(R.string.tip_verify_mobile_succ), ShadowToast.getTextOfLatestToast());
        assertEquals(mobile, DbManager.getInstance().getPassengerInfo().mobile);
        // Robolectric does not pass results between activities built separately, so the change
        // screen's result code and intent are given to the info screen by hand.
        shadowOf(info).receiveResult(started, shadowOf(change).getResultCode(), shadowOf(change).getResultIntent());
        assertEquals(mobile, ((TextView) info.findViewById(R.id.personal_infor_phone)).getText().toString());
        assertEquals(mobile, PassengerConst.mobile);
    }
}
