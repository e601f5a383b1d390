/*
 * Builds an OrderDetails from a React Native ReadableMap using the keys amount, currency, country
 * and sellerName.
 */
package com.galvitor.adyen.order;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.bridge.ReadableMap;

public class ReactOrderDetails {
    private static final String AMOUNT = "amount";
    private static final String CURRENCY = "currency";
    private static final String COUNTRY = "country";
    private static final String SELLER_NAME = "sellerName";

    public static OrderDetails fromReact(ReadableMap rawOrderDetails) {
        // The map and its three string values are asserted non-null before construction; amount
        // gets no such check and is read with getInt.
        Assertions.assertNotNull(rawOrderDetails);
        Assertions.assertNotNull(rawOrderDetails.getString(CURRENCY));
        Assertions.assertNotNull(rawOrderDetails.getString(COUNTRY));
        Assertions.assertNotNull(rawOrderDetails.getString(SELLER_NAME));
        // Each string is read a second time here, after the assertions passed.
        return new OrderDetails(
                rawOrderDetails.getInt(AMOUNT),
                rawOrderDetails.getString(CURRENCY),
                rawOrderDetails.getString(COUNTRY),
                rawOrderDetails.getString(SELLER_NAME)
        );
    }
}
