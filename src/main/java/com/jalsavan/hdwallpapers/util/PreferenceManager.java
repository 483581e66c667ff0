/*
 * Reads and writes small values in one private SharedPreferences file named by APP_DEFAULTS, under
 * the key constants declared here. Each write opens an editor, stores one value and commits
 * synchronously, so the value is on disk when the method returns. Getters return a default when a
 * key is absent. The ad click counters and the first-run flag all live in this one file, so
 * clearUserDefaults wipes them together.
 */
package com.jalsavan.hdwallpapers.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferenceManager {
    public static final String APP_DEFAULTS = "HD_WALLPAPERS";
    public static final String IS_FIRST_TIME = "FIRST_TIME";
    public static final String CLICK_COUNT = "CLICK_COUNT";
    public static final String CATEGORY = "CATEGORY";
    public static final String DOWNLOAD_CLICK_COUNT = "DOWNLOAD_CLICK_COUNT";

    public static void saveToUserDefaults(Context context, String key, String data) {
        Log.e("Utils", "Saving : " + key + " : " + data);
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_DEFAULTS, Context.MODE_PRIVATE).edit();
        // Appending an empty string turns a null data into the text "null" instead of storing
        // null.
        editor.putString(key, data + "");
        editor.commit();
    }

    public static String getFromUserDefaults(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DEFAULTS, Context.MODE_PRIVATE);
        // Returns an empty string when the key has never been saved.
        return sharedPreferences.getString(key, "");
    }

    public static void saveIntToUserDefaults(Context context, String key, int data) {
        Log.e("Utils", "Saving : " + key + " : " + data);
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_DEFAULTS, Context.MODE_PRIVATE).edit();
        editor.putInt(key, data);
        editor.commit();
    }

    public static int getIntFromUserDefaults(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DEFAULTS, Context.MODE_PRIVATE);
        // Returns 0 when the key is absent, so a counter that was never saved starts at 0.
        return sharedPreferences.getInt(key, 0);
    }

    public static boolean isFirstTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(APP_DEFAULTS, Context.MODE_PRIVATE);
        // Defaults to true until setIsFirstTime has run once.
        return sharedPreferences.getBoolean(IS_FIRST_TIME, true);
    }

    public static void setIsFirstTime(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(APP_DEFAULTS, Context.MODE_PRIVATE).edit();
        editor.putBoolean(IS_FIRST_TIME, false);
        editor.commit();
    }

    public static void clearUserDefaults(Context context) {
        // This also resets the first-run flag, so isFirstTime returns true again afterwards.
        context.getSharedPreferences(APP_DEFAULTS, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
