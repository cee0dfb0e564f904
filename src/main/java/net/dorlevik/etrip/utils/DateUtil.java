/*
 * Formats and parses dates with SimpleDateFormat under the default locale, building a new
 * formatter on each call. The display patterns dateTimePattern, datePattern and dateShortPattern
 * are mutable static fields that initPattern rewrites. getDateShortStr, getDateTimeStr and
 * in20Minutes read them at call time, so initPattern must run first for its choice to take effect.
 * initPattern leaves dateTimeApiPattern alone, so the API methods keep a fixed form. Parse and
 * format failures are caught and printed and turn into a fallback: 0, an empty string, null or
 * true.
 */
package net.dorlevik.etrip.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.dorlevik.etrip.R;

public class DateUtil {


    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";

    public static String dateShortPattern = "MM-dd";

    public static String datePattern = "yyyy-MM-dd";

    /**
     * initPattern never assigns this field, so text sent to and read from the API keeps the
     * year-first form whichever display style is chosen.
     */
    public static String dateTimeApiPattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * 2 selects day-first and 3 month-first; any other value restores the year-first defaults. All
     * three display patterns change together, so with 2 dateShortPattern becomes dd/MM.
     */
    public static void initPattern(int pattern) {
        switch (pattern) {
            case 2:
                dateTimePattern = "dd/MM/yyyy HH:mm:ss";
                datePattern = "dd/MM/yyyy";
                dateShortPattern = "dd/MM";
                break;
            case 3:
                dateTimePattern = "MM/dd/yyyy HH:mm:ss";
                datePattern = "MM/dd/yyyy";
                dateShortPattern = "MM/dd";
                break;
            default:
                dateTimePattern = "yyyy-MM-dd HH:mm:ss";
                datePattern = "yyyy-MM-dd";
                dateShortPattern = "MM-dd";
                break;
        }
    }

    public static String getDateShortStr(Calendar calendar) {
        // A new SimpleDateFormat on each call keeps these static methods from sharing one
        // formatter, which is not thread-safe.
        SimpleDateFormat shortDateFormat = new SimpleDateFormat(dateShortPattern, Locale.getDefault());
        return shortDateFormat.format(calendar.getTime());
    }


    public static String getDateTimeStr() {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
        return dateTimeFormat.format(new Date());
    }

    public static String getDateTimeApiStr() {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeApiPattern, Locale.getDefault());
        return dateTimeFormat.format(new Date());
    }


    /**
     * Parses with dateTimeApiPattern, whatever display pattern initPattern set. Returns 0 if
     * parsing fails.
     */
    public static long getTimeStampByDateTimeApi(String date) {
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimeApiPattern, Locale.getDefault());
        long ts = 0;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
            // over into the next year instead of failing.
            ts = dateTimeFormat.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    public static boolean in20Minutes(String startDateTime) {
        // Parses with the display dateTimePattern, not dateTimeApiPattern, so the input must
        // follow the style initPattern chose.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
        try {
            Date startDateTimeApi = dateTimeFormat.parse(startDateTime);
            // The limit is now plus 19 minutes (1,140,000 ms). A start time in the past or 10
            // minutes ahead gives true and one 25 minutes ahead gives false. Exactly 19 minutes
            // ahead gives true, because it is not after the limit.
            Date after20M = new Date(System.currentTimeMillis() + 19 * 60 * 1000);
            return !startDateTimeApi.after(after20M);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when parsing fails, so unreadable input counts as within the window.
        return true;
    }

    public static String getDayOfWeek(Context context, Calendar calendar) {
        // Stays empty only if DAY_OF_WEEK holds a value that none of the seven cases match.
        String weekDay = "";
        switch (calendar.get(Calendar.DAY_OF_WEEK)) {
            case Calendar.SUNDAY:
                weekDay = context.getString(R.string.sunday);
                break;
            case Calendar.MONDAY:
                weekDay = context.getString(R.string.monday);
                break;
            case Calendar.TUESDAY:
                weekDay = context.getString(R.string.tuesday);
                break;
            case Calendar.WEDNESDAY:
                weekDay = context.getString(R.string.wednesday);
                break;
            case Calendar.THURSDAY:
                weekDay = context.getString(R.string.thursday);
                break;
            case Calendar.FRIDAY:
                weekDay = context.getString(R.string.friday);
                break;
            case Calendar.SATURDAY:
                weekDay = context.getString(R.string.saturday);
                break;
        }
        return weekDay;
    }

    public static String get2DigitString(int i) {
        // Pads with a leading zero to a width of two: 5 gives "05", while 12 and 123 are
        // unchanged.
        return String.format(Locale.getDefault(), "%02d", i);
    }

    public static String formatDate(String time, String dateTimePattern, String dateShortPattern) {
        // The parameters shadow the static fields of the same names, so only the passed patterns
        // are used. A parse failure gives an empty string.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
        SimpleDateFormat dateShortFormat = new SimpleDateFormat(dateShortPattern, Locale.getDefault());
        try {
            return dateShortFormat.format(dateTimeFormat.parse(time));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static long getTimeStampByDateTimeApi(String date, String dateTimePattern) {
        // Works like the one-argument overload, but with the pattern passed in; here too, 0 means
        // failure.
        SimpleDateFormat dateTimeFormat = new SimpleDateFormat(dateTimePattern, Locale.getDefault());
        long ts = 0;
        try {
            ts = dateTimeFormat.parse(date).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ts;
    }

    public static String getDate(Date date, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // Any exception from formatting is caught and gives an empty string.
            return dateFormat.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static Date parseDate(String dateString, String pattern) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            // Returns null when parsing fails, so callers must check the result before using the
            // Date.
            return dateFormat.parse(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
