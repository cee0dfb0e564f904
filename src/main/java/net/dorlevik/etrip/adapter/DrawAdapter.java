/*
 * Feeds a side menu list. Position 0 is a header showing the passenger's avatar, masked phone
 * number and nickname, and each later position shows one menu entry from data, shifted by one. The
 * header reads the static PassengerConst data: init takes the phone and name once, forceUpdate
 * reads them again, and both forceUpdate and setPoint refresh the list. Tapping a menu row opens a
 * screen chosen by the entry's type code. getQRBitmap turns the url string resource into a
 * black-and-white QR code bitmap.
 */
package net.dorlevik.etrip.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import net.dorlevik.etrip.R;
import net.dorlevik.etrip.activity.AboutActivity;
import net.dorlevik.etrip.activity.ChargingRuleActivity;
import net.dorlevik.etrip.activity.CouponActivity;
import net.dorlevik.etrip.activity.CustomScanActivity;
import net.dorlevik.etrip.activity.FeedbackActivity;
import net.dorlevik.etrip.activity.HistoryOrdersActivity;
import net.dorlevik.etrip.activity.HomepageActivity;
import net.dorlevik.etrip.activity.MessageActivity;
import net.dorlevik.etrip.activity.MonitoringActivity;
import net.dorlevik.etrip.activity.PersonalInformationActivity;
import net.dorlevik.etrip.activity.RecommendActivity;
import net.dorlevik.etrip.activity.SettingActivity;
import net.dorlevik.etrip.common.Constants;
import net.dorlevik.etrip.common.PassengerConst;
import net.dorlevik.etrip.utils.StringUtil;
import net.dorlevik.etrip.view.RoundImageView;

