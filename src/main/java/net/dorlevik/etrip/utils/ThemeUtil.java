/*
 * Maps a stored theme index ("themeId" in the common file, default 1) to a style resource and a
 * list position, and writes the index back. Stored values other than 0, 1 and 2 fall back to the
 * blue style and position 1.
 */
package net.dorlevik.etrip.utils;

import java.util.ArrayList;
import java.util.List;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;

public class ThemeUtil {

    private static List<Integer> customerThemeList = null;

    public static int getThemeId() {
        int mTheme = SPUtil.getIntData("themeId", 1, CustomAppllication.getInstance(), true);
        switch (mTheme) {
            case 0:
                mTheme = R.style.AppThemeGreen;
                break;
            case 1:
                mTheme = R.style.AppThemeBlue;
                break;
            case 2:
                mTheme = R.style.AppThemeBlack;
                break;
            default:
                mTheme = R.style.AppThemeBlue;
                break;
        }
        return mTheme;
    }

    public static int getThemePosition() {
        int position = 1;
        int theme = SPUtil.getIntData("themeId", 1, CustomAppllication.getInstance(), true);
        switch (theme) {
            case 0:
                position = 0;
                break;
            case 1:
                position = 1;
                break;
            case 2:
                position = 2;
                break;
            default:
                break;
        }
        return position;
    }

    /**
     * No range check; out-of-range values are stored as given.
     */
    public static void setThemeId(int themeId) {
        SPUtil.putIntData("themeId", themeId, CustomAppllication.getInstance(), true);
    }

    public static List<Integer> getCustomerThemeList() {
        // Built lazily once; every caller then shares the same mutable list, so one caller's
        // changes are seen by all.
        if (customerThemeList == null) {
            customerThemeList = new ArrayList<>();
            customerThemeList.add(R.color.color_green);
            customerThemeList.add(R.color.text_blue);
            customerThemeList.add(R.color.bt_black);
        }
        return customerThemeList;
    }
}
