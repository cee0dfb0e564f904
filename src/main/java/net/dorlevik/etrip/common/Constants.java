package net.dorlevik.etrip.common;

/**
 * Settings of the whole app. The server address is replaced at start by the one saved in the
 * server settings screen.
 */
public class Constants {

    /**
     * host:port of the trip server.
     */
    public static String SERVICE_IP = "127.0.0.1:48080";
    /**
     * Base URL of the trip server's calls; it ends with '/'.
     */
    public static String SERVICE_URL = "http://" + SERVICE_IP + "/AppService/";

    /**
     * Voice calls through the server at WEB_SOCKET_URL.
     */
    public static boolean SUPPORT_VO_IP = false;
    /**
     * Empty until loadServerSettings fills it at start.
     */
    public static String WEB_SOCKET_URL = "";
    /**
     * Video through the server at VIDEO_WEB_SOCKET_URL.
     */
    public static boolean SUPPORT_VIDEO = false;
    public static String VIDEO_WEB_SOCKET_URL = "";

    /**
     * Poll intervals in milliseconds.
     */
    public static final long ORDER_TRACKING_INTERVAL = 5000;
    /**
     * 10 s between usable-car polls, twice the 5 s of order tracking.
     */
    public static final long USABLE_CARS_INTERVAL = 10000;

    /**
     * Preference keys.
     */
    public static final String isFirstOpen = "is_first_open";
    /**
     * These are key names; changing one loses what earlier runs stored under it.
     */
    public static final String readAgreement = "read_agreement";
}
