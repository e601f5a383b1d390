/*
 * React Native view manager for the RNAdyenGooglePay view. Props arrive through the @ReactProp
 * setters and are written into the layout's observable params, each wrapped in an Optional that is
 * empty when React passes null. The create command attaches a ReactAdyenGooglePayFragment in place
 * of the layout, the show command fires the layout's call param, and dropping the view removes the
 * fragment. Events emitted by the fragment are exported as direct events whose prop names equal
 * the event names.
 */
package com.galvitor.adyen.googlepay;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galvitor.adyen.configuration.ReactAdyenConfiguration;
import com.galvitor.adyen.order.ReactOrderDetails;
import com.galvitor.adyen.util.FragmentUtil;

import java.util.Map;
import java.util.Optional;

public class ReactAdyenGooglePayManager extends ViewGroupManager<AdyenGooglePayLayout> {

  public static final String REACT_CLASS = "RNAdyenGooglePay";
  public static final String COMMAND_CREATE = "create";
  public static final String COMMAND_SHOW = "show";

  /**
   * Used only to find the fragment manager for adding and removing fragments.
   */
  private final ReactApplicationContext reactApplicationContext;

  public ReactAdyenGooglePayManager(ReactApplicationContext reactApplicationContext) {
    super();
    this.reactApplicationContext = reactApplicationContext;
  }

  @Override
  protected AdyenGooglePayLayout createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new AdyenGooglePayLayout(reactContext);
  }

  @Override
  public void onDropViewInstance(@NonNull AdyenGooglePayLayout view) {
    this.destroyFragment(view);

    super.onDropViewInstance(view);
  }

  /**
   * Commands are matched by their string names; an unknown name does nothing beyond the superclass
   * call. create can come before or after the props, because the fragment builds once on creation
   * and again on every param change.
   */
  @Override
  public void receiveCommand(@NonNull AdyenGooglePayLayout view, String commandId, @Nullable ReadableArray args) {
    super.receiveCommand(view, commandId, args);

    if (commandId.equals(COMMAND_CREATE)) {
      this.createFragment(view);
    } else if (commandId.equals(COMMAND_SHOW)) {
      this.show(view);
    }
  }

  /**
   * The Bundle wraps this layout's own params, so props set after creation still reach the
   * fragment. Nothing is attached when no fragment manager is found.
   */
  private void createFragment(final AdyenGooglePayLayout view) {
    final AdyenGooglePayFragment fragment = ReactAdyenGooglePayFragment.newInstance(view.toArguments());

    FragmentUtil.getFragmentManager(this.reactApplicationContext)
        .ifPresent(fragmentManager -> {
          FragmentUtil.replaceViewWithFragment(
              fragmentManager,
              view,
              fragment,
              true
          );
        });
  }

  /**
   * Does nothing when no fragment manager is found.
   */
  private void destroyFragment(final AdyenGooglePayLayout view) {
    FragmentUtil.getFragmentManager(this.reactApplicationContext)
        .ifPresent(fragmentManager -> {
          FragmentUtil.removeFragmentForView(
              fragmentManager,
              view
          );
        });
  }

  /**
   * The fragment opens the Google Pay screen only if it already holds an available component.
   * Otherwise the call has no effect.
   */
  public void show(final AdyenGooglePayLayout view) {
    view.getCallShow().call();
  }

  @ReactProp(name = "method")
  public void setMethod(final AdyenGooglePayLayout view, @Nullable String method) {
    // A null method empties the param. The rebuild that follows logs and returns, and any
    // component already held is kept.
    view.getMethodJSON().set(Optional.ofNullable(method));
  }

  @ReactProp(name = "configuration")
  public void setConfiguration(final AdyenGooglePayLayout view, @Nullable ReadableMap configuration) {
    // Conversion reads three string keys. The environment must be "test" or "liveEurope", or the
    // next build throws.
    view.getAdyenConfiguration().set(Optional.ofNullable(configuration).map(ReactAdyenConfiguration::fromReact));
  }

  @ReactProp(name = "allowedCardTypes")
  public void setAllowedCardTypes(final AdyenGooglePayLayout view, @Nullable ReadableArray allowedCardTypes) {
    // Entries keep their React types, and the builder later drops every entry that is not a
    // string.
    view.getAllowedCardTypes().set(Optional.ofNullable(allowedCardTypes).map(ReadableArray::toArrayList));
  }

  @ReactProp(name = "orderDetails")
  public void setOrderDetails(final AdyenGooglePayLayout view, @Nullable ReadableMap orderDetails) {
    view.getOrderDetails().set(Optional.ofNullable(orderDetails).map(ReactOrderDetails::fromReact));
  }

  @Nullable
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Maps each event name to a prop of the same name, so JavaScript listens through onAvailable,
    // onProvide and onFail.
    return MapBuilder
        .<String, Object>builder()
        .put(
            ReactAdyenGooglePayFragment.ON_AVAILABLE,
            MapBuilder.of("registrationName", ReactAdyenGooglePayFragment.ON_AVAILABLE)
        )
        .put(
            ReactAdyenGooglePayFragment.ON_PROVIDE,
            MapBuilder.of("registrationName", ReactAdyenGooglePayFragment.ON_PROVIDE)
        )
        .put(
            ReactAdyenGooglePayFragment.ON_FAIL,
            MapBuilder.of("registrationName", ReactAdyenGooglePayFragment.ON_FAIL)
        )
        .build();
  }

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

}
