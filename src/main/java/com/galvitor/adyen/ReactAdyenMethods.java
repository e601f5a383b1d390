/*
 * Native module "RNAdyenMethods" with two promise-based queries: the redirect return URL that
 * RedirectComponent derives from the application context, and the 3DS2 SDK version. Neither query
 * rejects its promise. When the bridge is invalidated, the module asks the fragment manager to
 * remove the Google Pay, action and checkout fragment types.
 */
package com.galvitor.adyen;

import com.adyen.checkout.redirect.RedirectComponent;
import com.adyen.threeds2.ThreeDS2Service;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.galvitor.adyen.action.ReactAdyenActionFragment;
import com.galvitor.adyen.checkout.ReactAdyenCheckoutFragment;
import com.galvitor.adyen.googlepay.ReactAdyenGooglePayFragment;
import com.galvitor.adyen.util.FragmentUtil;

public class ReactAdyenMethods extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "RNAdyenMethods";

    public ReactAdyenMethods(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getReturnUrl(Promise promise) {
        String returnUrl = RedirectComponent.getReturnUrl(this.getReactApplicationContext());
        promise.resolve(returnUrl);
    }

    @ReactMethod
    public void getThreeDS2SdkVersion(Promise promise) {
        String version = ThreeDS2Service.INSTANCE.getSDKVersion();
        promise.resolve(version);
    }

    /**
     * Cleanup runs after the base invalidation and only when a fragment manager can be found;
     * otherwise, any fragments of these types are left in place.
     */
    @Override
    public void invalidate() {
        super.invalidate();

        FragmentUtil.getFragmentManager(this.getReactApplicationContext()).ifPresent(fragmentManager -> {
            FragmentUtil.removeAllFragmentsOfType(fragmentManager, ReactAdyenGooglePayFragment.class);
            FragmentUtil.removeAllFragmentsOfType(fragmentManager, ReactAdyenActionFragment.class);
            FragmentUtil.removeAllFragmentsOfType(fragmentManager, ReactAdyenCheckoutFragment.class);
        });
    }
}
