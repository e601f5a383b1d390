/*
 * Converts a brand name into a card network string by first resolving it to the checkout library's
 * CardType; only Mastercard, Visa and American Express yield a string.
 */
package com.galvitor.adyen.mapper;

import com.adyen.checkout.card.data.CardType;

public class GooglePayCardNetworkMapper implements CardTypeMapper<String> {
    @Override
    public String map(String brandName) {
        if (brandName == null) {
            return null;
        }

        CardType cardType = CardType.getByBrandName(brandName);

        // A name that resolves to no card type gives null rather than an error.
        if (cardType == null) {
            return null;
        }

        switch (cardType) {
            case MASTERCARD:
                return "MASTERCARD";
            case VISA:
                return "VISA";
            case AMERICAN_EXPRESS:
                return "AMEX";
            // Every other resolved type gives null, so callers must handle null here too.
            default:
                return null;
        }
    }
}
