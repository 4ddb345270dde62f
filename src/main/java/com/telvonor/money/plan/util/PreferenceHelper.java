package com.telvonor.money.plan.util;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

/**
 * Every read and write goes to the one private preferences file named by PREFS_NAME.
 */
public final class PreferenceHelper {
    /**
     * Renaming this file name points reads at a new, empty file. Earlier values would then come
     * back as defaults.
     */
    private static final String PREFS_NAME = "mymoney_prefs";
    private static final String KEY_COUNT_ADS = "count_ads";
    private static final String KEY_COUNT_CHECK_RATE = "count_check_rate";
    private static final String KEY_SAVE_ADS = "save_ads";
    private static final String KEY_TIME_SHOW_FULL = "time_show_full";
    private static final String KEY_SOURCE = "abi_nguon";
    private static final String KEY_INPUT_PROMPT = "input_prompt";
    private static final String KEY_PASSCODE = "passcode";
    private static final String KEY_NOTIFICATION = "notification";
    private static final String KEY_COUNT_CLICK = "count_click";
    private static final String KEY_TIME_CLICK = "time_click";


    public static final PreferenceHelper INSTANCE = new PreferenceHelper();
    private PreferenceHelper() {
    }

    public final String getKEY_SOURCE() {
        return KEY_SOURCE;
    }

    public final String getKeyCountAds() {
        return KEY_COUNT_ADS;
    }

    public final String getKEY_COUNT_CHECK_RATE() {
        return KEY_COUNT_CHECK_RATE;
    }

    public final String getKEY_COUNT_CLICK() {
        return KEY_COUNT_CLICK;
    }

    public final String getKeyInputPrompt() {
        return KEY_INPUT_PROMPT;
    }

    public final String getKeyNotification() {
        return KEY_NOTIFICATION;
    }

    public final String getKeyPasscode() {
        return KEY_PASSCODE;
    }

    public final String getKeySaveAds() {
        return KEY_SAVE_ADS;
    }

    public final String getKeyTimeShowFull() {
        return KEY_TIME_SHOW_FULL;
    }

    public final String getKEY_TIME_CLICK() {
        return KEY_TIME_CLICK;
    }

    /**
     * A missing key gives an empty string. A null result throws instead of being returned.
     */
    public final String getString2(Context mContext, String key) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(key, "key");
        String result = mContext.getSharedPreferences(PREFS_NAME, 0).getString(key, "");
        if (result != null) {
            return result;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * A missing key gives 0, which cannot be told apart from a stored 0. Reading a key stored
     * under another type throws.
     */
    public final int getInt2(Context mContext, String key) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(key, "key");
        return mContext.getSharedPreferences(PREFS_NAME, 0).getInt(key, 0);
    }

    /**
     * A missing key gives 0L, the same as a stored 0.
     */
    public final long getLong2(Context mContext, String key) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(key, "key");
        return mContext.getSharedPreferences(PREFS_NAME, 0).getLong(key, 0L);
    }

    /**
     * apply() changes the in-memory value at once and writes to disk later. A failed disk write is
     * not reported here.
     */
    public final void putString2(Context mContext, String key, String value) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(key, "key");
        Intrinsics.checkParameterIsNotNull(value, "value");
        mContext.getSharedPreferences(PREFS_NAME, 0).edit().putString(key, value).apply();
    }

    public final void putInt2(Context mContext, String key, int value) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(key, "key");
        mContext.getSharedPreferences(PREFS_NAME, 0).edit().putInt(key, value).apply();
    }

    public final void putLong2(Context mContext, String key, long value) {
        Intrinsics.checkParameterIsNotNull(mContext, "mContext");
        Intrinsics.checkParameterIsNotNull(key, "key");
        mContext.getSharedPreferences(PREFS_NAME, 0).edit().putLong(key, value).apply();
    }
}
