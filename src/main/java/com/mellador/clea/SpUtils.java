/*
 * Reads and writes the app's single private preference file, named config, through static helpers.
 */
package com.mellador.clea;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored preferences.
 */
public final class SpUtils {

    private static SharedPreferences prefs() {
        return CleanerApp.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * The stored value, or null when none is stored.
     */
    public static Object get(String key) {
        // getAll returns whatever type was stored, so callers must cast.
        return prefs().getAll().get(key);
    }

    public static boolean getOrDefault(String key, boolean defValue) {
        // As with SharedPreferences, reading a key stored under another type throws
        // ClassCastException.
        return prefs().getBoolean(key, defValue);
    }

    public static int getOrDefault(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    /**
     * Stores a Boolean or an Integer as such, and any other value as its text.
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Anything else becomes text: a Long 42 is stored as "42" and null as "null", so typed
            // reads of those keys fail.
            editor.putString(key, String.valueOf(value));
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply();
    }
}
