/*
 * A signal with no value: each call notifies every observer once, synchronously.
 */
package com.galvitor.adyen.observable;

import java.io.Serializable;
import java.util.Observable;

public class ObservableCall extends Observable implements Serializable {

    public void call() {
        setChanged();
        notifyObservers();
    }
}
