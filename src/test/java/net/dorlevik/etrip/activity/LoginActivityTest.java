/*
 * Drives LoginActivity under Robolectric against the stub server that AppStand.server() starts,
 * covering SMS login, the order of input checks, and WeChat login that binds a mobile once. Each
 * test starts the server, builds a fresh activity and stores it in login, which every helper
 * reads, so helpers may run only after that assignment. The helpers type into fields, click a view
 * and return the latest toast, accept the agreement dialog, and fetch the code the server issued
 * for a mobile.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.concurrent.Callable;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.PassengerConst;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.host.StartApp;
import stub.server.AppServiceServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Set by each test before any helper runs; every helper looks its views up here.
     */
    private LoginActivity login;

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast of the whole run, so if the click shows no toast the text of an
     * earlier one comes back.
     */
    private String toastOf(int id) {
        login.findViewById(id).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Ticking the box opens a dialog and only its positive button leaves the box ticked; the
     * second test shows the negative one leaving it clear.
     */
    private void acceptAgreement() {
        login.findViewById(R.id.read_agreement).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
    }

    /**
     * The code request runs asynchronously, so this clicks the given get-code button and polls the
     * server until it holds a code for that mobile before returning it.
     */
    private String codeFor(final AppServiceServer server, final String mobile, int button) throws Exception {
        login.findViewById(button).performClick();
        AppStand.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.codeOf(mobile) != null;
            }
        });
        return server.codeOf(mobile);
    }

    @Test
    public void smsLoginOpensHomeAndTheNextStartLogsInByItself() throws Exception {
        // The server comes first so that the activity built next talks to it.
        AppServiceServer server = AppStand.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        acceptAgreement();
        String mobile = "13800000011";
        type(R.id.register_phone_edit, mobile);
        Button get = (Button) login.findViewById(R.id.register_code_get);
        type(R.id.register_authcode_edit, codeFor(server, mobile, R.id.register_code_get));
        // The condition never holds, so this only lets queued work and the countdown run before
        // the button state is checked.
        AppStand.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return false;
            }
        });
        assertFalse(get.isEnabled());
        // While counting down the button shows the remaining seconds, for example "59", which must
        // parse as an int below 60.
        assertTrue(Integer.parseInt(get.getText().toString()) < 60);
        login.findViewById(R.id.register_confirm).performClick();
        assertEquals(HomepageActivity.class.getName(), AppStand.next(login).getComponent().getClassName());
        assertEquals(login.getString(R.string.tip_login_succ), ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // A second app start on the same server port lands on HomepageActivity, which shows the
        // saved login skipping the login screen.
        assertEquals(HomepageActivity.class, StartApp.start(server.getPort()).getClass());
    }

    @Test
    public void loginChecksAgreementPhoneAndCode() throws Exception {
        AppStand.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        CheckBox box = (CheckBox) login.findViewById(R.id.read_agreement);
        box.performClick();
        // Declining the agreement leaves the box clear, so confirm stops at the agreement tip.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        assertFalse(box.isChecked());
        assertEquals(login.getString(R.string.agreement_tips), toastOf(R.id.register_confirm));
        acceptAgreement();
        // The checks run in order: agreement, empty phone, malformed phone, missing code; "138"
        // also keeps the get-code button disabled, while 11 digits enable it.
        assertEquals(login.getString(R.string.register_phone_null), toastOf(R.id.register_confirm));
        type(R.id.register_phone_edit, "138");
        assertFalse(login.findViewById(R.id.register_code_get).isEnabled());
        assertEquals(login.getString(R.string.register_phone_error), toastOf(R.id.register_confirm));
        type(R.id.register_phone_edit, "13800000012");
        assertTrue(login.findViewById(R.id.register_code_get).isEnabled());
        assertEquals(login.getString(R.string.register_code_null), toastOf(R.id.register_confirm));
    }

    @Test
    public void weixinLoginBindsAMobileOnce() throws Exception {
        AppServiceServer server = AppStand.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        acceptAgreement();
        login.findViewById(R.id.weixin_login).performClick();
        final View bind = login.findViewById(R.id.bind_mobile_view);
        AppStand.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return bind.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, bind.getVisibility());
        String mobile = "13800000031";
        type(R.id.bind_mobile_phone_edit, mobile);
        type(R.id.bind_mobile_authcode_edit, codeFor(server, mobile, R.id.bind_mobile_code_get));
        login.findViewById(R.id.bind_mobile_confirm).performClick();
        assertEquals(HomepageActivity.class.getName(), AppStand.next(login).getComponent().getClassName());
        assertEquals(mobile, PassengerConst.mobile);

        // Clearing customerInfo makes the second start load it again; with the mobile already
        // bound, WeChat login goes straight to the home screen and the nickname comes from the
        // server.
        PassengerConst.customerInfo = null;
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.weixin_login).performClick();
        assertEquals(HomepageActivity.class.getName(), AppStand.next(login).getComponent().getClassName());
        assertEquals("weixin user", PassengerConst.customerInfo.getNickName());
    }
}
