/*
 * Registers this package's native parts with React Native: three view managers and three native
 * modules, among them ActivityModule and ReactThemeHandler, each built on the same React context.
 */
package com.galvitor;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.galvitor.adyen.ReactAdyenManager;
import com.galvitor.adyen.ReactAdyenMethods;
import com.galvitor.adyen.action.ReactAdyenActionManager;
import com.galvitor.adyen.googlepay.ReactAdyenGooglePayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WEIQModulesPackage implements ReactPackage {

    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, and each call creates new manager instances.
        return Arrays.asList(
                new ReactAdyenManager(reactContext),
                new ReactAdyenActionManager(reactContext),
                new ReactAdyenGooglePayManager(reactContext)
        );
    }

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {
        // A mutable ArrayList, unlike the fixed-size list above.
        List<NativeModule> modules = new ArrayList<>();

        modules.add(new ActivityModule(reactContext));
        modules.add(new ReactAdyenMethods(reactContext));
        modules.add(new ReactThemeHandler(reactContext));

        return modules;
    }
}
