/*
 * Hosts an Adyen payment component and a shared submit button inside a scrolling layout whose
 * inputs arrive as observable params in the fragment arguments. onCreate reads the params,
 * onViewCreated subscribes to them and to the activity-wide redirect event, and any change to the
 * component inputs tears the component down and rebuilds it in buildComponent. Component state
 * changes toggle the button and cache the latest valid PaymentComponentData, which a click hands
 * to the subclass's onSubmit. The button's loading spinner is set on submit and cleared by
 * finalizeIfNeeded, by a rebuild, or by the delayed fallback in onRedirectResult.
 */
package com.galvitor.adyen.checkout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.adyen.checkout.components.PaymentComponentState;
import com.adyen.checkout.components.model.payments.request.PaymentComponentData;
import com.adyen.checkout.components.model.payments.request.PaymentMethodDetails;
import com.adyen.checkout.components.ui.view.AdyenLinearLayout;
import com.facebook.react.uimanager.PixelUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.galvitor.R;
import com.galvitor.adyen.AdyenComponent;
import com.galvitor.adyen.AdyenResultCode;
import com.galvitor.adyen.action.AdyenRedirectViewModel;
import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.event.RedirectResult;
import com.galvitor.adyen.observable.ObservableParam;
import com.galvitor.adyen.observable.ObservableParamCall;
import com.galvitor.adyen.order.OrderDetails;
import com.galvitor.common.Event;
import com.galvitor.common.LoadingButton;
import com.galvitor.layout.Padding;
import com.galvitor.lib.AmountPrinter;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Stream;

public abstract class AdyenCheckoutFragment extends Fragment implements Observer {

  /**
   * Each param is looked up in the arguments by the key of the same name in AdyenCheckoutLayout;
   * without arguments all of them stay null.
   */
  private ObservableParam<String> methodJSON;
  private ObservableParam<String> type;
  private ObservableParam<AdyenConfiguration> adyenConfiguration;
  private ObservableParam<ArrayList<Object>> allowedCardTypes;
  private ObservableParam<OrderDetails> orderDetails;
  private ObservableParam<Padding> contentPadding;
  private ObservableParamCall<String> callFinalizeIfNeeded;
  /**
   * Empty before onCreateView and after onDestroyView, so every button access goes through
   * ifPresent and is a no-op while no view exists.
   */
  private Optional<LoadingButton> submitButton;
  /**
   * Holds the data from the last valid component state; it is null until the first valid state and
   * is not cleared when the state turns invalid.
   */
  private PaymentComponentData<? extends PaymentMethodDetails> paymentComponentData;
  private AdyenComponent adyenComponent;

