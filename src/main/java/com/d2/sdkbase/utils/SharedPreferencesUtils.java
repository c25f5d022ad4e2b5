/*
 * Stores and reads typed values in one private preferences file. put chooses the editor method
 * from the runtime type of the value, and get chooses the getter from the type of the default, so
 * a key must be read with a default of the type it was written with. Writes use apply, so they go
 * to disk in the background, but later reads see them at once.
 */
package com.d2.sdkbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named preferences file. Values keep their type: get reads with the type of its default.
 */
public class SharedPreferencesUtils {

    private final SharedPreferences mPreferences;

    public SharedPreferencesUtils(Context context, String name) {
        mPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text: null becomes
            // "null" and an object its toString.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value;
        // Reading a key stored with another type throws ClassCastException from SharedPreferences.
        if (defaultValue instanceof Integer) {
            value = mPreferences.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = mPreferences.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = mPreferences.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = mPreferences.getLong(key, (Long) defaultValue);
        } else {
            // Here the default must be a String or null; a Double or other object default fails
            // this cast.
            value = mPreferences.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }
}
