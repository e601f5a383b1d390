/*
 * Keeps a Google Pay component in step with five observable inputs shared with its layout.
 * onCreate reads them from the argument Bundle, subscribes to each one, tries a first build and
 * starts listening for activity results on an activity-scoped view model. A change to any data
 * input rebuilds the component through AdyenGooglePayComponentBuilder, the call input opens the
 * Google Pay screen, and activity results go to the current component. Subclasses receive
 * availability, payment state and errors through the three abstract hooks.
 */
package com.galvitor.adyen.googlepay;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.googlepay.GooglePayComponent;
import com.adyen.checkout.googlepay.GooglePayComponentState;
import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.observable.ObservableCall;
import com.galvitor.adyen.observable.ObservableParam;
import com.galvitor.adyen.order.OrderDetails;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

public abstract class AdyenGooglePayFragment extends Fragment implements Observer {

  /** The request code the Google Pay screen is opened with; MainActivity hands its result on. */
  public static final int GOOGLE_PAY_REQUEST_CODE = 33333;

  /**
   * Empty until the builder reports an available component. While it is empty, show and onResult
   * do nothing.
   */
  private Optional<GooglePayComponent> googlePayComponent = Optional.empty();

  private ObservableParam<String> methodJSON;
  private ObservableParam<AdyenConfiguration> adyenConfiguration;
  private ObservableParam<ArrayList<Object>> allowedCardTypes;
  private ObservableParam<OrderDetails> orderDetails;
  private ObservableCall callShow;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without arguments, no field is set and nothing is observed. The params then stay null, which
    // onDestroy tolerates.
    if (this.getArguments() != null) {
      this.methodJSON = (ObservableParam<String>) this.getArguments().getSerializable(AdyenGooglePayLayout.METHOD_JSON);
      this.adyenConfiguration = (ObservableParam<AdyenConfiguration>) this.getArguments()
          .getSerializable(AdyenGooglePayLayout.ADYEN_CONFIGURATION);
      this.allowedCardTypes = (ObservableParam<ArrayList<Object>>) this.getArguments()
          .getSerializable(AdyenGooglePayLayout.ALLOWED_CARD_TYPES);
      this.orderDetails = (ObservableParam<OrderDetails>) this.getArguments()
          .getSerializable(AdyenGooglePayLayout.ORDER_DETAILS);
      this.callShow = (ObservableCall) this.getArguments().getSerializable(AdyenGooglePayLayout.CALL_SHOW);

      // Observers are registered before the first build. A value set after this point triggers a
      // rebuild, and a value set earlier is picked up by the build below.
      this.methodJSON.addObserver(this);
      this.adyenConfiguration.addObserver(this);
      this.allowedCardTypes.addObserver(this);
      this.orderDetails.addObserver(this);
      this.callShow.addObserver(this);

      this.buildComponent();

      // The view model is scoped to the activity, so any caller that gets this class from the same
      // activity shares its result event. Using this fragment as the lifecycle owner stops
      // delivery once the fragment is destroyed.
      new ViewModelProvider(requireActivity())
          .get(AdyenGooglePayViewModel.class)
          .getResult()
          .observe(this, this::onResult);
    }
  }

  @Override
  public void onDestroy() {
    // Null params are skipped because onCreate leaves them null when the fragment has no
    // arguments. Removing the observer stops rebuilds after destruction.
    Stream.of(
        this.methodJSON,
        this.adyenConfiguration,
        this.allowedCardTypes,
        this.orderDetails,
        this.callShow
    )
        .filter(Objects::nonNull)
        .forEach(observable -> observable.deleteObserver(this));

    super.onDestroy();
  }

  @Override
  public void update(Observable observable, Object arg) {
    // Identity comparison decides the action: any data param rebuilds, the call param opens the
    // screen, and any other observable is ignored.
    if (observable == this.methodJSON
        || observable == this.adyenConfiguration
        || observable == this.allowedCardTypes
        || observable == this.orderDetails) {
      this.buildComponent();
    } else if (observable == this.callShow) {
      this.show();
    }
  }

  private void buildComponent() {
    // Method, configuration and order details are required. Allowed card types may be empty, which
    // means the networks are not restricted.
    if (!this.adyenConfiguration.get().isPresent()
        || !this.methodJSON.get().isPresent()
        || !this.orderDetails.get().isPresent()) {
      Log.w(
          this.getClass().getName(),
          "buildComponent called with empty parameters. Returning."
      );

      return;
    }

    // The builder may throw IllegalArgumentException. It is not caught here, so it propagates out
    // of onCreate or update.
    final AdyenGooglePayComponentBuilder builder = new AdyenGooglePayComponentBuilder(
        this.methodJSON.get().get(),
        this.adyenConfiguration.get().get(),
        this.allowedCardTypes.get(),
        this.orderDetails.get().get()
    );

    builder.buildFor(
        this,
        this::acceptComponent
    );
  }

  /**
   * Re-observes only when the new component differs from the held one, and detaches the old one
   * first so that it stops calling the hooks. onAvailable runs on every result, even when
   * availability has not changed.
   */
  private void acceptComponent(Optional<GooglePayComponent> component) {
    if (component.isPresent()) {

      if (!this.googlePayComponent.equals(component)) {
        this.googlePayComponent.ifPresent(googlePayComponent -> googlePayComponent.removeObservers(this));

        component.get().observe(this, this::onProvide);
        component.get().observeErrors(this, this::onFail);
      }

      this.googlePayComponent = component;
      this.onAvailable(true);
    } else {
      // An unavailable result drops any held component and its observers, so a later show does
      // nothing.
      this.googlePayComponent.ifPresent(googlePayComponent -> googlePayComponent.removeObservers(this));
      this.googlePayComponent = Optional.empty();
      this.onAvailable(false);
    }
  }

  /**
   * Does nothing when no component is held. The request code identifies the Google Pay result when
   * it comes back.
   */
  private void show() {
    this.googlePayComponent.ifPresent(googlePayComponent -> googlePayComponent.startGooglePayScreen(
        this.requireActivity(),
        GOOGLE_PAY_REQUEST_CODE
    ));
  }

  /**
   * Results that arrive while no component is held are dropped.
   */
  private void onResult(GooglePayResult result) {
    this.googlePayComponent.ifPresent(googlePayComponent -> googlePayComponent.handleActivityResult(
        result.getResultCode(),
        result.getData()
    ));
  }

  /**
   * Called with true after each available build and with false when Google Pay is unavailable.
   */
  abstract void onAvailable(boolean available);

  /**
   * Receives every state the component publishes. Subclasses decide whether invalid states matter.
   */
  abstract void onProvide(GooglePayComponentState state);

  /**
   * Receives the errors that the component reports through observeErrors.
   */
  abstract void onFail(ComponentError error);
}
