/*
 * Google Pay fragment that forwards the three component hooks to JavaScript as direct events,
 * using the fragment's id as the target view tag. Each hook looks up the current React context
 * from the application. When the context is present, the hook sends an event map through
 * RCTEventEmitter; when it is absent, the hook logs and drops the event.
 */
package com.galvitor.adyen.googlepay;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.payments.request.PaymentComponentData;
import com.adyen.checkout.googlepay.GooglePayComponentState;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Optional;

import org.json.JSONException;

public class ReactAdyenGooglePayFragment extends AdyenGooglePayFragment {

  /**
   * These event names must match the keys exported by ReactAdyenGooglePayManager so that React
   * routes them to the registered props.
   */
  public static final String ON_AVAILABLE = "onAvailable";
  private static final String AVAILABLE = "available";

  public static final String ON_PROVIDE = "onProvide";
  private static final String PAYMENT_METHOD = "paymentMethod";

  public static final String ON_FAIL = "onFail";

  /**
   * Expects the layout's argument Bundle. Without arguments, onCreate subscribes to nothing.
   */
  public static AdyenGooglePayFragment newInstance(Bundle args) {
    final AdyenGooglePayFragment fragment = new ReactAdyenGooglePayFragment();

    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Empty when the fragment has no context, when the application is not a ReactApplication, or
   * when no React context exists yet. The map chain turns a null current context into an empty
   * Optional.
   */
  private Optional<ReactContext> getReactContext() {
    return Optional.ofNullable(this.getContext())
        .map(Context::getApplicationContext)

        .filter(applicationContext -> applicationContext instanceof ReactApplication)
        .map(ReactApplication.class::cast)

        .map(ReactApplication::getReactNativeHost)
        .map(ReactNativeHost::getReactInstanceManager)
        .map(ReactInstanceManager::getCurrentReactContext);
  }

  @Override
  void onAvailable(boolean available) {
    final Optional<ReactContext> reactContext = this.getReactContext();

    if (!reactContext.isPresent()) {
      Log.e(this.getClass().getName(), "onProvide can not emit the event to React. ReactContext is null.");
      return;
    }

    final WritableMap availableArgs = Arguments.createMap();
    availableArgs.putBoolean(AVAILABLE, available);

    reactContext
        .get()
        .getJSModule(RCTEventEmitter.class)
        .receiveEvent(this.getId(), ON_AVAILABLE, availableArgs);
  }

  @Override
  void onProvide(GooglePayComponentState data) {
    // Invalid states are dropped, so JavaScript only receives states that the component marks as
    // valid.
    if (!data.isValid()) {
      return;
    }

    final Optional<ReactContext> reactContext = this.getReactContext();

    if (!reactContext.isPresent()) {
      Log.e(this.getClass().getName(), "onProvide can not emit the event to React. ReactContext is null.");
      return;
    }

    try {
      // Serializes the payment component data and keeps only its paymentMethod object, which is
      // sent as a JSON string under the same key. If that key is missing, JSONException is thrown,
      // logged, and the event is skipped.
      final String dataJSON = PaymentComponentData.SERIALIZER.serialize(data.getData())
          .getJSONObject(PAYMENT_METHOD)
          .toString();

      final WritableMap provideArgs = Arguments.createMap();
      provideArgs.putString(PAYMENT_METHOD, dataJSON);

      reactContext
          .get()
          .getJSModule(RCTEventEmitter.class)
          .receiveEvent(this.getId(), ON_PROVIDE, provideArgs);
    } catch (JSONException e) {
      Log.e(this.getClass().getName(), "Failed to get JSON objects from GooglePayComponentState");
    }
  }

  @Override
  void onFail(ComponentError data) {
    final Optional<ReactContext> reactContext = this.getReactContext();

    if (!reactContext.isPresent()) {
      Log.e(this.getClass().getName(), "onProvide can not emit the event to React. ReactContext is null.");
      return;
    }

    final WritableMap failArgs = Arguments.createMap();
    // Only the error message is forwarded, under the key error.
    failArgs.putString("error", data.getErrorMessage());

    reactContext
        .get()
        .getJSModule(RCTEventEmitter.class)
        .receiveEvent(this.getId(), ON_FAIL, failArgs);
  }

}
