/*
 * Prints an amount with two implied decimals before the currency, e.g. 1999 and "EUR" give "19.99
 * EUR".
 */
package com.galvitor.lib;

import java.math.BigDecimal;

public class AmountPrinter {

    public static String print(int amount, String currency) {
        return String.format("%s %s",
                BigDecimal.valueOf(amount).movePointLeft(2),
                currency
        );
    }
}
