/*
 * Persists the app language and theme choice in the default SharedPreferences under two fixed
 * keys.
 */
package com.galvitor;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPrefUtils {

    private static final String APP_LANGUAGE_KEY = "APP_LANGUAGE";
    private static final String APP_THEME_KEY = "APP_THEME";

    public static String loadLanguage(Context context) {
        // Null when no language has been saved yet.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(APP_LANGUAGE_KEY, null);
    }

    public static void saveLanguage(Context context, String lang) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(APP_LANGUAGE_KEY, lang);
        // commit writes synchronously, so the value is stored by the time this returns.
        editor.commit();
    }

    public static int loadAppTheme(Context context, int defaultMode) {
        // Returns defaultMode until a theme has been saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(APP_THEME_KEY, defaultMode);
    }

    public static void saveAppTheme(Context context, int appTheme) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(APP_THEME_KEY, appTheme);
        editor.commit();
    }

}
