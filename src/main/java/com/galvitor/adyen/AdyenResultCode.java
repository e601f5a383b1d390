/*
 * Ten result codes, as constants, covering payment outcomes and steps that need the shopper.
 */
package com.galvitor.adyen;

public enum AdyenResultCode {
    AUTHORISED,
    REFUSED,
    PENDING,
    CANCELLED,
    ERROR,
    RECEIVED,
    REDIRECT_SHOPPER,
    IDENTIFY_SHOPPER,
    CHALLENGE_SHOPPER,
    PRESENT_TO_SHOPPER,
}
