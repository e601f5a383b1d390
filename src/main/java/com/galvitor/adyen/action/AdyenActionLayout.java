/*
 * A plain FrameLayout that creates one observable configuration and one observable action at
 * construction. Its getters always return those same two instances, so the code that writes values
 * and the code that observes them share one object each.
 */
package com.galvitor.adyen.action;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galvitor.adyen.observable.ObservableAction;
import com.galvitor.adyen.observable.ObservableAdyenConfiguration;

public class AdyenActionLayout extends FrameLayout {

    private final ObservableAdyenConfiguration observableAdyenConfiguration = new ObservableAdyenConfiguration();
    private final ObservableAction observableAction = new ObservableAction();

    public AdyenActionLayout(@NonNull final Context context) {
        super(context);
    }

    public ObservableAdyenConfiguration getObservableAdyenConfiguration() {
        return observableAdyenConfiguration;
    }

    public ObservableAction getObservableAction() {
        return observableAction;
    }
}
