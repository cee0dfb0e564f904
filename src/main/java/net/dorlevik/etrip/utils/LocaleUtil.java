/*
 * Chooses and applies the app's display language from a fixed list of supported locales, storing
 * the choice under "languageId" in the common preference file through SPUtil. Every reader goes
 * through getCurrentLanguageId, which falls back from the stored id to the system language and
 * then to US English, so later lookups of names, flag drawables and positions always see a
 * supported language code. The order of SUPPORT_LANG is a shared index space: getLanguageList
 * builds entries in that order, getCurrentLanguagePosition returns an index into it, and
 * setLocale(Context, int) takes one.
 */
package net.dorlevik.etrip.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import net.dorlevik.etrip.CustomAppllication;
import net.dorlevik.etrip.R;

public class LocaleUtil {

    /**
     * Fallback locale; its code "en" is what getCurrentLanguageId returns when nothing else
     * matches.
     */
    private static final Locale DEFAULT_LANG = Locale.US;

    /**
     * Entries are matched by lowercase language code only, so regions such as "SA" are never
     * compared.
     */
    private static final List<Locale> SUPPORT_LANG = Arrays.asList(Locale.US, Locale.SIMPLIFIED_CHINESE, new Locale("ar", "SA"));


    public static void initLocale(Context context) {
        setLocale(context, getCurrentLanguageId());
    }

    /**
     * Returns false and changes nothing when the entry at languageIndex has the current language
     * code, true after applying it; an index outside SUPPORT_LANG throws from List.get.
     */
    public static boolean setLocale(Context context, int languageIndex) {
        String language = getCurrentLanguageId();

        if (language.equals(getLocaleLanguageId(SUPPORT_LANG.get(languageIndex)))) {
            return false;
        }

        LocaleUtil.setLocale(context, getLocaleLanguageId(SUPPORT_LANG.get(languageIndex)));

        return true;
    }

    /**
     * Sets the JVM default locale and mutates the resources' configuration, then persists the id.
     * On API 17 and later the locale takes effect only in the returned context from
     * createConfigurationContext; older versions update the given resources in place and return
     * the same context. An empty id returns the context untouched and stores nothing.
     */
    public static Context setLocale(Context context, String languageId) {
        if (TextUtils.isEmpty(languageId)) {
            return context;
        }
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        Locale locale = getLocale(languageId);
        Locale.setDefault(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocale(locale);
        } else {
            configuration.locale = locale;
        }
        SPUtil.putStringData("languageId", languageId, CustomAppllication.getInstance(), true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context = context.createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return context;
    }

    /**
     * Example: nothing stored and a French device gives "fr", which matches no entry, so "en" is
     * returned.
     */
    public static String getCurrentLanguageId() {
        String languageId = SPUtil.getStringData("languageId", null, CustomAppllication.getInstance(), true);
        if (TextUtils.isEmpty(languageId)) {
            languageId = getLocaleLanguageId(Locale.getDefault());
        }
        for (Locale language : SUPPORT_LANG) {
            if (TextUtils.equals(languageId, getLocaleLanguageId(language))) {
                return languageId;
            }
        }
        return getLocaleLanguageId(DEFAULT_LANG);
    }

    /**
     * Maps an id back to its SUPPORT_LANG entry, so "zh" yields the simplified Chinese locale;
     * unknown ids give US.
     */
    private static Locale getLocale(@NonNull String languageId) {
        for (Locale lang : SUPPORT_LANG) {
            if (TextUtils.equals(languageId, getLocaleLanguageId(lang))) {
                return lang;
            }
        }
        return DEFAULT_LANG;
    }

    private static String getLocaleLanguageId(@NonNull Locale locale) {
        return locale.getLanguage().toLowerCase();
    }

    public static String getCurrentLanguage(Context context) {
        String language = getCurrentLanguageId();

        return context.getString(getLanguage(language));
    }

    /**
     * Ids without a case fall back to the English name.
     */
    @StringRes
    private static int getLanguage(@NonNull String languageId) {
        switch (languageId) {
            case "en":
                return R.string.lang_en;
            case "zh":
                return R.string.lang_zh;
            case "ar":
                return R.string.lang_ar;
            case "tr":
                return R.string.lang_tr;
        }
        return R.string.lang_en;
    }

    @DrawableRes
    public static int getCurrentLanguageDrawable() {
        String language = getCurrentLanguageId();

        switch (language) {
            case "en":
                return R.drawable.national_uk;
            case "zh":
                return R.drawable.national_cn;
            case "ar":
                return R.drawable.national_sa;
            case "tr":
                return R.drawable.national_tr;
        }
        return R.drawable.national_uk;
    }

    public static List<String> getLanguageList(Context context) {
        List<String> list = new ArrayList<>();
        for (Locale lang : SUPPORT_LANG) {
            list.add(getLanguage(context, lang));
        }
        return list;
    }

    private static String getLanguage(Context context, Locale language) {
        return context.getString(getLanguage(getLocaleLanguageId(language)));
    }

    /**
     * The initial 0 would stay only on no match, but getCurrentLanguageId always returns a code
     * present in SUPPORT_LANG.
     */
    public static int getCurrentLanguagePosition() {
        int position = 0;

        String language = getCurrentLanguageId();

        for (int i = 0; i < SUPPORT_LANG.size(); i++) {
            if (SUPPORT_LANG.get(i).getLanguage().toLowerCase().equals(language)) {
                position = i;
                break;
            }
        }

        return position;
    }

}
