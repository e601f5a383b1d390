/*
 * Holds an action's JSON text and tells observers whenever it is set.
 */
package com.galvitor.adyen.observable;

import java.io.Serializable;
import java.util.Observable;

public class ObservableAction extends Observable implements Serializable {
    private String actionJSON;

    public String getActionJSON() {
        return actionJSON;
    }

    public void setActionJSON(String actionJSON) {
        this.actionJSON = actionJSON;
        // notifyObservers skips every observer unless this changed flag is set first.
        setChanged();
        notifyObservers();
    }
}
