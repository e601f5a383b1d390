/*
 * Builds Adyen components for MainActivity from a payment method JSON, a type, a configuration and
 * a list of card types. The tests check which card types survive and how each kind of bad input is
 * rejected. The builder helper gives the client key a prefix that depends on the environment and
 * passes the card types as a list of mixed values.
 */
package com.galvitor.adyen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.adyen.checkout.card.CardComponent;
import com.adyen.checkout.card.data.CardType;
import com.galvitor.example.HostRunner;
import com.galvitor.MainActivity;
import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.example.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Optional;

@RunWith(HostRunner.class)
public class AdyenComponentTest {

    /**
     * A card payment method of type scheme with three brands: visa, mc and amex.
     */
    private static final String CARDS = "{\"type\":\"scheme\",\"name\":\"Cards\",\"brands\":[\"visa\",\"mc\",\"amex\"]}";
    /**
     * The suffix for the client key; builder adds the prefix for the environment.
     */
    private static final String KEY = "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345";

    private static AdyenComponent.AdyenComponentBuilder builder(String method, String type, String environment, Object... cardTypes) {
        // The "test" environment gets the test_ prefix and every other environment gets live_, so
        // the key's prefix matches the environment passed in.
        String clientKey = ("test".equals(environment) ? "test_" : "live_") + KEY;
        // The values are kept as Objects, so non-string entries reach the component builder
        // unchanged.
        return new AdyenComponent.AdyenComponentBuilder(method, type, new AdyenConfiguration(clientKey, environment, "merchant"),
                Optional.of(new ArrayList<>(Arrays.asList(cardTypes))), Optional.empty());
    }

    @Test
    public void buildsACardComponentForTheKnownEnvironmentsAndCardTypes() throws Exception {
        try (ReactHost host = new ReactHost()) {
        MainActivity activity = host.activity;
        // The list mixes known names with the number 3 and the name "unknown". Only VISA and
        // MASTERCARD are expected, in that order, and amex from the JSON is not among them.
        AdyenComponent component = builder(CARDS, "scheme", "liveEurope", "visa", 3, "unknown", "mc").buildFor(activity);
        assertTrue(component.getView().isPresent());
        assertArrayEquals(new CardType[] {CardType.VISA, CardType.MASTERCARD},
                ((CardComponent) component.getComponent()).getConfiguration().getSupportedCardTypes().toArray());
        }
    }

    @Test
    public void rejectsOtherEnvironmentsTypesAndMalformedMethods() throws Exception {
        try (ReactHost host = new ReactHost()) {
        MainActivity activity = host.activity;
        assertEquals("Unknown Adyen environment live",
                assertThrows(IllegalArgumentException.class, () -> builder(CARDS, "scheme", "live").buildFor(activity)).getMessage());
        assertEquals("Unknown payment method type ideal",
                assertThrows(IllegalArgumentException.class, () -> builder(CARDS, "ideal", "test").buildFor(activity)).getMessage());
        assertEquals("Failed to deserialize method JSON",
                assertThrows(IllegalArgumentException.class, () -> builder("{type", "scheme", "test").buildFor(activity)).getMessage());
        }
    }
}
