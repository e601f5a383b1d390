/*
 * Turns a submit into a React Native "onSubmit" event addressed to this fragment's id. The React
 * context comes from the application's ReactNativeHost; if none is available the submit is logged
 * and dropped. The payload carries the serialized paymentMethod object as a JSON string, the
 * storePaymentMethod flag and the return URL.
 */
package com.galvitor.adyen.checkout;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adyen.checkout.components.model.payments.request.PaymentComponentData;
import com.adyen.checkout.components.model.payments.request.PaymentMethodDetails;
import com.adyen.checkout.redirect.RedirectComponent;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Optional;

import org.json.JSONException;
import org.json.JSONObject;

public class ReactAdyenCheckoutFragment extends AdyenCheckoutFragment {

  /**
   * Attaches the given arguments, which onCreate in the base class then reads under the
   * AdyenCheckoutLayout keys.
   */
  public static AdyenCheckoutFragment newInstance(@NonNull final Bundle arguments) {
    final AdyenCheckoutFragment fragment = new ReactAdyenCheckoutFragment();
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  protected void onSubmit(
      final PaymentComponentData<? extends PaymentMethodDetails> paymentComponentData) {
    final Optional<ReactContext> reactContext = getReactContext();
    if (!reactContext.isPresent()) {
      Log.e(
              getClass().getName(),
              "onSubmit can not emit the event to React. ReactContext is null.");
      return;
    }
    try {
      final JSONObject asJson =
              PaymentComponentData.SERIALIZER.serialize(paymentComponentData);
      // getJSONObject and getBoolean throw JSONException when the key is missing; the catch below
      // then only logs, no event is sent, and the button keeps the loading state set in
      // onSubmitClick.
      final String paymentMethodJson = asJson.getJSONObject("paymentMethod").toString();
      final boolean storePaymentMethod = asJson.getBoolean("storePaymentMethod");

      final WritableMap payload = Arguments.createMap();
      payload.putString("paymentMethod", paymentMethodJson);
      payload.putBoolean("storePaymentMethod", storePaymentMethod);
      payload.putString("returnUrl", getReturnUrl(reactContext.get()));

      // getId() is the fragment's id, so the event reaches the React view whose tag equals that
      // id.
      reactContext
              .get()
              .getJSModule(RCTEventEmitter.class)
              .receiveEvent(getId(), "onSubmit", payload);
    } catch (JSONException e) {
      Log.e("ReactAdyenView", "Failed to get JSON object paymentMethod from PaymentComponentData");
    }
  }

  private static String getReturnUrl(@NonNull Context context) {
    return RedirectComponent.getReturnUrl(context);
  }

  private Optional<ReactContext> getReactContext() {
    // The chain is empty if the fragment has no context, the application is not a
    // ReactApplication, or getCurrentReactContext returns null, because Optional.map turns a null
    // result into empty.
    return Optional.ofNullable(getContext())
            .map(Context::getApplicationContext)
            .filter(ReactApplication.class::isInstance)
            .map(ReactApplication.class::cast)
            .map(ReactApplication::getReactNativeHost)
            .map(ReactNativeHost::getReactInstanceManager)
            .map(ReactInstanceManager::getCurrentReactContext);
  }
}
