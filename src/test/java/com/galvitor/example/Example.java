/*
 * Holds the fixtures other tests share, and a run test that calls each native module and view in
 * turn. The fixtures are card props, a Base64 helper and a 3DS2 fingerprint action. run starts the
 * checkout server and a ReactHost, then calls ActivityModule, the theme handler and RNAdyenMethods
 * with labelled promises. It then creates, drives and drops one RNAdyen card view, two
 * RNAdyenAction views and one RNAdyenGooglePay view. Each view is dropped before the next is
 * created, and events build up in host.events across all of them.
 */
package com.galvitor.example;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galvitor.ActivityModule;
import com.galvitor.R;
import com.galvitor.ReactThemeHandler;
import com.galvitor.adyen.ReactAdyenMethods;
import com.galvitor.adyen.action.AdyenActionLayout;
import com.galvitor.adyen.checkout.AdyenCheckoutLayout;
import com.galvitor.adyen.googlepay.AdyenGooglePayLayout;
import com.galvitor.common.LoadingButton;

import checkoutshopper.CheckoutShopperServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Shadows;

import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;

/**
 * The app from its start, with this JVM doing React Native's part: calls the native modules as JS
 * would and prints what each call gives, then runs the card checkout against the replacement of
 * Adyen's checkout server from stubs/, a redirect, a 3DS2 fingerprint and Google Pay's availability.
 * Run it with the README's start command.
 */
@RunWith(HostRunner.class)
public class Example {

