/*
 * Reads and writes typed values in one private SharedPreferences file named by PREFS_NAME, and
 * exposes the key names used with it. Each getter opens the file by name on every call. Each
 * setter commits with apply, which updates memory at once and writes to disk in the background.
 */
package com.telvonor.money.plan.util;

import android.content.Context;

public final class PreferenceHelper {
    private static final String PREFS_NAME = "mymoney_prefs";
    public static final String countAds = "count_ads";
    public static final String countCheckRate = "count_check_rate";
    public static final String saveAds = "save_ads";
    public static final String timeShowFull = "time_show_full";
    public static final String source = "abi_nguon";
    public static final String inputPrompt = "input_prompt";
    public static final String passcode = "passcode";
    public static final String notification = "notification";
    public static final String countClick = "count_click";
    public static final String timeClick = "time_click";


    public static final PreferenceHelper INSTANCE = new PreferenceHelper();
    private PreferenceHelper() {
    }

    public static String getSource() {
        return source;
    }

    public static String getCountClick() {
        return countClick;
    }

    public static String getTimeClick() {
        return timeClick;
    }

    /**
     * A missing key yields "", and getInt and getLong yield 0, so callers cannot tell an unset key
     * from a stored empty or zero value.
     */
    public static String getString(Context mContext, String key) {
        String result = mContext.getSharedPreferences(PREFS_NAME, 0).getString(key, "");
        if (result != null) {
            return result;
        }
        throw new NullPointerException();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, so each key must
     * always be written and read with the same type.
     */
    public static int getInt(Context mContext, String key) {
        return mContext.getSharedPreferences(PREFS_NAME, 0).getInt(key, 0);
    }

    public static long getLong(Context mContext, String key) {
        return mContext.getSharedPreferences(PREFS_NAME, 0).getLong(key, 0L);
    }

    public static void putString(Context mContext, String key, String value) {
        mContext.getSharedPreferences(PREFS_NAME, 0).edit().putString(key, value).apply();
    }

    public static void putInt(Context mContext, String key, int value) {
        mContext.getSharedPreferences(PREFS_NAME, 0).edit().putInt(key, value).apply();
    }

    public static void putLong(Context mContext, String key, long value) {
        mContext.getSharedPreferences(PREFS_NAME, 0).edit().putLong(key, value).apply();
    }
}
