/*
 * Anything that exposes a string identifier.
 */
package com.galvitor.common;

public interface Identifiable {
    String getIdentifier();
}
