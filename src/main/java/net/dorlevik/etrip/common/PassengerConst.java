package net.dorlevik.etrip.common;

import java.util.List;

import net.dorlevik.etrip.vo.CouponInfo;
import net.dorlevik.etrip.vo.CustomerInfo;

/**
 * The logged-in passenger, held for the whole app.
 */
public class PassengerConst {

    /**
     * Filled at start from the stored login and on a successful login; null again after reLogin.
     */
    public static String mobile;
    public static String verifyCode;
    /**
     * The new mobile while a change of number waits for its code.
     */
    public static String mobileTemporary;
    /**
     * Cleared by reLogin.
     */
    public static CustomerInfo customerInfo;
    /**
     * Whether the driver's mobile is shown instead of the terminal's.
     */
    public static boolean replaceMdtPhone = true;
    /**
     * Coupons handed out at login, shown once on the home page.
     */
    public static List<CouponInfo> issueCoupon;
    public static String curCity;
    /**
     * The device's last position.
     */
    public static double lat;
    /**
     * 0 until a position is known; 0, 0 is what ApiRequest.wgs treats as no position.
     */
    public static double lon;
}