  public AdyenCheckoutFragment() {
    super(R.layout.adyen_checkout_layout);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      this.methodJSON =
          (ObservableParam<String>) getArguments().getSerializable(AdyenCheckoutLayout.METHOD_JSON);
      this.type = (ObservableParam<String>) getArguments().getSerializable(AdyenCheckoutLayout.TYPE);
      this.adyenConfiguration =
          (ObservableParam<AdyenConfiguration>)
              getArguments().getSerializable(AdyenCheckoutLayout.ADYEN_CONFIGURATION);
      this.allowedCardTypes =
          (ObservableParam<ArrayList<Object>>)
              getArguments().getSerializable(AdyenCheckoutLayout.ALLOWED_CARD_TYPES);
      this.orderDetails =
          (ObservableParam<OrderDetails>)
              getArguments().getSerializable(AdyenCheckoutLayout.ORDER_DETAILS);
      this.contentPadding =
          (ObservableParam<Padding>)
              getArguments().getSerializable(AdyenCheckoutLayout.CONTENT_PADDING);
      this.callFinalizeIfNeeded =
          (ObservableParamCall<String>)
              getArguments().getSerializable(AdyenCheckoutLayout.CALL_FINALIZE_IF_NEEDED);
    }
  }

  @Override
  public View onCreateView(
      @NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup container,
      @Nullable final Bundle savedInstanceState) {
    // The base Fragment inflates R.layout.adyen_checkout_layout, passed to the constructor, so the
    // root is cast to the ScrollView that layout is expected to declare.
    final ScrollView rootView =
        (ScrollView) super.onCreateView(inflater, container, savedInstanceState);

    // This button is reused and its visibility toggled
    submitButton = Optional.of(buildSubmitButton(getContext(), this::onSubmitClick));
    ((LinearLayout) rootView.findViewById(R.id.adyen_checkout_layout)).addView(submitButton.get());

    return rootView;
  }

  @Override
  public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    methodJSON.addObserver(this);
    type.addObserver(this);
    adyenConfiguration.addObserver(this);
    allowedCardTypes.addObserver(this);
    orderDetails.addObserver(this);
    contentPadding.addObserver(this);
    callFinalizeIfNeeded.addObserver(this);

    // The view model is scoped to the activity, so redirect events posted there reach this
    // fragment; observing with the view lifecycle owner stops delivery once the view is destroyed.
    new ViewModelProvider(requireActivity())
        .get(AdyenRedirectViewModel.class)
        .getRedirectEvent()
        .observe(getViewLifecycleOwner(), this::onRedirectResult);

    // Padding and the component are applied once here because the observers only fire on later
    // changes, not for values already set.
    updatePadding();

    // Build the component
    buildComponent();
  }

  @Override
  public void onDestroyView() {
    // The params are null when the fragment had no arguments, so they are filtered before removing
    // the observer.
    Stream.of(methodJSON, type, adyenConfiguration, orderDetails, contentPadding, allowedCardTypes, callFinalizeIfNeeded)
        .filter(Objects::nonNull) // Filter out fields with runtime null's
        .forEach(observable -> observable.deleteObserver(this));
    submitButton = Optional.empty();
    super.onDestroyView();
  }

  private Optional<LinearLayout> getLayout() {
    return Optional.ofNullable(getView())
        .map(v -> (LinearLayout) v.findViewById(R.id.adyen_checkout_layout));
  }

  private void onSubmitClick(@NonNull final View view) {
    submitButton.ifPresent(button -> button.setLoading(true));
    hideKeyboard();
    onSubmit(paymentComponentData);
  }

  protected abstract void onSubmit(@Nullable PaymentComponentData<? extends PaymentMethodDetails> paymentComponentData);

  @Override
  public void update(final Observable observable, final Object arg) {
    // The five component inputs all trigger a full rebuild, while padding and the finalize call
    // are handled without touching the component.
    if (observable == methodJSON
        || observable == type
        || observable == adyenConfiguration
        || observable == allowedCardTypes
        || observable == orderDetails) {
      buildComponent();
    } else if (observable == contentPadding) {
      updatePadding();
    } else if (observable == callFinalizeIfNeeded) {
      // consume() is taken from ObservableParamCall and its Optional result goes straight to
      // finalizeIfNeeded.
      finalizeIfNeeded(callFinalizeIfNeeded.consume());
    }
  }

  private void updatePadding() {
    contentPadding.get().ifPresent(padding -> getLayout().ifPresent(linearLayout -> linearLayout
        .setPadding(padding.getLeft(), padding.getTop(), padding.getRight(), padding.getBottom())));
  }

  /**
   * The old component is always removed first, so if a required input is still missing the
   * fragment shows no component and the button stays invisible.
   */
  private void buildComponent() {
    clearAdyenComponent();
    // allowedCardTypes and contentPadding are not required; allowedCardTypes is passed on as an
    // Optional, empty or not.
    if (!adyenConfiguration.get().isPresent()
        || !type.get().isPresent()
        || !methodJSON.get().isPresent()
        || !orderDetails.get().isPresent()) {
      Log.w(getClass().getName(), "buildComponent called with empty parameters. Returning.");
      return;
    }
    adyenComponent = new AdyenComponent.AdyenComponentBuilder(
            methodJSON.get().get(),
            type.get().get(),
            adyenConfiguration.get().get(),
            allowedCardTypes.get(),
            orderDetails.get())
        .buildFor(this);
    adyenComponent
        .getView()
        .ifPresent(
            componentView -> {
              // Index 0 places the component above the submit button, which was appended to the
              // same layout in onCreateView.
              getLayout().ifPresent(linearLayout -> linearLayout.addView(componentView, 0));
              fixKeyboardButtonForCvcInput(componentView);
            });
    // The fragment itself, not the view lifecycle owner, is the observer owner, matching the
    // removeObservers(this) call in clearAdyenComponent.
    adyenComponent.getComponent().observe(this, this::onComponentStateChange);
    submitButton.ifPresent(
        button -> {
          button.setVisibility(View.VISIBLE);
          button.setText(
              buildButtonText(
                  getResources(), orderDetails.get()));
          // A rebuild also ends any spinner left over from an earlier submit.
          button.setLoading(false);
        });
  }

  private void clearAdyenComponent() {
    if (adyenComponent != null) {
      adyenComponent.getComponent().removeObservers(this);
      adyenComponent.getView().ifPresent(view ->
          getLayout().ifPresent(linearLayout -> linearLayout.removeView(view)));
      // INVISIBLE keeps the button's space in the layout while no component is shown.
      submitButton.ifPresent(button -> button.setVisibility(View.INVISIBLE));
    }
    adyenComponent = null;
  }

  private void onComponentStateChange(
      final PaymentComponentState<? extends PaymentMethodDetails> componentState) {
    // The button starts disabled from buildSubmitButton and is enabled only while the component
    // reports a valid state.
    boolean isEnabled = componentState.isValid();
    submitButton.ifPresent(button -> button.setEnabled(isEnabled));
    if (isEnabled) {
      this.paymentComponentData = componentState.getData();
    }
  }

  public void finalizeIfNeeded(Optional<String> resultCode) {
    // Any code other than AUTHORISED, including an empty Optional, stops the spinner; on
    // AUTHORISED the button keeps loading.
    if (!resultCode.equals(Optional.of(AdyenResultCode.AUTHORISED.name()))) {
      submitButton.ifPresent(button -> button.setLoading(false));
    }
  }

  private void onRedirectResult(final Event<RedirectResult> event) {
    // If event has intent the Adyen redirect component will handle it
    if (!event.peek().getIntent().isPresent()
        && submitButton.map(LoadingButton::isLoading).orElse(false)) {
      // After 5000 ms the button is read again, so if the view was destroyed or finalizeIfNeeded
      // already stopped loading in the meantime, nothing happens.
      new Handler(Looper.getMainLooper())
          .postDelayed(
              () ->
                  submitButton
                      .filter(LoadingButton::isLoading)
                      .ifPresent(LoadingButton::stopLoading),
              5000);
    }
  }

  private void hideKeyboard() {
    // Each step returns empty when the fragment has no context or no view, so the call is then a
    // no-op.
    Optional.ofNullable(getContext())
        .map(context -> context.getSystemService(Context.INPUT_METHOD_SERVICE))
        .map(InputMethodManager.class::cast)
        .ifPresent(
            imm ->
                getLayout()
                    .ifPresent(
                        layout -> imm.hideSoftInputFromWindow(layout.getWindowToken(), 0)));
  }

  private static String buildButtonText(
          @NonNull final Resources resources, @NonNull final Optional<OrderDetails> orderDetails) {
    final String buttonTextFormat = resources.getString(R.string.adyenPayButtonText);
    // The result is the pay label, one space, then AmountPrinter's text for the order's amount and
    // currency; with no order details it is just the label, though buildComponent only calls this
    // once order details are present.
    return orderDetails
            .map(
                    value ->
                            String.format(
                                    "%s %s",
                                    buttonTextFormat,
                                    AmountPrinter.print(value.getAmount(), value.getCurrency())))
            .orElse(buttonTextFormat);
  }

  @SuppressWarnings({"deprecation"})
  private static LoadingButton buildSubmitButton(
      @NonNull final Context context, @NonNull final View.OnClickListener clickListener) {
    LoadingButton button = new LoadingButton(context);
    button.setVisibility(View.INVISIBLE);
    button.setEnabled(false);
    button.setOnClickListener(clickListener);
    // The first matching state wins: an enabled button gets white text and any other state,
    // written as the negated state_enabled, gets disabledTextColor.
    int[][] states = new int[][] {new int[] {android.R.attr.state_enabled}, new int[] {-android.R.attr.state_enabled}};
    int[] colors = new int[] {
      ContextCompat.getColor(context, R.color.white),
      ContextCompat.getColor(context, R.color.disabledTextColor)
    };
    button.setTextColor(new ColorStateList(states, colors));
    button.setBackgroundTintList(null); // Important to work with the 'setBackgroundResource' call below

    button.setBackgroundResource(R.drawable.gradient_button);

    button.setTextSize(18);
    button.setTypeface(ResourcesCompat.getFont(context, R.font.nunito_bold));
    button.setAllCaps(false);
    button.setLetterSpacing(0);
    button.setMaxLines(2);
    // Text shrinks from 18 sp down to 12 sp in steps of 2, which fits longer amounts into at most
    // two lines.
    TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(button,12,18,2,TypedValue.COMPLEX_UNIT_SP);

    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
    );
    // 16 dp side margins and 8 dp top and bottom margins are converted to pixels through
    // PixelUtil.
    params.setMargins(
            (int) PixelUtil.toPixelFromDIP(16),
            (int) PixelUtil.toPixelFromDIP(8),
            (int) PixelUtil.toPixelFromDIP(16),
            (int) PixelUtil.toPixelFromDIP(8)
    );
    button.setLayoutParams(params);
    button.setHeight((int) PixelUtil.toPixelFromSP(54));
    // The height of 54 sp may grow to at most 81 dp, leaving room for the second text line that
    // auto-sizing allows.
    button.setMaxHeight((int) PixelUtil.toPixelFromDIP(81));
    // View.setElevation takes pixels, so this is 8 px, not 8 dp.
    button.setElevation(8);
    button.setCornerRadius((int) PixelUtil.toPixelFromSP(50));

    return button;
  }

  /**
   * Gives the card security code field a Done action on the soft keyboard; components without a
   * view of that id, or where it is not a TextInputEditText, are left unchanged.
   */
  public static void fixKeyboardButtonForCvcInput(@NonNull final AdyenLinearLayout componentView) {
    Optional.ofNullable(componentView.findViewById(R.id.editText_securityCode))
            .filter(TextInputEditText.class::isInstance)
            .map(TextInputEditText.class::cast)
            .ifPresent(editText -> editText.setImeOptions(EditorInfo.IME_ACTION_DONE));
  }
}
