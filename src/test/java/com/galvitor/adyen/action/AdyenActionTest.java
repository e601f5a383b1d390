/*
 * Exercises the RNAdyenAction view from JS props to emitted events. A redirect action opens the
 * browser, and the app's return intent comes back as onProvide. A return with no intent only stops
 * a card spinner. A 3DS2 fingerprint yields a token, while a challenge or a bad token yields
 * onFail, and bad props throw. Every view gets its create command before its action prop is set,
 * and views are dropped or the host is closed at the end.
 */
package com.galvitor.adyen.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.LinearLayout;

import com.adyen.threeds2.customization.UiCustomization;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galvitor.example.HostRunner;
import com.galvitor.R;
import com.galvitor.adyen.checkout.AdyenCheckoutLayout;
import com.galvitor.common.LoadingButton;
import com.galvitor.example.Example;
import com.galvitor.example.ReactHost;

import checkoutshopper.CheckoutShopperServer;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.apache.commons.lang3.reflect.FieldUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

@RunWith(HostRunner.class)
public class AdyenActionTest {

    /**
     * A GET redirect for the ideal method: its url is what the opened intent must carry, and its
     * paymentData is what onProvide must echo back.
     */
    private static final String REDIRECT = "{\"type\":\"redirect\",\"paymentMethodType\":\"ideal\","
            + "\"url\":\"https://test.adyen.com/hpp/redirect.shtml?id=1\",\"method\":\"GET\",\"paymentData\":\"PAYMENT-DATA\"}";

    /**
     * Props shared by the tests; the environment is a parameter so a test can pass an unaccepted
     * value such as live and see the setter reject it.
     */
    public static JavaOnlyMap configuration(String environment) {
        return JavaOnlyMap.of("clientKey", "test_ABCDEFGHIJKLMNOPQRSTUVWXYZ012345", "environment", environment, "googlePayMerchantId", "WEIQMerchant");
    }

    /**
     * Creates the view with the given props and then runs its create command, the order every test
     * here uses.
     */
    private static AdyenActionLayout createAction(ReactHost host, JavaOnlyMap props) {
        AdyenActionLayout view = host.createView("RNAdyenAction", props);
        host.command("RNAdyenAction", view, "create", null);
        return view;
    }

    /**
     * Setting the action is a prop update, so whatever the setter throws comes back wrapped by the
     * prop updater.
     */
    private static void setAction(ReactHost host, AdyenActionLayout view, String action) {
        host.setProps("RNAdyenAction", view, JavaOnlyMap.of("action", action));
    }

    @Test
    public void redirectOpensTheUrlAndTheReturnIntentReachesJs() throws Exception {
        try (ReactHost host = new ReactHost()) {
            // Two views get the same redirect so the test can show the return goes only to one of
            // them.
            AdyenActionLayout other = createAction(host, JavaOnlyMap.of("configuration", configuration("test")));
            setAction(host, other, REDIRECT);
            AdyenActionLayout view = createAction(host, JavaOnlyMap.of("configuration", configuration("test")));
            setAction(host, view, REDIRECT);
            // The first started activity is the redirect of other; it is discarded so the next one
            // read is the one for view.
            shadowOf(host.activity).getNextStartedActivity();
            Intent opened = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://test.adyen.com/hpp/redirect.shtml?id=1", opened.getDataString());

            // Pausing, delivering the return URI as a new intent and resuming hands control back
            // to the activity; the redirectResult query value is what must reach JS.
            host.controller.pause();
            host.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("adyencheckout://se.meiq.gapp?redirectResult=RESULT-123")));
            host.controller.resume();
            // Delivery is asynchronous, so the test waits for the event before reading its
            // payload.
            host.await(() -> host.events.contains("onProvide"));
            JavaOnlyMap provided = host.eventPayloads.get(host.events.indexOf("onProvide"));
            assertEquals("PAYMENT-DATA", provided.getString("paymentData"));
            // details is a JSON string, parsed here to read the redirectResult that the return URI
            // carried.
            assertEquals("RESULT-123", new JSONObject(provided.getString("details")).getString("redirectResult"));
            // The return was expected by the last redirect only.
            assertEquals(List.of(view.getId()), host.eventTargets);

