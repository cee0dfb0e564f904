/* Stands in for the Umeng share SDK's cache settings: d is the cache folder that a.a() sets. */
package com.umeng.socialize.a.b;

public class c {

    public static String d = "";
}
