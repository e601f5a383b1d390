/*
 * Covers the RNAdyenGooglePay view and the component builder behind it. Without Google Play
 * services the view reports onAvailable false, and with them mocked it reports true. A shown
 * payment screen's result comes back as onProvide or, when cancelled, as onFail. The second test
 * builds GooglePayConfiguration objects directly to check how environment, order details and card
 * types map. PaymentsClient.setAnswers sets the readiness and payment data the client gives, and
 * notReadyAgain resets them after each test.
 */
package com.galvitor.adyen.googlepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.googlepay.GooglePayComponent;
import com.adyen.checkout.googlepay.GooglePayConfiguration;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.order.OrderDetails;
import com.galvitor.example.HostRunner;
import com.galvitor.example.ReactHost;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.WalletConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

@RunWith(HostRunner.class)
public class GooglePayTest {

    /**
     * A paywithgoogle payment method JSON, as JS passes it in the method prop.
     */
    private static final String METHOD = "{\"type\":\"paywithgoogle\",\"configuration\":{\"merchantId\":\"1000\",\"gatewayMerchantId\":\"WEIQMerchant\"}}";
    /**
     * The payment data the Google Pay screen hands back; its tokenization token is what onProvide
     * must show as googlePayToken.
     */
    private static final String PAYMENT_DATA = "{\"paymentMethodData\":{\"type\":\"CARD\",\"info\":{\"cardNetwork\":\"VISA\"},"
            + "\"tokenizationData\":{\"type\":\"PAYMENT_GATEWAY\",\"token\":\"GOOGLE-PAY-TOKEN\"}}}";

    /**
     * The allowed card types mix four strings with the number 7, to see which ones the builder
     * keeps.
     */
    private static JavaOnlyMap props() {
        return JavaOnlyMap.of("method", METHOD,
                "configuration", JavaOnlyMap.of("clientKey", "test_ABCDEFGHIJKLMNOPQRSTUVWXYZ012345",
                        "environment", "test", "googlePayMerchantId", "WEIQMerchant"),
                "allowedCardTypes", JavaOnlyArray.of("visa", "mc", "amex", "maestro", 7),
                "orderDetails", JavaOnlyMap.of("amount", 1050, "currency", "EUR", "country", "NL", "sellerName", "WEIQ"));
    }

    /** This test's own word that Google Play services are on the device. */
    private static MockedStatic<GoogleApiAvailability> playServicesPresent() {
        // GoogleApiAvailability.getInstance is mocked statically to return a mock that answers
        // SUCCESS for any context; the mock lasts until the returned MockedStatic is closed, so
        // callers open it in try-with-resources.
        GoogleApiAvailability availability = mock(GoogleApiAvailability.class);
        doReturn(ConnectionResult.SUCCESS).when(availability).isGooglePlayServicesAvailable(any(Context.class));
        MockedStatic<GoogleApiAvailability> mocked = mockStatic(GoogleApiAvailability.class);
        mocked.when(GoogleApiAvailability::getInstance).thenReturn(availability);
        return mocked;
    }

    @After
    public void notReadyAgain() {
        // Puts the client back to not ready with no payment data, the state the unavailable case
        // at the start of the first test runs in.
        PaymentsClient.setAnswers(false, null);
    }

    @Test
    public void availabilityShowAndTheActivityResultReachJs() throws Exception {
        try (ReactHost host = new ReactHost()) {
            // Without the static mock there are no Google Play services, so create emits
            // onAvailable with false.
            AdyenGooglePayLayout unavailable = host.createView("RNAdyenGooglePay", props());
            host.command("RNAdyenGooglePay", unavailable, "create", null);
            assertEquals(List.of("onAvailable"), host.events);
            assertEquals(false, host.eventPayloads.get(0).getBoolean("available"));
            host.drop("RNAdyenGooglePay", unavailable);

            try (MockedStatic<GoogleApiAvailability> playServices = playServicesPresent()) {
                // With Play services mocked and the client ready, the availability check is
                // asynchronous, hence the wait for the second event.
                PaymentsClient.setAnswers(true, PaymentData.fromJson(PAYMENT_DATA));
                AdyenGooglePayLayout view = host.createView("RNAdyenGooglePay", props());
                host.command("RNAdyenGooglePay", view, "create", null);
                host.await(() -> host.events.size() > 1);
                assertEquals("onAvailable", host.events.get(1));
                assertEquals(true, host.eventPayloads.get(1).getBoolean("available"));

                // show starts the Google Pay screen for a result with request code 33333; the test
                // feeds that code back so the result is matched to it.
                host.command("RNAdyenGooglePay", view, "show", null);
                ShadowActivity activity = shadowOf(host.activity);
                ShadowActivity.IntentForResult screen = activity.getNextStartedActivityForResult();
                assertEquals(33333, screen.requestCode);
                // The Google Pay screen hands back the payment data it was given.
                host.activity.onActivityResult(screen.requestCode, Activity.RESULT_OK, screen.intent);
                host.await(() -> host.events.size() > 2);
                assertEquals("onProvide", host.events.get(2));
                JSONObject paymentMethod = new JSONObject(host.eventPayloads.get(2).getString("paymentMethod"));
                assertEquals("paywithgoogle", paymentMethod.getString("type"));
                assertEquals("GOOGLE-PAY-TOKEN", paymentMethod.getString("googlePayToken"));

                // The client is ready but has no payment data, and the screen comes back cancelled
                // with no intent; the view reports onFail with Payment canceled.
                PaymentsClient.setAnswers(true, null);
                host.command("RNAdyenGooglePay", view, "show", null);
                screen = activity.getNextStartedActivityForResult();
                host.activity.onActivityResult(screen.requestCode, Activity.RESULT_CANCELED, null);
                host.await(() -> host.events.size() > 3);
                assertEquals("onFail", host.events.get(3));
                assertEquals("Payment canceled.", host.eventPayloads.get(3).getString("error"));
            }
        }
    }