    /** The RNAdyen props JS sets: a card payment of 10.50 EUR, Visa and Mastercard allowed. */
    public static JavaOnlyMap cardProps() {
        // params carries method, configuration, card types and order details together, while
        // contentPadding is a separate prop; the method lists amex among its brands, but
        // allowedCardTypes keeps only visa and mc.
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

    /**
     * Encodes the UTF-8 bytes of the JSON text with NO_WRAP, so the result is a single line with
     * no line breaks.
     */
    public static String base64(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /** A 3DS2 fingerprint action whose directory server key is one this test makes. */
    public static String fingerprintAction() throws Exception {
        // A new 2048-bit RSA key is made on each call, so every fingerprint action carries a
        // different key.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        RSAPublicKey key = (RSAPublicKey) generator.generateKeyPair().getPublic();
        // The JWK members e and n are the exponent and modulus as the big-endian two's-complement
        // bytes from BigInteger.toByteArray, encoded URL-safe on one line without padding.
        int flags = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;
        JSONObject jwk = new JSONObject().put("kty", "RSA")
                .put("e", Base64.encodeToString(key.getPublicExponent().toByteArray(), flags))
                .put("n", Base64.encodeToString(key.getModulus().toByteArray(), flags));
        // The token carries the directory server id, its public key as Base64 of the JWK JSON, the
        // 3DS server transaction id and the message version; AdyenActionTest reuses this
        // transaction id for its challenge.
        JSONObject token = new JSONObject().put("directoryServerId", "F013371337")
                .put("directoryServerPublicKey", base64(jwk))
                .put("threeDSServerTransID", "6edcc246-23ee-4e94-ac5d-8ae620bea7d9")
                .put("threeDSMessageVersion", "2.1.0");
        // The action is returned as JSON text, the form the action prop takes.
        return new JSONObject().put("type", "threeDS2").put("subtype", "fingerprint")
                .put("token", base64(token)).put("paymentData", "PAYMENT-DATA").toString();
    }

    @Test
    public void run() throws Exception {
        try (CheckoutShopperServer server = CheckoutShopperServer.start(); ReactHost host = new ReactHost()) {
            System.out.println("started " + host.activity.getClass().getName() + " in " + host.activity.getPackageName());

            // Each module is fetched from the host by the name JS uses for it.
            ActivityModule activityModule = host.module("ActivityModule");
            System.out.println("ActivityModule.getConstants -> " + activityModule.getConstants());
            System.out.println("ActivityModule.generateUUID -> " + activityModule.generateUUID());
            // Each promise is given a label naming the call it belongs to.
            activityModule.enableKeyboardResize(true, ReactHost.promise("ActivityModule.enableKeyboardResize(true)"));
            activityModule.hasGooglePlay(ReactHost.promise("ActivityModule.hasGooglePlay"));
            activityModule.setAppLanguage("sv", ReactHost.promise("ActivityModule.setAppLanguage(sv)"));
            activityModule.runActivity("MainActivity",
                    JavaOnlyMap.of("title", "Checkout", "items", JavaOnlyArray.of("a", "b")),
                    ReactHost.promise("ActivityModule.runActivity(MainActivity)"));
            // runActivity for MainActivity starts an activity on the host, which is read back and
            // printed here.
            System.out.println("  started " + Shadows.shadowOf(host.activity).getNextStartedActivity());
            ActivityModule.reportStatus(true);
            // A runActivity call with the name Missing and null parameters.
            activityModule.runActivity("Missing", null, ReactHost.promise("ActivityModule.runActivity(Missing)"));

            ReactThemeHandler themeHandler = host.module("RNThemeHandler");
            System.out.println("RNThemeHandler.supportsThemes -> " + themeHandler.supportsThemes());
            // The theme is read back after being set to dark.
            themeHandler.setUserTheme("dark");
            themeHandler.getUserTheme(ReactHost.promise("RNThemeHandler.getUserTheme after setUserTheme(dark)"));

            ReactAdyenMethods adyenMethods = host.module("RNAdyenMethods");
            adyenMethods.getReturnUrl(ReactHost.promise("RNAdyenMethods.getReturnUrl"));
            adyenMethods.getThreeDS2SdkVersion(ReactHost.promise("RNAdyenMethods.getThreeDS2SdkVersion"));

            System.out.println("RNAdyen: create, type 4111 1111 1111 1111, 03/30, 737, tap the pay button");
            AdyenCheckoutLayout card = host.createView("RNAdyen", cardProps());
            host.command("RNAdyen", card, "create", null);
            LinearLayout form = card.findViewById(R.id.adyen_checkout_layout);
            // As in CardCheckoutTest, the pay button is the form's last child, and it enables only
            // after the three fields are filled.
            LoadingButton pay = (LoadingButton) form.getChildAt(form.getChildCount() - 1);
            ((EditText) card.findViewById(R.id.editText_cardNumber)).setText("4111 1111 1111 1111");
            ((EditText) card.findViewById(R.id.editText_expiryDate)).setText("03/30");
            ((EditText) card.findViewById(R.id.editText_securityCode)).setText("737");
            host.await(pay::isEnabled);
            System.out.println("  pay button: " + pay.getText());
            // The tap sends onSubmit, and REFUSED then stops the spinner, which the next line
            // prints.
            pay.performClick();
            host.command("RNAdyen", card, "finalizeIfNeeded", JavaOnlyArray.of("REFUSED"));
            System.out.println("  after finalizeIfNeeded(REFUSED), loading: " + pay.isLoading());
            host.drop("RNAdyen", card);

            System.out.println("RNAdyenAction: create, a redirect action, the return to adyencheckout://se.meiq.gapp");
            JavaOnlyMap configuration = JavaOnlyMap.of("clientKey", "test_ABCDEFGHIJKLMNOPQRSTUVWXYZ012345",
                    "environment", "test", "googlePayMerchantId", "WEIQMerchant");
            AdyenActionLayout redirect = host.createView("RNAdyenAction", JavaOnlyMap.of("configuration", configuration));
            host.command("RNAdyenAction", redirect, "create", null);
            // Setting the redirect action opens its URL, printed next; the pause, new intent and
            // resume then bring the return back as onProvide.
            host.setProps("RNAdyenAction", redirect, JavaOnlyMap.of("action", "{\"type\":\"redirect\",\"paymentMethodType\":\"ideal\","
                    + "\"url\":\"https://test.adyen.com/hpp/redirect.shtml?id=1\",\"method\":\"GET\",\"paymentData\":\"PAYMENT-DATA\"}"));
            System.out.println("  opened " + Shadows.shadowOf(host.activity).getNextStartedActivity());
            host.controller.pause();
            host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://se.meiq.gapp?redirectResult=RESULT-123")));
            host.controller.resume();
            host.await(() -> host.events.contains("onProvide"));
            host.drop("RNAdyenAction", redirect);

            System.out.println("RNAdyenAction: a 3DS2 fingerprint action");
            // Events from earlier steps stay in the list, so the count before this step is kept
            // and the wait is for one more event.
            int before = host.events.size();
            AdyenActionLayout threeDS2 = host.createView("RNAdyenAction", JavaOnlyMap.of("configuration", configuration));
            host.command("RNAdyenAction", threeDS2, "create", null);
            // fingerprintAction makes a new key each time, so each run sends a different token.
            host.setProps("RNAdyenAction", threeDS2, JavaOnlyMap.of("action", fingerprintAction()));
            host.await(() -> host.events.size() > before);
            host.drop("RNAdyenAction", threeDS2);

            // No Google Play services mock is active here, so create takes the unavailable path,
            // and the view is dropped straight after.
            System.out.println("RNAdyenGooglePay: create (this device has no Google Play services)");
            AdyenGooglePayLayout googlePay = host.createView("RNAdyenGooglePay", JavaOnlyMap.of(
                    "method", "{\"type\":\"paywithgoogle\",\"configuration\":{\"merchantId\":\"1000\",\"gatewayMerchantId\":\"WEIQMerchant\"}}",
                    "configuration", configuration, "allowedCardTypes", JavaOnlyArray.of("visa", "mc"),
                    "orderDetails", JavaOnlyMap.of("amount", 1050, "currency", "EUR", "country", "NL", "sellerName", "WEIQ")));
            host.command("RNAdyenGooglePay", googlePay, "create", null);
            host.drop("RNAdyenGooglePay", googlePay);
        }
    }
}
