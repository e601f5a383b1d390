/*
 * Turns an action JSON string into an Adyen Action using the SDK serializer. Malformed JSON
 * surfaces as an IllegalArgumentException that carries the parse error as its cause.
 */
package com.galvitor.adyen.action;

import com.adyen.checkout.components.model.payments.response.Action;

import org.json.JSONException;
import org.json.JSONObject;

public class AdyenActionBuilder {

    private final String actionJSON;

    public AdyenActionBuilder(final String actionJSON) {
        this.actionJSON = actionJSON;
    }

    public Action build() {
        try {
            return Action.SERIALIZER.deserialize(new JSONObject(actionJSON));
        } catch (JSONException e) {
            throw new IllegalArgumentException("Failed to deserialize JSON action", e);
        }
    }
}
