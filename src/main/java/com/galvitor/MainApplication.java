/*
 * Sets up the process-wide React Native host and applies the stored theme when the application is
 * created. The host lists the native packages that are visible to JavaScript.
 */
package com.galvitor;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app React Native runs in: its host loads React Native's main package and WEIQModulesPackage.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost reactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            // Developer support, such as reloading, is on only in debug builds.
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.asList(new MainReactPackage(), new WEIQModulesPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return reactNativeHost;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Applies the stored theme. The theme handler test stores DARK, calls onCreate and expects
        // MODE_NIGHT_YES.
        ThemeHandler.onAppStart(this);
    }
}
