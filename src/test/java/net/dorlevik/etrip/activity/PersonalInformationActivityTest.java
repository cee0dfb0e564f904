/*
 * Edits every field of the personal information screen, saves, reopens it to see the values kept,
 * then logs out. Rows that open another screen are answered through the activity shadow: answer()
 * clicks a row, takes the intent it started and feeds back a result. The name row instead runs the
 * real ElementChooseActivity and forwards its result. avatar() drives the photo sheet and the crop
 * step that follows, writing a small file where the crop intent asks for output. After saving,
 * PassengerConst.customerInfo holds what was sent, and logging out clears the stored passenger and
 * cookie token so a fresh start lands on LoginActivity.
 */
package net.dorlevik.etrip.activity;

import static net.dorlevik.etrip.activity.HomepageActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.dao.DbManager;
import net.dorlevik.etrip.vo.CustomerInfo;
import net.dorlevik.etrip.vo.Origin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.host.StartApp;

@RunWith(RobolectricTestRunner.class)
public class PersonalInformationActivityTest {

    /**
     * The screen every helper acts on; it is replaced by a freshly built screen to read back what
     * was saved.
     */
    private PersonalInformationActivity info;

    /** Clicks the row and answers the screen it starts. */
    private Intent answer(int id, int resultCode, Intent data) {
        info.findViewById(id).performClick();
        // getNextStartedActivityForResult consumes the intent, so each row's click must be
        // answered before the next row is clicked.
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        shadowOf(info).receiveResult(started, resultCode, data);
        // Returned so callers can check what the request carried, as the address rows do with
        // their "code" extra.
        return started;
    }

    /**
     * Every origin shares the addressName "Shanghai" and one longitude, which is why the saved
     * names read "address:Shanghai".
     */
    private static Origin origin(String address, double lat) {
        Origin origin = new Origin();
        origin.setAddress(address);
        origin.setAddressName("Shanghai");
        origin.setPointLat(lat);
        origin.setPointLon(121.47);
        return origin;
    }

    /** Picks the avatar sheet's item, answers it and the crop that follows; the crop writes a picture. */
    private void avatar(int item, Intent data) throws Exception {
        info.findViewById(R.id.personal_info_head_img).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.lLayout_content)).getChildAt(item).performClick();
        // Answers the picker or camera; the screen then starts the crop, which is the next started
        // intent.
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written at the crop's EXTRA_OUTPUT path so the screen finds a picture there
        // when the crop returns.
        try (FileOutputStream picture = new FileOutputStream(out.getPath())) {
            picture.write(new byte[]{(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        }
        // The crop result carries no data; the screen reads the picture from the output file
        // instead.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void editsEveryFieldSavesWithThePhotoAndLogsOut() throws Exception {
        AppStand.server();
        AppStand.login("13800000051");
        info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        assertEquals("13800000051", text(info, R.id.personal_infor_phone));
        assertEquals("13800000051", text(info, R.id.personal_infor_name));

        info.findViewById(R.id.personal_infor_name_layout).performClick();
        Intent started = shadowOf(info).getNextStartedActivityForResult().intent;
        ElementChooseActivity choose = Robolectric.buildActivity(ElementChooseActivity.class, started).setup().get();
        ((EditText) choose.findViewById(R.id.name_choose_edit)).setText("Li Lei");
        choose.findViewById(R.id.title_right).performClick();
        // The chooser's own result code and intent are forwarded, so the real title_right handling
        // is what fills in the name.
        shadowOf(info).receiveResult(started, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());
        // Single values travel under the "dorlevik" extra; the professional row takes two extras,
        // company and profession.
        answer(R.id.personal_infor_industry_layout, Activity.RESULT_OK, new Intent().putExtra("dorlevik", "Internet"));
        answer(R.id.personal_infor_professional_layout, Activity.RESULT_OK,
                new Intent().putExtra("company", "Acme").putExtra("profession", "Engineer"));
        answer(R.id.email_layout, Activity.RESULT_OK, new Intent().putExtra("dorlevik", "li@example.com"));
        answer(R.id.monitoring_layout_one, Activity.RESULT_OK, new Intent().putExtra("dorlevik", "13900000001"));
        answer(R.id.monitoring_layout_two, Activity.RESULT_OK, new Intent().putExtra("dorlevik", "13900000002"));
        // Address rows are answered with result code 1, not RESULT_OK, and their requests carry
        // code 3 for home and 4 for company.
        assertEquals(3, answer(R.id.personal_infor_homeaddress_layout, 1,
                new Intent().putExtra("dorlevik", origin("People's Square", 31.23))).getIntExtra("code", 0));
        assertEquals(4, answer(R.id.personal_infor_companyaddress_layout, 1,
                new Intent().putExtra("dorlevik", origin("Shanghai Station", 31.25))).getIntExtra("code", 0));
        info.findViewById(R.id.personal_infor_sexl_layout).performClick();
        info.findViewById(R.id.personal_info_sex_male).performClick();
        info.findViewById(R.id.personal_infor_age_layout).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) ((ViewGroup) picker.findViewById(R.id.timepicker)).getChildAt(0);
        // NumberPicker.setValue does not notify the listener, so the listener is called directly
        // with 1990 as the new year.
        shadowOf(year).getOnValueChangeListener().onValueChange(year, year.getValue(), 1990);
        picker.findViewById(R.id.tv_finish).performClick();
        assertTrue(text(info, R.id.personal_infor_agel).startsWith("1990-"));

        File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
        // An empty file is enough; the Uri only has to point at something that exists.
        new FileOutputStream(picked).close();
        avatar(0, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        avatar(1, null);

        info.findViewById(R.id.title_right).performClick();
        // Saving goes through the network, so the test waits until the screen finishes rather than
        // checking at once.
        AppStand.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return info.isFinishing();
            }
        });
        CustomerInfo saved = PassengerConst.customerInfo;
        // Gender 1 follows the male choice, and the two monitoring phones are joined with a comma
        // in row order.
        assertEquals("Li Lei/1/Internet/Acme/Engineer/li@example.com/13900000001,13900000002", saved.getNickName() + "/"
                + saved.getGender() + "/" + saved.getTrade() + "/" + saved.getCompName() + "/" + saved.getOccupation() + "/"
                + saved.getEmail() + "/" + saved.getGuarderPhone());
        assertEquals("People's Square:Shanghai/Shanghai Station:Shanghai", saved.getHomeAddrName() + "/" + saved.getCompAddrName());
        // Sent in GPS and held in the map's coordinates, the home stays where it was picked.
        assertEquals(31.23, saved.getHomeLat(), 1e-6);
        // A non-empty photo shows the cropped picture was uploaded with the save.
        assertTrue(saved.getPhoto().length() > 0);
        info = Robolectric.buildActivity(PersonalInformationActivity.class).setup().get();
        assertEquals("Li Lei", text(info, R.id.personal_infor_name));
        assertEquals(info.getString(R.string.personal_man), text(info, R.id.personal_infor_sexl));
        assertTrue(text(info, R.id.personal_infor_agel).startsWith("1990-"));

        info.findViewById(R.id.personal_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        assertTrue(info.isFinishing());
        assertNull(DbManager.getInstance().getPassengerInfo());
        assertNull(info.getSharedPreferences("cookie", 0).getString("token", null));
        // With the passenger and token gone, a fresh start against the same server opens
        // LoginActivity.
        assertEquals(LoginActivity.class, StartApp.start(AppStand.server().getPort()).getClass());
    }
}
