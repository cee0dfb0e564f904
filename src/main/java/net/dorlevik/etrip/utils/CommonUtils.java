/*
 * Static helpers for an Android app: converting between dp and pixel sizes, reading the screen
 * size, checking text formats with regular expressions, hiding the soft keyboard, measuring and
 * converting map coordinates, reading the app's own version, formatting byte counts and copying an
 * asset into the cache directory. None of the methods writes shared state, so each can be called
 * on its own. getVersionName and getVersionCode both go through getPackageInfo, and the static
 * field pi is read by transformLat and transformLon.
 */
package net.dorlevik.etrip.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @description 公共工具类
 */
public class CommonUtils {

    public static double ee = 6.69342162296594323e-3;

    /**
     * Read by transformLat and transformLon in place of Math.PI; the field is not final, so any
     * assignment to it changes their results.
     */
    public static double pi = 3.14159265358979324;

    // 椭球长半轴（米）
    public static double a = 6378245.0;

    /**
     * applyDimension multiplies dp by the display density, and the int cast then truncates: 1.5 dp
     * at density 1.5 gives 2.25, which returns 2.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Adding 0.5 before the cast rounds non-negative results to the nearest whole dp: 301 px at
     * density 2.0 gives 150.5 + 0.5, which returns 151.
     */
    public static int pxToDp(float pxValue, Context context) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * matches() must cover the whole string, so leading or trailing spaces fail. The local part is
     * word characters joined by single '-', '+' or '.' separators.
     */
    public static boolean isEmailAdressFormat(String str) {
        boolean tag = true;
        // Each domain label ends in a dot, and the last label is two or more letters of either case.
        String regex = "\\w+([-+.]\\w+)*@(\\w+\\.)+[a-zA-Z]{2,}";
        Pattern pattern = Pattern.compile(regex);
        Matcher mc = pattern.matcher(str);
        if (!mc.matches()) {
            tag = false;
        }
        return tag;
    }

    /**
     * Checks one character at a time against an ASCII letter and stops at the first miss, so "ab1"
     * fails at index 2. An empty string skips the loop and returns true.
     */
    public static boolean isString(String s) {
        boolean tag = true;
        for (int i = 0; i < s.length(); i++) {
            tag = s.substring(i, i + 1).matches("[a-zA-Z]");
            if (tag == false) {
                break;
            }
        }
        return tag;
    }

