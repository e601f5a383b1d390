package com.galvitor.example;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.galvitor.ActivityModule;
import com.galvitor.R;
import com.galvitor.ReactThemeHandler;
import com.galvitor.adyen.ReactAdyenMethods;
import com.galvitor.adyen.checkout.AdyenCheckoutLayout;
import com.galvitor.common.LoadingButton;

import checkoutshopper.CheckoutShopperServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app from its start, with this JVM doing React Native's part: calls the native modules as JS
 * would and prints what each call gives, then runs the card checkout against the replacement of
 * Adyen's checkout server from stubs/. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /** The RNAdyen props JS sets: a card payment of 10.50 EUR, Visa and Mastercard allowed. */
    public static JavaOnlyMap cardProps() {
        return JavaOnlyMap.of(
                "params", JavaOnlyMap.of(
                        "method", "{\"type\":\"scheme\",\"name\":\"Cards\",\"brands\":[\"visa\",\"mc\",\"amex\"]}",
                        "type", "scheme",
                        "configuration", JavaOnlyMap.of("clientKey", "test_ABCDEFGHIJKLMNOPQRSTUVWXYZ012345",
                                "environment", "test", "googlePayMerchantId", "WEIQMerchant"),
                        "allowedCardTypes", JavaOnlyArray.of("visa", "mc"),
                        "orderDetails", JavaOnlyMap.of("amount", 1050, "currency", "EUR", "country", "NL", "sellerName", "WEIQ")),
                "contentPadding", JavaOnlyMap.of("paddingLeft", 1, "paddingTop", 2, "paddingRight", 3, "paddingBottom", 4));
    }

    @Test
    public void run() throws Exception {
        try (CheckoutShopperServer server = CheckoutShopperServer.start(); ReactHost host = new ReactHost()) {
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

            System.out.println("RNAdyen: create, type 4111 1111 1111 1111, 03/30, 737, tap the pay button");
            AdyenCheckoutLayout card = host.createView("RNAdyen", cardProps());
            host.command("RNAdyen", card, "create", null);
            LinearLayout form = card.findViewById(R.id.adyen_checkout_layout);
            LoadingButton pay = (LoadingButton) form.getChildAt(form.getChildCount() - 1);
            ((EditText) card.findViewById(R.id.editText_cardNumber)).setText("4111 1111 1111 1111");
            ((EditText) card.findViewById(R.id.editText_expiryDate)).setText("03/30");
            ((EditText) card.findViewById(R.id.editText_securityCode)).setText("737");
            host.await(pay::isEnabled);
            System.out.println("  pay button: " + pay.getText());
            pay.performClick();
            host.command("RNAdyen", card, "finalizeIfNeeded", JavaOnlyArray.of("REFUSED"));
            System.out.println("  after finalizeIfNeeded(REFUSED), loading: " + pay.isLoading());
            host.drop("RNAdyen", card);
        }
    }
}
