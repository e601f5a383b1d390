/*
 * Pairs each notification with a parameter that may be taken once: call stores it, clears the
 * consumed flag and notifies observers, and consume hands it out.
 */
package com.galvitor.adyen.observable;

import java.io.Serializable;
import java.util.Observable;
import java.util.Optional;

public class ObservableParamCall<T extends Serializable> extends Observable implements Serializable {
    private T param;
    private boolean flagConsumed = false;

    public void call(Optional<T> optionalParam) {
        param = optionalParam.orElse(null);
        flagConsumed = false;
        setChanged();
        notifyObservers();
    }

    public Optional<T> consume() {
        if (flagConsumed) {
            // A second consume before the next call throws, e.g. two observers both consuming one
            // notification; before any call, consume returns empty once.
            throw new IllegalStateException("Event has already been consumed");
        }
        flagConsumed = true;
        return Optional.ofNullable(param);
    }
}
