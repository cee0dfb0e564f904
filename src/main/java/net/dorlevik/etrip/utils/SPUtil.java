/*
 * Reads and writes typed values in SharedPreferences, picking the fixed common file when isCommon
 * is true and otherwise a per-user file named by init. Until init runs the per-user name equals
 * the common one, so both choices hit the same file. isCommon is unboxed in every method and must
 * not be null. Scalar writes use commit and return its result synchronously, while lists are
 * Java-serialized, Base64-encoded and stored as a string in a file named after the key, written
 * with apply.
 */
package net.dorlevik.etrip.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SPUtil {

    /**
     * Mutable and shared by every non-common call.
     */
    private static String USER_NAME = "client_preferences";

    private static final String PREFS_NAME = "client_preferences";

    /**
     * Later non-common calls use a file named by the given string; values written earlier stay in
     * the old file.
     */
    public static void init(String mobile) {
        USER_NAME = mobile;
    }

    /**
     * Only the common file is touched, wherever the key was written; an absent key causes no
     * write.
     */
    public static void delete(String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            SharedPreferences.Editor sEdit = sp.edit();
            sEdit.remove(key);
            sEdit.commit();
        }
    }

    /**
     * Returns null when the key is absent; the set belongs to SharedPreferences and must not be
     * modified.
     */
    public static Set<String> getStringSetData(String dataName, Context context, Boolean isCommon) {
        SharedPreferences sp;
        if (isCommon) {
            sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } else {
            sp = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
        }
        Set<String> result = null;
        result = sp.getStringSet(dataName, null);
        return result;
    }

    /**
     * Appends dataContent to the stored set instead of replacing it; an existing value leaves the
     * set unchanged, and null writes nothing.
     */
    public static void putStringSetData(String dataName, String dataContent, Context context, Boolean isCommon) {
        String user = isCommon ? PREFS_NAME : USER_NAME;
        SharedPreferences.Editor editor = context.getSharedPreferences(user, Context.MODE_PRIVATE).edit();
        // copy: the set returned by getStringSet must not be modified
        Set<String> result = new HashSet<>(context.getSharedPreferences(user, Context.MODE_PRIVATE).getStringSet(dataName, new HashSet<String>()));
        if (null != dataContent) {
            result.add(dataContent);
            editor.putStringSet(dataName, result);
            editor.commit();
        }
    }

    public static String getStringData(String dataName, String defaultResult, Context context, Boolean isCommon) {
        SharedPreferences sp;
        if (isCommon) {
            sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } else {
            sp = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
        }
        String result = "";
        result = sp.getString(dataName, defaultResult);
        return result;
    }

    /**
     * Returns commit's result; a null dataContent passed to putString removes the key.
     */
    public static boolean putStringData(String dataName, String dataContent, Context context, Boolean isCommon) {
        SharedPreferences.Editor editor;
        if (isCommon) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        } else {
            editor = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE).edit();
        }
        editor.putString(dataName, dataContent);
        return editor.commit();
    }

    /**
     * defaultResult is unboxed, so it must not be null; the same holds for dataContent in
     * putBooleanData.
     */
    public static Boolean getBooleanData(String dataName, Boolean defaultResult, Context context, Boolean isCommon) {
        SharedPreferences sp;
        if (isCommon) {
            sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } else {
            sp = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
        }
        Boolean result;
        result = sp.getBoolean(dataName, defaultResult);
        return result;
    }

    public static Boolean putBooleanData(String dataName, Boolean dataContent, Context context, Boolean isCommon) {
        SharedPreferences.Editor editor;
        if (isCommon) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        } else {
            editor = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE).edit();
        }
        editor.putBoolean(dataName, dataContent);
        return editor.commit();
    }

    public static int getIntData(String dataName, int defaultResult, Context context, Boolean isCommon) {
        SharedPreferences sp;
        if (isCommon) {
            sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        } else {
            sp = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE);
        }
        int result;
        result = sp.getInt(dataName, defaultResult);
        return result;
    }

    public static boolean putIntData(String dataName, int dataContent, Context context, Boolean isCommon) {
        SharedPreferences.Editor editor;
        if (isCommon) {
            editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        } else {
            editor = context.getSharedPreferences(USER_NAME, Context.MODE_PRIVATE).edit();
        }
        editor.putInt(dataName, dataContent);
        return editor.commit();
    }


    /**
     * The key names both the file and the entry in it, so each list has its own file. A null or
     * empty list, or one whose elements cannot be serialized, is stored as "", which getListData
     * reads back as an empty list.
     */
    public static <T> void putListData(Context context, String key, List<T> list) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, SceneList2String(list));
        editor.apply();
    }

    public static <T> List<T> getListData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        return String2SceneList(sp.getString(key, ""));
    }

    /**
     * The Base64 string is built only after writeObject succeeds, so an IOException leaves the
     * result empty.
     */
    private static <T> String SceneList2String(List<T> list) {
        String SceneListString = "";
        if (list == null || list.size() == 0) {
            return SceneListString;
        }
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(list);
            SceneListString = new String(Base64.encode(byteArrayOutputStream.toByteArray(),
                    Base64.DEFAULT));
            objectOutputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return SceneListString;
    }

    /**
     * Any exception while decoding or reading, including a stored object that is not a List, is
     * caught and the initial empty list returned. The element type T is unchecked, so a mismatched
     * T fails only where the caller uses an element.
     */
    private static <T> List<T> String2SceneList(String SceneListString) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(SceneListString)) {
            return list;
        }
        try {
            byte[] mobileBytes = Base64.decode(SceneListString.getBytes(),
                    Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
                    mobileBytes);
            ObjectInputStream objectInputStream = new ObjectInputStream(
                    byteArrayInputStream);
            list = (List<T>) objectInputStream.readObject();
            objectInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e) {
        }
        return list;
    }
}