    /**
     * Mounts an empty view only to get its fragment, then runs the builder against that fragment.
     * The client key prefix follows the environment: test gets test_, and any other environment
     * gets live_. The builder hands back its component through a callback, so the helper waits
     * until the list is filled and returns the first component's configuration. Builder errors are
     * thrown out of this call.
     */
    private static GooglePayConfiguration build(ReactHost host, String environment, String method) throws InterruptedException {
        AdyenGooglePayLayout view = host.createView("RNAdyenGooglePay", new JavaOnlyMap());
        host.command("RNAdyenGooglePay", view, "create", null);
        List<Optional<GooglePayComponent>> built = new ArrayList<>();
        new AdyenGooglePayComponentBuilder(method,
                new AdyenConfiguration(("test".equals(environment) ? "test_" : "live_") + "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345", environment, "WEIQMerchant"),
                Optional.of(new ArrayList<>(Arrays.asList("visa", "mc", "amex", "maestro", 7))),
                new OrderDetails(1050, "EUR", "NL", "WEIQ"))
                .buildFor(host.activity.getSupportFragmentManager().findFragmentById(view.getId()), built::add);
        host.await(() -> !built.isEmpty());
        return built.get(0).get().getConfiguration();
    }

    @Test
    public void theBuilderMapsTheConfigurationOrderAndCardTypes() throws Exception {
        // Readiness and Play services are both in place before any builder runs.
        PaymentsClient.setAnswers(true, null);
        try (ReactHost host = new ReactHost(); MockedStatic<GoogleApiAvailability> playServices = playServicesPresent()) {
            GooglePayConfiguration test = build(host, "test", METHOD);
            assertEquals(Environment.TEST, test.getEnvironment());
            assertEquals(WalletConstants.ENVIRONMENT_TEST, test.getGooglePayEnvironment());
            assertEquals("WEIQ", test.getMerchantInfo().getMerchantName());
            // In the test environment no merchant id is set, only the seller name as the merchant
            // name; the live case below sets the id from googlePayMerchantId.
            assertNull(test.getMerchantInfo().getMerchantId());
            assertEquals(1050, test.getAmount().getValue());
            assertEquals("EUR", test.getAmount().getCurrency());
            assertEquals("NL", test.getCountryCode());
            // Only CRYPTOGRAM_3DS is allowed as an auth method. Of visa, mc, amex, maestro and 7,
            // just the first three come out, mapped to Google Pay network names.
            assertEquals(List.of("CRYPTOGRAM_3DS"), test.getAllowedAuthMethods());
            assertEquals(List.of("VISA", "MASTERCARD", "AMEX"), test.getAllowedCardNetworks());

            // liveEurope maps to Adyen's EUROPE environment and to Google Pay's production
            // environment.
            GooglePayConfiguration live = build(host, "liveEurope", METHOD);
            assertEquals(Environment.EUROPE, live.getEnvironment());
            assertEquals(WalletConstants.ENVIRONMENT_PRODUCTION, live.getGooglePayEnvironment());
            assertEquals("WEIQMerchant", live.getMerchantInfo().getMerchantId());

            // An unknown environment, a scheme method and JSON that cannot be parsed each throw
            // IllegalArgumentException.
            assertEquals("Unknown Adyen environment live", assertThrows(IllegalArgumentException.class,
                    () -> build(host, "live", METHOD)).getMessage());
            assertEquals("Unknown payment method type scheme", assertThrows(IllegalArgumentException.class,
                    () -> build(host, "test", "{\"type\":\"scheme\"}")).getMessage());
            assertTrue(assertThrows(IllegalArgumentException.class, () -> build(host, "test", "{")).getMessage().contains("JSON"));
        }
    }
}
