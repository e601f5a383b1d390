/*
 * Keeps the user's theme choice as an int code and applies it at app start through
 * AppCompatDelegate. Reads report LIGHT whenever dark mode is unsupported. In system mode the
 * current night setting is read once and fixed as yes or no.
 */
package com.galvitor;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class ThemeHandler {

    /**
     * The codes SharedPrefUtils stores and ReactThemeHandler maps to strings.
     */
    public static final int SYSTEM = -1;
    public static final int LIGHT = 1;
    public static final int DARK = 2;

    /**
     * Any code other than DARK or LIGHT, including unexpected stored values, is handled as system
     * mode.
     */
    public static void onAppStart(Context ctx) {
        int userTheme = getUserTheme(ctx);

        if (userTheme == ThemeHandler.DARK) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else if (userTheme == ThemeHandler.LIGHT) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else {
            // App is set to "system" mode
            AppCompatDelegate.setDefaultNightMode(isSystemDarkMode(ctx) ?
                    AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        }
    }

    /**
     * Returns {@code ThemeHandler.SYSTEM}, {@code ThemeHandler.LIGHT} or
     * {@code ThemeHandler.DARK}. {@code ThemeHandler.SYSTEM} is the default value.
     */
    public static int getUserTheme(Context ctx) {
        if (!supportsDarkMode(ctx)) return ThemeHandler.LIGHT;
        return SharedPrefUtils.loadAppTheme(ctx, ThemeHandler.SYSTEM);
    }

    public static void setUserTheme(Context ctx, int theme) {
        SharedPrefUtils.saveAppTheme(ctx, theme);
    }

    private static boolean isSystemDarkMode(Context ctx) {
        // Masks the night bits of uiMode, so only an explicit night-yes configuration counts as
        // dark.
        return (ctx.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static boolean supportsDarkMode(Context ctx) {
        // Both the resource flag and API 29 or later are required.
        boolean configDarkModeCompatible = ctx.getResources().getBoolean(R.bool.supportsDarkMode);
        boolean sdkOK = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        return configDarkModeCompatible && sdkOK;
    }
}
