/*
 * Checks that AmountPrinter prints minor units with two implied decimals, keeping the sign,
 * followed by the currency code.
 */
package com.galvitor.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AmountPrinterTest {

    @Test
    public void printsTwoImpliedDecimalsAndTheCurrency() {
        assertEquals("10.50 EUR", AmountPrinter.print(1050, "EUR"));
        assertEquals("-0.05 EUR", AmountPrinter.print(-5, "EUR"));
    }
}