            // Dropping both views must leave no fragments in the activity and no observers on the
            // view's observable action.
            host.drop("RNAdyenAction", other);
            host.drop("RNAdyenAction", view);
            assertTrue(host.activity.getSupportFragmentManager().getFragments().isEmpty());
            assertEquals(0, view.getObservableAction().countObservers());
        }
    }

    @Test
    public void returningWithoutAnIntentEmitsNothingAndStopsTheCardSpinnerFiveSecondsLater() throws Exception {
        try (ReactHost host = new ReactHost()) {
            // A card checkout whose pay button is put into loading by hand, so the test can watch
            // the action view stop it.
            AdyenCheckoutLayout card = host.createView("RNAdyen", Example.cardProps());
            host.command("RNAdyen", card, "create", null);
            LinearLayout form = card.findViewById(R.id.adyen_checkout_layout);
            LoadingButton pay = (LoadingButton) form.getChildAt(form.getChildCount() - 1);
            pay.startLoading();
            setAction(host, createAction(host, JavaOnlyMap.of("configuration", configuration("test"))), REDIRECT);

            // A pause and resume with no new intent while the action view expects a return.
            host.controller.pause().resume();
            // After 4.9 seconds the spinner still runs and after 5.1 seconds in total it has
            // stopped, which brackets the delay around five seconds; no event reaches JS either.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
            assertTrue(pay.isLoading());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertFalse(pay.isLoading());
            assertTrue(host.events.isEmpty());
        }
    }

    @Test
    public void threeDS2FingerprintReachesJsAndTheChallengeOrAMalformedTokenFails() throws Exception {
        // The checkout server runs for the whole test and closes together with the host.
        try (CheckoutShopperServer server = CheckoutShopperServer.start(); ReactHost host = new ReactHost()) {
            AdyenActionLayout view = createAction(host, JavaOnlyMap.of("configuration", configuration("test")));
            setAction(host, view, Example.fingerprintAction());
            // The fingerprint is produced asynchronously, and the first event must be onProvide.
            host.await(() -> !host.events.isEmpty());
            assertEquals("onProvide", host.events.get(0));
            // details holds a threeds2.fingerprint entry in Base64; decoded as UTF-8, it must
            // contain sdkEncData.
            String fingerprint = new JSONObject(host.eventPayloads.get(0).getString("details")).getString("threeds2.fingerprint");
            assertTrue(new String(Base64.decode(fingerprint, Base64.DEFAULT), StandardCharsets.UTF_8).contains("sdkEncData"));

            // The challenge starts on the transaction of the fingerprint; the card issuer's ACS behind
            // it is not there, so the SDK's error reaches JS.
            JSONObject challenge = new JSONObject().put("acsTransID", "d1fa5c4b-0f3e-4a4c-9f33-2b3f1c7e8a10")
                    .put("acsReferenceNumber", "ADYEN-ACS-SIMULATOR").put("acsSignedContent", "eyJhbGciOiJQUzI1NiJ9.e30.c2ln")
                    .put("acsURL", "https://localhost/threeds2/challenge").put("threeDSServerTransID", "6edcc246-23ee-4e94-ac5d-8ae620bea7d9")
                    .put("messageVersion", "2.1.0");
            // A challenge action whose token is the Base64 of the JSON above, built with
            // Example.base64 the same way the fingerprint token is built.
            setAction(host, view, new JSONObject().put("type", "threeDS2").put("subtype", "challenge")
                    .put("token", Example.base64(challenge)).put("paymentData", "PAYMENT-DATA").toString());
            // The second event must be onFail, carrying the message the SDK gives when the
            // challenge cannot start.
            host.await(() -> host.events.size() > 1);
            assertEquals("onFail", host.events.get(1));
            assertEquals("Error starting challenge", host.eventPayloads.get(1).getString("error"));

            // A fingerprint action whose token the test expects to be rejected; it too must end in
            // onFail.
            setAction(host, view, "{\"type\":\"threeDS2\",\"subtype\":\"fingerprint\",\"token\":\"bm90IGpzb24=\",\"paymentData\":\"P\"}");
            host.await(() -> host.events.size() > 2);
            assertEquals("onFail", host.events.get(2));
        }
    }

    @Test
    public void rulesOfTheActionView() throws Exception {
        try (ReactHost host = new ReactHost()) {
            // Without a configuration prop, the view opens nothing for a redirect, so no activity
            // is started.
            AdyenActionLayout unconfigured = createAction(host, new JavaOnlyMap());
            setAction(host, unconfigured, REDIRECT);
            assertNull(shadowOf(host.activity).getNextStartedActivity());

            // An await action type is not one the view accepts, and live is not an accepted
            // environment; both errors are found as the root cause of the wrapped exception.
            AdyenActionLayout view = createAction(host, JavaOnlyMap.of("configuration", configuration("test")));
            // React Native's prop updater wraps what the setter throws.
            assertEquals("Unknown adyen action type await", ExceptionUtils.getRootCause(assertThrows(RuntimeException.class,
                    () -> setAction(host, view, "{\"type\":\"await\",\"paymentMethodType\":\"blik\",\"paymentData\":\"P\"}"))).getMessage());
            assertEquals("Unknown Adyen environment live", ExceptionUtils.getRootCause(assertThrows(RuntimeException.class,
                    () -> host.setProps("RNAdyenAction", view, JavaOnlyMap.of("configuration", configuration("live"))))).getMessage());

            // The view's fragment is registered under the view's id, which lets the test build the
            // components for it directly.
            AdyenActionFragment fragment = (AdyenActionFragment) host.activity.getSupportFragmentManager().findFragmentById(view.getId());
            AdyenActionComponents components = new AdyenActionComponents.AdyenActionComponentsBuilder(
                    new com.galvitor.adyen.configuration.AdyenConfiguration("test_ABCDEFGHIJKLMNOPQRSTUVWXYZ012345", "test", "m")).buildFor(fragment);
            // The UI customization is private to the 3DS2 component, so it is read by reflection;
            // the toolbar text colour the builder sets must equal this string.
            UiCustomization customization = (UiCustomization) FieldUtils.readField(components.getAdyen3DS2Component(), "mUiCustomization", true);
            assertEquals("#FF1F2933", customization.getToolbarCustomization().getTextColor());
        }
    }
}