public class DrawAdapter extends android.widget.BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Size of the QR bitmap in pixels, which is also the module grid size asked of the encoder.
     */
    private final static int QR_WIDTH = 300, QR_HEIGHT = 300;
    /**
     * Text encoded into the QR code, loaded from a string resource in init.
     */
    private String url;
    /**
     * Masked form of the stored mobile number, as returned by StringUtil.getSecretPhone.
     */
    private String phone;
    private String name;
    private String totalPoint = "0";
    /**
     * View type codes are 0 for the header and 1 for menu rows; TYPE_COUNT is 2, so both codes
     * fall below the count returned by getViewTypeCount.
     */
    private static int OTHERS_TYPE = 1;
    private static int FIRST_TYPE = 0;
    private static int TYPE_COUNT = OTHERS_TYPE + 1;
    private int currentType;
    public static Handler handler;
    public static boolean updated;
    /**
     * Menu entries; entry i is drawn at list position i + 1 because position 0 is the header.
     */
    private List<Item> data = new ArrayList<>();

    public DrawAdapter(Context context) {
        this.context = context;
        init();
    }

    /**
     * Re-reads the masked phone and nickname after the passenger profile changes, then redraws the
     * list; PassengerConst.customerInfo must be non-null, as its nickname is read without a check.
     */
    public void forceUpdate() {
        phone = StringUtil.getSecretPhone(PassengerConst.mobile);
        name = PassengerConst.customerInfo.getNickName();
        notifyDataSetChanged();
    }

    public void setPoint(String totalPoint) {
        this.totalPoint = totalPoint;
        notifyDataSetChanged();
    }

    /**
     * Icons are resolved from theme attributes, so each entry gets the drawable that the current
     * theme assigns. Two entries are added: type 1 for trip history and type 7 for about.
     */
    private void init() {
        url = context.getString(R.string.qrcode_urls);
        phone = StringUtil.getSecretPhone(PassengerConst.mobile);
        name = PassengerConst.customerInfo.getNickName();
        totalPoint = "0";
        inflater = LayoutInflater.from(context);
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.icon_trip, typedValue, true);
        data.add(new Item(1, typedValue.resourceId, R.string.more_mytrip));
        TypedValue typedValue1 = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.icon_about, typedValue1, true);
        data.add(new Item(7, typedValue1.resourceId, R.string.more_abouts));
    }

    @Override
    public int getCount() {
        // Adds one row for the header, so two entries give three rows; with no entries the list is
        // empty and the header is not shown either.
        if (data != null && data.size() > 0) {
            return data.size() + 1;
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (data == null) {
            return null;
        } else if (position > 0 && position < data.size() + 1) {
            return data.get(position - 1);
        } else {
            return data.get(position + 1);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return FIRST_TYPE;
        } else {
            return OTHERS_TYPE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_COUNT;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled only into rows of the same type, so a reused convertView already
        // carries the matching holder in its tag.
        int type = getItemViewType(position);
        currentType = type;
        if (type == FIRST_TYPE) {
            MyHolder1 myHolder1;
            // A new header view is inflated and its subviews are cached in a MyHolder1 stored as
            // the view's tag.
            if (convertView == null) {
                myHolder1 = new MyHolder1();
                convertView = inflater.inflate(R.layout.layout_personal_info, null);
                myHolder1.rl = convertView.findViewById(R.id.personal_itemLayout);
                myHolder1.phone = convertView.findViewById(R.id.personal_phone);
                myHolder1.userName = convertView.findViewById(R.id.personal_name);
                myHolder1.image = convertView.findViewById(R.id.personal_image);
                myHolder1.point_view = convertView.findViewById(R.id.point_view);
                myHolder1.total_point = convertView.findViewById(R.id.total_point);
                convertView.setTag(myHolder1);
            } else {
                myHolder1 = (MyHolder1) convertView.getTag();
            }
            if (myHolder1.image != null) {
                if (PassengerConst.customerInfo != null) {
                    // the photo URL is built by putting the photo path in place of the service path
                    if (PassengerConst.customerInfo.getGender() == 1) {
                        // The default avatar is set first so a recycled header never shows an old
                        // photo while Glide loads; a failed load falls back to the same default.
                        myHolder1.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_header_default));
                        if (!TextUtils.isEmpty(PassengerConst.customerInfo.getPhoto()))
                            Glide.with(context).load(Constants.SERVICE_URL.replace("/AppService/", PassengerConst.customerInfo.getPhoto()))
                                    .error(R.drawable.icon_header_default).into(myHolder1.image);
                    } else {
                        myHolder1.image.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.icon_header_default));
                        if (!TextUtils.isEmpty(PassengerConst.customerInfo.getPhoto()))
                            Glide.with(context).load(Constants.SERVICE_URL.replace("/AppService/", PassengerConst.customerInfo.getPhoto()))
                                    .error(R.drawable.icon_header_default).into(myHolder1.image);
                    }
                } else {
                    // Without any customer info, the default avatar is set as the background
                    // rather than the image.
                    myHolder1.image.setBackgroundResource(R.drawable.icon_header_default);
                }
                // A null or empty masked phone shows the unknown_number text; the name below falls
                // back to unknown_name in the same way.
                if (phone != null && !"".equals(phone)) {
                    myHolder1.phone.setText(phone);
                } else {
                    myHolder1.phone.setText(context.getString(R.string.unknown_number));
                }
                if (name != null && !"".equals(name)) {
                    myHolder1.userName.setText(name);
                } else {
                    myHolder1.userName.setText(context.getString(R.string.unknown_name));
                }
                myHolder1.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, PersonalInformationActivity.class);
                        context.startActivity(intent);
                    }
                });
                // Each time the header is bound, the points row is hidden and the name is shown.
                myHolder1.point_view.setVisibility(View.GONE);
                myHolder1.userName.setVisibility(View.VISIBLE);
            }

        } else if (type == OTHERS_TYPE) {
            MyHolder2 myHolder2;
            // Menu rows inflate otherfunction and cache the container, title and icon in a
            // MyHolder2.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.otherfunction, null);
                myHolder2 = new MyHolder2();
                myHolder2.rl = convertView.findViewById(R.id.other_funtion_layout);
                myHolder2.tv = convertView.findViewById(R.id.other_function_info);
                myHolder2.image = convertView.findViewById(R.id.other_function_image);
                convertView.setTag(myHolder2);
            } else {
                myHolder2 = (MyHolder2) convertView.getTag();
            }
            if (myHolder2.image != null) {
                // position - 1 skips the header row to reach the matching entry.
                myHolder2.image.setImageResource(data.get(position - 1).iconRes);
                myHolder2.tv.setText(data.get(position - 1).titleRes);
                // The listener is replaced on each bind, so a recycled row opens the screen of the
                // entry it now shows.
                myHolder2.rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dispatches on the entry's type code, not its position; types 2 and 3
                        // both open CouponActivity, and codes with no case do nothing.
                        switch (data.get(position - 1).type) {
                            case 1:
                                Intent intent1 = new Intent(context, HistoryOrdersActivity.class);
                                context.startActivity(intent1);
                                break;
                            case 2: {
                                Intent intent = new Intent(context, CouponActivity.class);
                                context.startActivity(intent);
                                break;
                            }
                            case 3: {
                                Intent intent = new Intent(context, CouponActivity.class);
                                context.startActivity(intent);
                                break;
                            }
                            case 4: {
                                Intent intent = new Intent(context, RecommendActivity.class);
                                context.startActivity(intent);
                                break;
                            }
                            case 5: {
                                // Starts a barcode scan through ZXing's IntentIntegrator, with
                                // CustomScanActivity as the capture screen and rotation allowed;
                                // the cast requires context to be a HomepageActivity.
                                new IntentIntegrator((HomepageActivity) context).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                                break;
                            }
                            case 6:
                                Intent intent2 = new Intent(context, FeedbackActivity.class);
                                context.startActivity(intent2);
                                break;
                            case 7:
                                Intent intent3 = new Intent(context, AboutActivity.class);
                                context.startActivity(intent3);
                                break;
                            case 10:
                                Intent intent4 = new Intent(context, ChargingRuleActivity.class);
                                context.startActivity(intent4);
                                break;
                            case 11:
                                Intent intent5 = new Intent(context, MonitoringActivity.class);
                                context.startActivity(intent5);
                                break;
                            case 12:
                                Intent intent6 = new Intent(context, MessageActivity.class);
                                context.startActivity(intent6);
                                break;
                            case 13:
                                Intent intent7 = new Intent(context, SettingActivity.class);
                                ((Activity) context).startActivityForResult(intent7, 203);
                                break;
                        }
                    }
                });
            }

        }
        return convertView;
    }

    /**
     * Encodes url as a UTF-8 QR code into a 300 × 300 BitMatrix and copies it into an ARGB_8888
     * bitmap. Returns null when url is null or when the encoder throws WriterException.
     */
    private Bitmap getQRBitmap() {
        if (url != null) {
            Bitmap bitmap = null;
            try {
                Hashtable<EncodeHintType, String> hints = new Hashtable<>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
                BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
                int y;
                for (y = 0; y < QR_HEIGHT; y++) {
                    // Pixels are stored row by row at y * QR_WIDTH + x, so module (5, 2) lands at
                    // index 605; set modules become opaque black and the rest opaque white.
                    for (int x = 0; x < QR_WIDTH; x++) {
                        if (bitMatrix.get(x, y))
                            pixels[y * QR_WIDTH + x] = 0xff000000;
                        else
                            pixels[y * QR_WIDTH + x] = 0xffffffff;
                    }
                }
                bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
                bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

            } catch (WriterException e) {
                e.printStackTrace();
            }
            return bitmap;
        } else {
            return null;
        }

    }


    /**
     * One menu entry: type selects the click action in getView, while iconRes and titleRes are the
     * drawable and string resources shown.
     */
    class Item {

        int type;
        int iconRes;
        int titleRes;

        Item(int type, int iconRes, int titleRes) {
            this.type = type;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }
    }

    /**
     * Cached views of the header row, kept in that row's tag.
     */
    private class MyHolder1 {
        public View view;
        public View rl;
        public RoundImageView image;
        public TextView userName;
        public TextView phone;
        public View point_view;
        public TextView total_point;
    }

    /**
     * Cached views of a menu row: the clickable container, the icon and the title.
     */
    private class MyHolder2 {
        public View rl;
        public ImageView image;
        public TextView tv;
    }


}
