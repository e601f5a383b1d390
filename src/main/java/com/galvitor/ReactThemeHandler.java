/*
 * Exposes ThemeHandler to JavaScript as RNThemeHandler, translating its integer codes to and from
 * the strings "dark", "light" and "system" through two fixed lookup maps. Reads and writes go
 * through the application context, and a null React context ends as a rejection, a warning log or
 * false, depending on the method.
 */
package com.galvitor;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.util.Map;
import java.util.Optional;

public class ReactThemeHandler extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "RNThemeHandler";

    private static final String SYSTEM = "system";
    private static final String DARK = "dark";
    private static final String LIGHT = "light";

    /**
     * The two maps are inverses; an integer code not listed here has no string and makes
     * getUserTheme reject.
     */
    private static final Map<Integer, String> THEME_TO_REACT_MAPPER = ImmutableMap.of(
            ThemeHandler.DARK, DARK,
            ThemeHandler.LIGHT, LIGHT,
            ThemeHandler.SYSTEM, SYSTEM
    );

    private static final Map<String, Integer> REACT_TO_THEME_MAPPER = ImmutableMap.of(
            DARK, ThemeHandler.DARK,
            LIGHT, ThemeHandler.LIGHT,
            SYSTEM, ThemeHandler.SYSTEM
    );

    public ReactThemeHandler(@Nullable ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getUserTheme(Promise promise) {
        // Each map step empties the Optional on a null result, so a null context or a stored code
        // other than -1, 1 or 2 ends in the rejection below.
        Optional<String> theme = Optional.ofNullable(getReactApplicationContext())
                .map(c -> c.getApplicationContext())
                .map(ThemeHandler::getUserTheme)
                .map(THEME_TO_REACT_MAPPER::get);

        if (theme.isPresent()) {
            promise.resolve(theme.get());
        } else {
            promise.reject(
                    getClass().getName(),
                    "Failed to get user theme. Context was null, or theme had unknown value."
            );
        }
    }

    @ReactMethod
    public void setUserTheme(String theme) {
        Optional<Context> context = Optional.ofNullable(getReactApplicationContext())
                .map(c -> c.getApplicationContext());
        // Looked up before the context check: an unknown theme name throws here, from assertGet or
        // from unboxing a null, and nothing is saved.
        int appTheme = Assertions.assertGet(theme, REACT_TO_THEME_MAPPER);

        if (context.isPresent()) {
            ThemeHandler.setUserTheme(context.get(), appTheme);
        } else {
            Log.w(getClass().getName(), "Can not save user theme. Context is null");
        }
    }

    /**
     * Synchronous; false when the context is null.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean supportsThemes() {
        return Optional.ofNullable(getReactApplicationContext())
                .map(c -> c.getApplicationContext())
                .map(ThemeHandler::supportsDarkMode)
                .orElse(false);
    }
}
