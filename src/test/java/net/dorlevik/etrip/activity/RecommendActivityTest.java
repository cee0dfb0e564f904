/*
 * Checks the recommend screen: the QR image decodes back to qrcode_urls, and each share route
 * toasts its platform name followed by recommend_share_success. The QR bitmap is copied into ARGB
 * pixels and decoded with ZXing's QRCodeReader. The "more" dialog and the QR panel's share board
 * are AlertDialog lists clicked by position. Back first closes the QR panel, and only a second
 * back finishes the screen.
 */
package net.dorlevik.etrip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import net.dorlevik.etrip.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecommendActivityTest {

    @Test
    public void qrCodeOfTheShareUrlAndSharing() throws Exception {
        AppStand.server();
        AppStand.login("13800001105");
        RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
        Bitmap qr = ((BitmapDrawable) ((ImageView) recommend.findViewById(R.id.recommend_scan)).getDrawable()).getBitmap();
        // One int per pixel; getPixels then fills the array row by row with a stride equal to the
        // width.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // HybridBinarizer turns the luminance into black and white bits; decode throws if no code
        // is found, which fails the test.
        assertEquals(recommend.getString(R.string.qrcode_urls), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());

        String shared = recommend.getString(R.string.recommend_share_success);
        recommend.findViewById(R.id.recommend_a).performClick();
        // The toast is the platform name directly followed by the success text, with no separator.
        assertEquals("WEIXIN" + shared, ShadowToast.getTextOfLatestToast());
        recommend.findViewById(R.id.recommend_b).performClick();
        assertEquals("QQ" + shared, ShadowToast.getTextOfLatestToast());
        recommend.findViewById(R.id.recommend_more).performClick();
        // Position 5 of the "more" list is SINA.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(5);
        assertEquals("SINA" + shared, ShadowToast.getTextOfLatestToast());

        // The QR panel, shared as a picture.
        recommend.findViewById(R.id.recommend_c).performClick();
        // Opening the QR panel swaps share_b in for share_a.
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.recommend_share_b).getVisibility());
        assertEquals(View.GONE, recommend.findViewById(R.id.recommend_share_a).getVisibility());
        recommend.findViewById(R.id.recommend_share).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        // The board lists six platforms; position 4 is WEIXIN_CIRCLE.
        assertEquals(6, board.getListView().getCount());
        shadowOf(board.getListView()).performItemClick(4);
        assertEquals("WEIXIN_CIRCLE" + shared, ShadowToast.getTextOfLatestToast());
        // The share button stays visible after sharing, so it can be used again.
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.recommend_share).getVisibility());

        recommend.findViewById(R.id.title_back).performClick();
        // The first back only returns to panel a without finishing.
        assertEquals(View.VISIBLE, recommend.findViewById(R.id.recommend_share_a).getVisibility());
        recommend.findViewById(R.id.title_back).performClick();
        assertTrue(recommend.isFinishing());
    }
}
