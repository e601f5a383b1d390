/*
 * Adapts the action fragment for React Native by turning component results and errors into
 * WritableMap events. These are emitted through RCTEventEmitter as onProvide and onFail. The React
 * context is looked up through the application, which must implement ReactApplication; when no
 * context is found, the event is dropped and a log entry is written.
 */
package com.galvitor.adyen.action;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.galvitor.adyen.observable.ObservableAction;
import com.galvitor.adyen.observable.ObservableAdyenConfiguration;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactAdyenActionFragment extends AdyenActionFragment {

    private static final String PAYMENT_DATA = "paymentData";
    private static final String DETAILS = "details";

    /**
     * Stores both observables as serializable arguments under the keys that
     * AdyenActionFragment.onCreate reads, so the key strings in the two places must match.
     */
    public static AdyenActionFragment newInstance(
        final ObservableAdyenConfiguration observableAdyenConfiguration,
        final ObservableAction observableAction
    ) {
        final AdyenActionFragment fragment = new ReactAdyenActionFragment();
        final Bundle args = new Bundle();
        args.putSerializable("observableAdyenConfiguration", observableAdyenConfiguration);
        args.putSerializable("observableAction", observableAction);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null after logging when the fragment has no context or the application is not a
     * ReactApplication. Callers check for null, which also covers the instance manager having no
     * current React context.
     */
    private ReactContext getReactContext() {
        if (getContext() == null) {
            Log.e(getClass().getName(), "Can not get react context. Fragment context is null.");
            return null;
        }
        final Context appContext = getContext().getApplicationContext();
        if (!(appContext instanceof ReactApplication)) {
            Log.e(getClass().getName(), "Can not get react context. Application context is not a ReactApplication.");
            return null;
        }
        return ((ReactApplication) appContext).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    }

    @Override
    void onProvide(final ActionComponentData actionComponentData) {
        final ReactContext reactContext = getReactContext();
        if (reactContext == null) {
            Log.e(getClass().getName(), "onProvide can not emit the event to React. ReactContext is null.");
            return;
        }
        try {
            // The details entry is required: if the serialized data lacks it, getJSONObject
            // throws, the catch block logs it, and no event is sent. The paymentData entry is
            // optional and is put into the event as a null string when absent.
            final JSONObject actionComponentDataJSON = ActionComponentData.SERIALIZER.serialize(actionComponentData);
            final String detailsStr = actionComponentDataJSON.getJSONObject(DETAILS).toString();
            final String paymentDataStr = actionComponentDataJSON.has(PAYMENT_DATA)
                ? actionComponentDataJSON.getString(PAYMENT_DATA)
                : null;

            final WritableMap event = Arguments.createMap();
            event.putString(PAYMENT_DATA, paymentDataStr);
            event.putString(DETAILS, detailsStr);
            // getId() is the id this fragment is known by in its container, and receiveEvent uses
            // it as the target view tag.
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onProvide", event);
        } catch (JSONException e) {
            Log.e(getClass().getName(), "Failed to get JSON objects from ActionComponentData");
        }
    }

    @Override
    void onFail(final ComponentError componentError) {
        final ReactContext reactContext = getReactContext();
        if (reactContext == null) {
            Log.e(getClass().getName(), "onError can not emit the event to React. ReactContext is null.");
            return;
        }

        final WritableMap event = Arguments.createMap();
        event.putString("error", componentError.getErrorMessage());
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(getId(), "onFail", event);
    }
}
