/*
 * Shows a QR code for a sharing link and offers several ways to share it through the Umeng share
 * SDK. onCreate injects the views and builds the QR bitmap, which also loads the link into url;
 * each click branch that shares the link relies on that field having been set. The screen has two
 * panels, and isBack records when the second one is showing so the title back button returns to
 * the first instead of closing. Share outcomes from every branch reach one listener that toasts
 * the platform and result, and onActivityResult forwards results to the SDK.
 */
package net.dorlevik.etrip.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.Hashtable;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.common.ActName;
import net.dorlevik.etrip.service.UiManager;

public class RecommendActivity extends BaseActivity {

    // 图像宽度
    private final static int QR_WIDTH        = 140;
    // 图像高度
    private final static int QR_HEIGHT       = 140;
    @ViewInject(R.id.recommend_scan)
    private ImageView        scan;
    @ViewInject(R.id.recommend_share_a)
    private RelativeLayout   recommend_share_a;
    @ViewInject(R.id.recommend_share_b)
    private RelativeLayout   recommend_share_b;
    @ViewInject(R.id.recommend_share)
    private Button           recommend_share;
    @ViewInject(R.id.title_back)
    private ImageView        back;
    @ViewInject(R.id.title_top)
    private TextView         topTitle;
    /**
     * True while recommend_share_b is shown in place of recommend_share_a.
     */
    private boolean          isBack;
    /**
     * Link encoded in the QR code and shared by the web branches; filled in by getQRBitmap.
     */
    private String           url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        ViewUtils.inject(this);
        init();
    }

    private void init() {
        scanInit();
        topTitle.setText(R.string.recommend_title);
    }

    /**
     * If encoding fails a toast is shown, and the null bitmap is still set, so the image view
     * shows nothing.
     */
    private void scanInit() {
        Bitmap bitmap = getQRBitmap();
        if (bitmap == null) {
            UiManager.getInstance().showShortToast(getString(R.string.baidu_map_qr_code_exception));
        }
        scan.setImageBitmap(bitmap);
    }

    /**
     * Captures recommend_share_b as a bitmap for the share board. The share button is hidden first
     * so it is left out of the captured image, then shown again once the cache is built.
     */
    public Bitmap getScreenHot() {
        recommend_share.setVisibility(View.GONE);
        recommend_share_b.setDrawingCacheEnabled(true);
        recommend_share_b.buildDrawingCache();
        Bitmap bitmap = recommend_share_b.getDrawingCache(true);
        recommend_share.setVisibility(View.VISIBLE);
        return bitmap;
    }

    private Bitmap getQRBitmap() {
        url = getString(R.string.qrcode_urls);
        if (url == null) {
            return null;
        }
        try {
            Hashtable<EncodeHintType, String> hits = new Hashtable<EncodeHintType, String>();
            // Asks ZXing to encode the text as UTF-8 so non-ASCII characters in the link are kept.
            hits.put(EncodeHintType.CHARACTER_SET, "utf-8");
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hits);
            // Row-major ARGB buffer: the pixel at column x, row y sits at y * QR_WIDTH + x, so x
            // 5, y 2 lands at 2 * 140 + 5 = 285.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules become opaque black, all others opaque white.
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals QR_WIDTH because each row in pixels is exactly one bitmap row.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    public void onClick(View v) {
        // A web share object is built on every click from url, the app name, the launcher icon and
        // a description, even for branches that do not use it.
        UMWeb web = new UMWeb(url);
        web.setTitle(getString(R.string.app_name));
        web.setThumb(new UMImage(this, R.drawable.ic_launcher));
        web.setDescription(getString(R.string.more_share_info_new));
        switch (v.getId()) {
            case R.id.recommend_share:
                // Opens the share board over six platforms, carrying a screenshot of the second
                // panel rather than the link.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                                     .withMedia(new UMImage(this, getScreenHot()))
                                     .setCallback(umShareListener)
                                     .open();
                break;
            case R.id.recommend_a:
                // Shares the link straight to WEIXIN without showing the board; recommend_b does
                // the same for QQ.
                new ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share();
                break;
            case R.id.recommend_b:
                new ShareAction(this).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(umShareListener).share();
                break;
            case R.id.recommend_c:
                // Switches to the second panel and arms the back button to undo the switch.
                isBack = true;
                recommend_share_a.setVisibility(View.GONE);
                recommend_share_b.setVisibility(View.VISIBLE);
                break;
            case R.id.recommend_more:
                // Same board as recommend_share, but carrying the link instead of an image.
                new ShareAction(this).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.TENCENT, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA)
                                     .withMedia(web)
                                     .setCallback(umShareListener)
                                     .open();
                break;
            case R.id.title_back:
                // The first back press leaves the second panel; only from the first panel does it
                // finish the activity.
                if (isBack) {
                    isBack = false;
                    recommend_share_a.setVisibility(View.VISIBLE);
                    recommend_share_b.setVisibility(View.GONE);
                } else {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Used by every share action; each toast puts the platform enum name in front of a result
     * string.
     */
    private UMShareListener umShareListener = new UMShareListener() {
                                                @Override
                                                public void onResult(SHARE_MEDIA platform) {
                                                    // A WEIXIN_FAVORITE result is reported with the
                                                    // collection message instead of the share message.
                                                    if (platform.name().equals("WEIXIN_FAVORITE")) {
                                                        UiManager.getInstance().showShortToast(platform + getString(R.string.recommend_collection_success));
                                                    } else {
                                                        UiManager.getInstance().showShortToast(platform + getString(R.string.recommend_share_success));
                                                    }

                                                }

                                                @Override
                                                public void onError(SHARE_MEDIA platform, Throwable t) {
                                                    UiManager.getInstance().showShortToast(platform + getString(R.string.recommend_share_fail));
                                                    // The throwable may be null, so it is logged only
                                                    // when present.
                                                    if (t != null) {
                                                        Log.d("throw", "throw:" + t.getMessage());
                                                    }
                                                }

                                                @Override
                                                public void onCancel(SHARE_MEDIA platform) {
                                                    UiManager.getInstance().showShortToast(platform + getString(R.string.recommend_share_cancel));
                                                }

                                                @Override
                                                public void onStart(SHARE_MEDIA platform) {
                                                }
                                            };

    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as current in UiManager on each resume.
        UiManager.getInstance().setCurActivityName(ActName.RECOMMEND);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK, which delivers the share callbacks once control
        // returns from another app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