    /**
     * The * quantifier lets the empty string match, so "" returns true, while a sign or a decimal
     * point fails, as in "-1" or "1.5".
     */
    public static boolean isNumeric1(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    public static void hideInputs(Activity activity) {
        try {
            // If no view has focus, getCurrentFocus returns null. The resulting exception is
            // caught and printed, so the call does nothing rather than crash.
            InputMethodManager imm = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideInput(Activity activity) {
        try {
            // The comparison is against the whole softInputMode value, so the keyboard is hidden
            // only when the mode equals SOFT_INPUT_STATE_VISIBLE exactly; any other mode leaves
            // the window untouched.
            if (activity.getWindow().getAttributes().softInputMode
                    == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                activity.getWindow().getAttributes().softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static double getDistance(LatLng latLng, LatLng latLng2) {
        // The radius is in kilometres; the "* 1000" below turns the result into metres.
        final double RADIUS_EARTH_KM = 6371; // 地球半径，公里数
        // Inputs are in degrees and are turned into radians. Two points on the equator one degree
        // of longitude apart give acos(cos(0.017453)) = 0.017453 rad, times 6371 km times 1000,
        // about 111,195 m.
        double radLat1 = Math.PI / 180 * latLng.latitude;
        double radLat2 = Math.PI / 180 * latLng2.latitude;
        double radLon1 = Math.PI / 180 * latLng.longitude;
        double radLon2 = Math.PI / 180 * latLng2.longitude;
        // Spherical law of cosines. For two almost identical points, rounding can push the
        // argument just above 1, so it is held at 1, where acos gives 0.
        return Math.acos(Math.min(1, Math.sin(radLat1) * Math.sin(radLat2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.cos(radLon2 - radLon1))) * RADIUS_EARTH_KM * 1000;
    }

    public static String getVersionName(Context context) {
        // getPackageInfo returns null when the lookup fails, and reading versionName (or
        // versionCode below) from it then throws a NullPointerException.
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo.versionCode;
    }

    /**
     * Looks up this app's own package by name. Any exception, such as the package not being found,
     * is printed, and null is returned.
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageManager manager;
        PackageInfo packInfo = null;
        try {
            manager = context.getPackageManager();
            packInfo = manager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packInfo;
    }

    public static LatLng getBaiduLatLng(double lat, double lng) {

        // The source type must be set with from and the point with coord before convert is called.
        // The point is built latitude first, matching the parameter order.
        CoordinateConverter baiduConver = new CoordinateConverter();

        baiduConver.from(CoordinateConverter.CoordType.GPS);

        baiduConver.coord(new LatLng(lat, lng));
        return baiduConver.convert();
    }

    /*
     * 将 百度 的经纬度坐标转化为 谷歌的经纬度坐标
     */
    public static LatLng baiduToGoogle(LatLng sourceLatLng) {
        LatLng googleLatLng;
        // x is the longitude and y the latitude. Each output is a fixed linear combination of both
        // plus an offset, so (0, 0) maps to latitude -0.0061943296 and longitude -0.0064951997.
        double x = sourceLatLng.longitude;
        double y = sourceLatLng.latitude;
        double tempY = y * 0.9999952854 + x * 3.2485E-6 - 0.0061943296;
        double tempX = y * 2.0147E-6 + x * 0.9999993874 - 0.0064951997;
        // LatLng takes latitude first, so tempY goes in before tempX.
        googleLatLng = new LatLng(tempY, tempX);
        return googleLatLng;
    }

    public static boolean outOfChina(double lat, double lng) {
        return false;//true  表示不在中国范围内  false 表示在中国范围内
    }

    /**
     * Sums a quadratic in x and y, a square-root term of |x| and three groups of sine terms, each
     * group scaled by 2/3. At (0, 0) every sine is 0 and the result is -100.
     */
    public static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y
                + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Built like transformLat, but with other coefficients and with the last two sine groups
     * driven by x instead of y. At (0, 0) it returns 300.
     */
    public static double transformLon(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1
                * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0
                * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Divides by 1024 twice and keeps one decimal, using DecimalFormat's default half-even
     * rounding: 1,572,864 bytes gives "1.5MB" and 0 gives "0.0MB".
     */
    public static String byteToMb(int bytes) {
        float fbytes = bytes / 1024f;
        DecimalFormat df = new DecimalFormat("0.0");
        String mb = df.format(fbytes / 1024f) + "MB";
        return mb;
    }


    /**
     * Null or empty input fails at once. Otherwise the string must be exactly seven characters:
     * one CJK ideograph from U+4E00 to U+9FA5, one uppercase ASCII letter, then five uppercase
     * letters, digits or underscores. Lowercase letters or an eighth character fail.
     */
    public static boolean checkCarNumber(String carNumber) {
        if (TextUtils.isEmpty(carNumber)) return false;
        return carNumber.matches("[\u4e00-\u9fa5][A-Z][A-Z_0-9]{5}");
    }

    public static String getAssetsCacheFile(Context context, String fileName) {
        // Copies the named asset into a file of the same name in the cache directory, overwriting
        // any earlier copy, and returns that file's path.
        File cacheFile = new File(context.getCacheDir(), fileName);
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            // The nested finally blocks close the output stream before the input stream, and each
            // close runs even when copying throws.
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at the end of the asset, which ends the loop. With a
                    // 1024-byte buffer it otherwise returns at least one byte.
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            // An IOException, for example from a missing asset, is only printed. The path is still
            // returned, and the file there may be absent or only partly written.
            e.printStackTrace();
        }
        return cacheFile.getAbsolutePath();
    }
}
