/*
 * Static helpers for null-safe string checks and comparison, time and percent formatting, regex
 * validation, phone masking and decimal formatting.
 */
package net.dorlevik.etrip.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtil {

    public final static boolean isEmpty(CharSequence input) {
        return (input == null || input.length() == 0);

    }

    public final static boolean isEmpty(CharSequence[] input) {
        return (input == null || input.length == 0);
    }

    /**
     * format mills to string as hh:mm
     */
    public final static String formatMillsecond(long mills) {
        // Seconds are truncated; 5,400,000 ms is 5400 s, giving "01:30", and 100 or more hours
        // print every digit.
        int second = (int) (mills / 1000);
        int hSecond = second / 3600;
        int mSecond = ((second % 3600) / 60);
        return "" + (hSecond / 10) + (hSecond % 10) + ":" + (mSecond / 10) + (mSecond % 10);
    }

    public final static String formatPercent(double percent) {
        // Example: 0.1234 gives "12.34%".
        return String.format("%2.2f%%", percent * 100);
    }

    public final static int compare(String str1, String str2) {
        // Reference equality first, so two nulls compare equal.
        if (str1 == str2)
            return 0;
        // Sorts null after any non-null string, whichever side it is on.
        if (str1 == null)
            return 1;
        if (str2 == null)
            return -1;
        return str1.compareTo(str2);
    }

    // 确认email地址是否合法
    public static boolean isEmail(final String strEmail) {
        String pattern = "\\w+([-+.]\\w+)*@(\\w+\\.)+[a-zA-Z]{2,}";
        Pattern p = Pattern.compile(pattern);
        return p.matcher(strEmail).matches();
    }

    // 判断是否是数字
    public static boolean isNumeric1(String str) {
        // The * quantifier lets "" count as numeric; no sign or decimal point is accepted.
        String regex = "[0-9]*";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }

    /**
     * String值是否相等
     */
    public static boolean isEquals(String a, String b) {

        return a == b || (a != null && b != null && a.equals(b));
    }


    /**
     * Keeps the first three characters, since the subtraction always yields 3, then four
     * asterisks, then everything from index 7 for 8 or more characters: "12345678901" gives
     * "123****8901", "12345" gives "123****", under 4 gives "****", null gives null.
     */
    public static String getSecretPhone(String phoneNum) {

        if (phoneNum == null) {
            return null;
        }

        String newPhoneNum = phoneNum.trim();
        if (newPhoneNum.length() < 4) {
            return "****";
        } else if (newPhoneNum.length() < 8) {
            String leftStr = newPhoneNum.substring(0,
                    newPhoneNum.length() - newPhoneNum.substring(3).length());
            return leftStr + "****";
        } else {
            String leftStr = newPhoneNum.substring(0,
                    newPhoneNum.length() - newPhoneNum.substring(3).length());
            String rightStr = newPhoneNum.substring(7);
            return leftStr + "****" + rightStr;
        }
    }


    public static String keepTwoDecimalPlaces(double info) {
        // Example: 0.5 gives "0.50", using half-even rounding and the default locale's symbols.
        DecimalFormat decimalFormat = new DecimalFormat("######0.00");
        String toFormat = decimalFormat.format(info);
        Log.e("tag", toFormat);
        return toFormat;
    }


    public static String keepOneDecimalPlaces(double info) {
        DecimalFormat decimalFormat = new DecimalFormat("######0.0");
        return decimalFormat.format(info);

    }
}
