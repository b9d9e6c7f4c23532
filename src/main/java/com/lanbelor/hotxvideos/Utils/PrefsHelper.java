package com.lanbelor.hotxvideos.Utils;

import android.content.Context;

/**
 * String values kept in the app's default preferences, the same store as
 * AppPrefs.putDefaultPreference / getDefaultPreference.
 */
public class PrefsHelper {
    /**
     * Passes straight through, so values stored here and values stored by AppPrefs are the same
     * entries.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return AppPrefs.getDefaultPreference(context, key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        AppPrefs.putDefaultPreference(context, key, value);
    }
}
