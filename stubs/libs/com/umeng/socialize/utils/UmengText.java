/* Stands in for the Umeng share SDK's message texts. */
package com.umeng.socialize.utils;

public class UmengText {

    public static final String CLEAN_CACHE_ERROR = "clean cache error: ";
}
