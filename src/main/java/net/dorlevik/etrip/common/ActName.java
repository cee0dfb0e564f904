/*
 * Holds one string constant per screen, listed alphabetically, 23 in all; each value is the
 * constant's name in lower case, with its underscores kept. A new screen needs a value not used
 * yet, since two screens sharing a value could not be told apart when UiManager records which
 * screen is current.
 */
package net.dorlevik.etrip.common;

/**
 * Names of the screens, for UiManager's current screen.
 */
public class ActName {

    public static final String ABOUT = "about";
    public static final String CANCELREASON = "cancelreason";
    public static final String CHANGEMOBILE = "changemobile";
    public static final String CHANGEPASSENGER = "changepassenger";
    public static final String CHARGING_RULE = "charging_rule";
    public static final String COMPLAIN = "complain";
    public static final String COUPON = "coupon";
    public static final String FEEDBACK = "feedback";
    public static final String FLIGHT = "flight";
    public static final String HISTORYORDER = "historyorder";
    public static final String HOMEPAGE = "homepage";
    public static final String LOGIN = "login";
    public static final String MESSAGE = "message";
    public static final String MONITORING = "monitoring";
    public static final String MONITORING_DETAIL = "monitoring_detail";
    public static final String ORDER = "order";
    public static final String PERSONAL = "personal";
    public static final String POINT = "point";
    public static final String RECOMMEND = "recommend";
    public static final String RENTAL_CAR = "rental_car";
    public static final String SETTING = "setting";
    public static final String SPLASH = "splash";
    public static final String TERMINAL = "terminal";
}
