/*
 * FrameLayout placed by React that owns the five observable inputs for one Google Pay view. The
 * manager writes props and the show call into them through the getters. toArguments puts the same
 * objects into a Bundle under the key constants, and the fragment reads them back to subscribe.
 */
package com.galvitor.adyen.googlepay;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.observable.ObservableCall;
import com.galvitor.adyen.observable.ObservableParam;
import com.galvitor.adyen.order.OrderDetails;

import java.util.ArrayList;

public class AdyenGooglePayLayout extends FrameLayout {

  /**
   * These Bundle keys are shared with AdyenGooglePayFragment.onCreate. Changing a key on one side
   * only makes the lookup fail and leaves that fragment field null.
   */
  static public final String METHOD_JSON = "methodJson";
  static public final String ADYEN_CONFIGURATION = "adyenConfiguration";
  static public final String ALLOWED_CARD_TYPES = "allowedCardTypes";
  static public final String ORDER_DETAILS = "orderDetails";
  static public final String CALL_SHOW = "callShow";

  private final ObservableParam<String> methodJSON;
  private final ObservableParam<AdyenConfiguration> adyenConfiguration;
  private final ObservableParam<ArrayList<Object>> allowedCardTypes;
  private final ObservableParam<OrderDetails> orderDetails;
  private final ObservableCall callShow;

  /**
   * Every param starts empty, so a fragment created before the props arrive skips its first build
   * and waits for the params to change.
   */
  public AdyenGooglePayLayout(@NonNull Context context) {
    super(context);
    this.methodJSON = new ObservableParam<>();
    this.adyenConfiguration = new ObservableParam<>();
    this.allowedCardTypes = new ObservableParam<>();
    this.orderDetails = new ObservableParam<>();
    this.callShow = new ObservableCall();
  }

  /**
   * Puts the param objects, not their current values, into the Bundle. The fragment therefore
   * subscribes to the same observables that the manager keeps updating.
   */
  public Bundle toArguments() {
    final Bundle arguments = new Bundle();

    arguments.putSerializable(
        METHOD_JSON,
        this.methodJSON
    );

    arguments.putSerializable(
        ADYEN_CONFIGURATION,
        this.adyenConfiguration
    );

    arguments.putSerializable(
        ALLOWED_CARD_TYPES,
        this.allowedCardTypes
    );

    arguments.putSerializable(
        ORDER_DETAILS,
        this.orderDetails
    );

    arguments.putSerializable(
        CALL_SHOW,
        this.callShow
    );

    return arguments;
  }

  public ObservableParam<String> getMethodJSON() {
    return this.methodJSON;
  }

  public ObservableParam<AdyenConfiguration> getAdyenConfiguration() {
    return this.adyenConfiguration;
  }

  public ObservableParam<ArrayList<Object>> getAllowedCardTypes() {
    return this.allowedCardTypes;
  }

  public ObservableCall getCallShow() {
    return this.callShow;
  }

  public ObservableParam<OrderDetails> getOrderDetails() {
    return this.orderDetails;
  }
}
