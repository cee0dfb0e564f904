package net.dorlevik.etrip.utils;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.model.LatLng;

import net.dorlevik.etrip.vo.Gps;

/**
 * Helpers of the screens; most hand on to CommonUtils.
 */
public class FunUtils {

    /**
     * A phone number: 6 to 15 digits, as E.164 allows, without the country code sign.
     */
    public static boolean isPhone(String phone) {
        // matches() needs the whole string to be digits, so "+8613800138000" and "138 0013 8000"
        // both fail.
        return phone != null && phone.matches("\\d{6,15}");
    }

    public static LatLng getBaiduLatLng(double lat, double lng) {
        return CommonUtils.getBaiduLatLng(lat, lng);
    }

    /**
     * Metres between two positions.
     */
    public static double getDistance(Gps gps, Gps gps2) {
        // Gps gives lat and lon, and LatLng takes latitude first.
        return CommonUtils.getDistance(new LatLng(gps.getLat(), gps.getLon()), new LatLng(gps2.getLat(), gps2.getLon()));
    }

    public static int getVersionCode(Context context) {
        return CommonUtils.getVersionCode(context);
    }

    public static void hideInputs(Activity activity) {
        CommonUtils.hideInputs(activity);
    }
}
