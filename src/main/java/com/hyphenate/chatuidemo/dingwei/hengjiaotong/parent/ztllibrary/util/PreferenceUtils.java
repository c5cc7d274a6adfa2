/*
 * Stores whole objects as Gson JSON under their class name, and single boolean settings under
 * caller keys, all in one private preferences file named "settings".
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Objects stored as JSON in shared preferences, keyed by their class name, and plain settings.
 */
public class PreferenceUtils {
    private static final String NAME = "settings";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** The stored object of that class, or an empty new instance when none is stored. */
    public static <T> T getObject(Context context, Class<T> clazz) {
        // With nothing stored the lookup gives null and Gson returns null for it, so a new
        // instance from the public no-argument constructor is returned; a class without one ends
        // in IllegalStateException.
        T object = new Gson().fromJson(prefs(context).getString(clazz.getName(), null), clazz);
        if (object != null) return object;
        try {
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void setObject(Context context, Object object) {
        // The key is the runtime class, so an object stored as a subclass is read back only by
        // asking for that subclass; commit writes synchronously.
        prefs(context).edit().putString(object.getClass().getName(), new Gson().toJson(object)).commit();
    }

    public static void clearObject(Context context, Class<?> clazz) {
        prefs(context).edit().remove(clazz.getName()).commit();
    }

    public static void setValue(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static void clearSettings(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
