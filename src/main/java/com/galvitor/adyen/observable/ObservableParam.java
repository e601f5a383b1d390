/*
 * Observable holder for one optional serializable value; set stores it and notifies observers,
 * while the constructors store without notifying.
 */
package com.galvitor.adyen.observable;

import java.io.Serializable;
import java.util.Observable;
import java.util.Optional;

public class ObservableParam<T extends Serializable> extends Observable implements Serializable {
    private T value;

    public ObservableParam(Optional<T> optionalValue) {
        // An empty Optional is stored as null, and get turns null back into an empty Optional.
        this.value = optionalValue.orElse(null);
    }

    public ObservableParam() {
        this(Optional.empty());
    }

    public Optional<T> get() {
        return Optional.ofNullable(value);
    }

    public void set(Optional<T> optionalValue) {
        value = optionalValue.orElse(null);
        setChanged();
        notifyObservers();
    }
}
