/*
 * Holds a configuration object and notifies observers registered through java.util.Observable on
 * each replacement, including replacement with null or with the same object.
 */
package com.galvitor.adyen.observable;

import com.galvitor.adyen.configuration.AdyenConfiguration;

import java.io.Serializable;
import java.util.Observable;

public class ObservableAdyenConfiguration extends Observable implements Serializable {
    private AdyenConfiguration adyenConfiguration;

    public AdyenConfiguration getAdyenConfiguration() {
        return adyenConfiguration;
    }

    public void setAdyenConfiguration(AdyenConfiguration adyenConfiguration) {
        this.adyenConfiguration = adyenConfiguration;
        // Observers run synchronously on the caller's thread after the field is assigned, so the
        // getter already returns the new value.
        setChanged();
        notifyObservers();
    }
}
