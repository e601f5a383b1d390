/*
 * Immutable, serializable record of an order's amount, currency, country and seller name.
 */
package com.galvitor.adyen.order;

import java.io.Serializable;

public class OrderDetails implements Serializable {
    /**
     * Plain int with no range check; zero or negative amounts are kept as given.
     */
    private final int amount;
    private final String currency;
    private final String country;
    private final String sellerName;

    /**
     * No null or format checks: the strings are stored exactly as passed.
     */
    public OrderDetails(int amount, String currency, String country, String sellerName) {
        this.amount = amount;
        this.currency = currency;
        this.country = country;
        this.sellerName = sellerName;
    }

    public int getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCountry() {
        return country;
    }

    public String getSellerName() {
        return sellerName;
    }
}
