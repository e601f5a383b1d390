package com.galvitor.example;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galvitor.ActivityModule;
import com.galvitor.ReactThemeHandler;
import com.galvitor.adyen.ReactAdyenMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app from its start, with this JVM doing React Native's part: calls the native modules as JS
 * would and prints what each call gives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        try (ReactHost host = new ReactHost()) {
            System.out.println("started " + host.activity.getClass().getName() + " in " + host.activity.getPackageName());

            ActivityModule activityModule = host.module("ActivityModule");
            System.out.println("ActivityModule.getConstants -> " + activityModule.getConstants());
            System.out.println("ActivityModule.generateUUID -> " + activityModule.generateUUID());
            activityModule.enableKeyboardResize(true, ReactHost.promise("ActivityModule.enableKeyboardResize(true)"));
            activityModule.hasGooglePlay(ReactHost.promise("ActivityModule.hasGooglePlay"));
            activityModule.setAppLanguage("sv", ReactHost.promise("ActivityModule.setAppLanguage(sv)"));
            activityModule.runActivity("MainActivity",
                    JavaOnlyMap.of("title", "Checkout", "items", JavaOnlyArray.of("a", "b")),
                    ReactHost.promise("ActivityModule.runActivity(MainActivity)"));
            System.out.println("  started " + org.robolectric.Shadows.shadowOf(host.activity).getNextStartedActivity());
            ActivityModule.reportStatus(true);
            activityModule.runActivity("Missing", null, ReactHost.promise("ActivityModule.runActivity(Missing)"));

            ReactThemeHandler themeHandler = host.module("RNThemeHandler");
            System.out.println("RNThemeHandler.supportsThemes -> " + themeHandler.supportsThemes());
            themeHandler.setUserTheme("dark");
            themeHandler.getUserTheme(ReactHost.promise("RNThemeHandler.getUserTheme after setUserTheme(dark)"));

            ReactAdyenMethods adyenMethods = host.module("RNAdyenMethods");
            adyenMethods.getReturnUrl(ReactHost.promise("RNAdyenMethods.getReturnUrl"));
            adyenMethods.getThreeDS2SdkVersion(ReactHost.promise("RNAdyenMethods.getThreeDS2SdkVersion"));
        }
    }
}
