/*
 * Stores and reads single values in one private SharedPreferences file, fetched from the
 * application object on each call, so the application instance has to exist first. The Java type
 * of the value being put, or of the default when reading, picks the typed accessor.
 */
package com.brimevio.smallgreedycat.model.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimevio.smallgreedycat.SGCatApplication;

/**
 * SharedPreferences 读写工具，值的类型由传入的值（或默认值）的类型决定
 */
public class SPUtils {
    /**
     * 保存在手机里面的文件名
     */
    private static final String FILE_NAME = "smallgreedycat_data";

    private static SharedPreferences getSp() {
        return SGCatApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 保存数据，支持 String、Integer、Boolean、Float、Long，其它类型按 toString() 保存；null 即删除该 key
     */
    public static void put(String key, Object object) {
        SharedPreferences.Editor editor = getSp().edit();
        if (object == null) {
            // Passing null removes the key instead of storing anything.
            editor.remove(key);
        } else if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Other types are kept as text: put("d", 1.5) saves the String "1.5".
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after sees the new value.
        editor.apply();
    }

    /**
     * 读取数据，按默认值的类型读取；没有保存过时返回默认值
     */
    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = getSp();
        // Worked case: after put("n", 5), get("n", 0) returns Integer 5, while get("n", "") throws
        // ClassCastException because the stored value is an int.
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof String || defaultObject == null) {
            return sp.getString(key, (String) defaultObject);
        }
        // A default of any other type reads the key as a String, so get("d", 0.0) returns "1.5" as
        // a String, not a Double.
        return sp.getString(key, defaultObject.toString());
    }
}
