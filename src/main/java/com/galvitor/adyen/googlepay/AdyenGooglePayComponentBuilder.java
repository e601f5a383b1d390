/*
 * Turns a serialized payment method, a configuration, allowed card types and order details into a
 * Google Pay component for a fragment. buildFor parses and checks the method, then derives the
 * Adyen and Google Pay environments, the amount and the merchant info from the configuration and
 * order. It assembles a GooglePayConfiguration and asks the Adyen provider whether Google Pay is
 * available. The result reaches the caller later through the callback, as an Optional that is
 * empty when Google Pay is unavailable. Bad JSON, an unexpected method type or an unknown
 * environment name throw before any availability check runs.
 */
package com.galvitor.adyen.googlepay;

import android.util.Log;

import androidx.fragment.app.Fragment;

import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.components.model.payments.Amount;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.googlepay.GooglePayComponent;
import com.adyen.checkout.googlepay.GooglePayConfiguration;
import com.adyen.checkout.googlepay.model.MerchantInfo;
import com.google.android.gms.wallet.WalletConstants;
import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.mapper.CardTypeMapper;
import com.galvitor.adyen.mapper.GooglePayCardNetworkMapper;
import com.galvitor.adyen.order.OrderDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;

public class AdyenGooglePayComponentBuilder {

  private final String methodJSON;
  private final AdyenConfiguration adyenConfiguration;
  /**
   * Holds the raw entries from the React array. Only String entries survive mapping; other entries
   * are dropped.
   */
  private final Optional<ArrayList<Object>> allowedCardTypes;
  private final OrderDetails orderDetails;

  public AdyenGooglePayComponentBuilder(
      String methodJSON,
      AdyenConfiguration adyenConfiguration,
      Optional<ArrayList<Object>> allowedCardTypes,
      OrderDetails orderDetails
  ) {
    this.methodJSON = methodJSON;
    this.adyenConfiguration = adyenConfiguration;
    this.allowedCardTypes = allowedCardTypes;
    this.orderDetails = orderDetails;
  }

  /**
   * Input errors throw synchronously. An IllegalStateException raised while creating the component
   * or inside the callback is logged and swallowed, and the caller then hears nothing.
   */
  public void buildFor(Fragment fragment, Consumer<Optional<GooglePayComponent>> callback) {

    final PaymentMethod method;
    try {
      method = PaymentMethod.SERIALIZER.deserialize(new JSONObject(this.methodJSON));
    } catch (JSONException e) {
      throw new IllegalArgumentException("Failed to deserialize method JSON", e);
    }

    // Only the "paywithgoogle" type is accepted. Any other type, including a null type, throws.
    if (!"paywithgoogle".equals(method.getType())) {
      throw new IllegalArgumentException(
          String.format("Unknown payment method type %s", method.getType())
      );
    }

    // Both environment helpers switch on the same string, so an unknown name already fails in
    // buildEnvironment.
    final Environment environment = buildEnvironment();
    final int googlePayEnvironment = buildGooglePayEnvironment();
    final Amount amount = buildOrderAmount();
    final MerchantInfo merchantInfo = buildMerchantInfo(googlePayEnvironment);

    final GooglePayConfiguration.Builder builder = new GooglePayConfiguration.Builder(
        fragment.requireContext(),
        this.adyenConfiguration.getClientKey()
    )
        .setEnvironment(environment)
        .setGooglePayEnvironment(googlePayEnvironment)
        .setAmount(amount)
        .setCountryCode(this.orderDetails.getCountry())
        .setBuilderMerchantInfo(merchantInfo);

    // Only the CRYPTOGRAM_3DS auth method is allowed, so Google Pay does not offer PAN_ONLY
    // credentials.
    builder.setAllowedAuthMethods(Collections.singletonList("CRYPTOGRAM_3DS"));

    // Card networks are restricted only when the prop was given; an empty Optional keeps the
    // configuration's default networks. A present but empty list, or one whose entries all fail to
    // map, sets an empty network list.
    this.allowedCardTypes.ifPresent(
        s -> builder.setAllowedCardNetworks(this.mapAllowedCardTypes(new GooglePayCardNetworkMapper()))
    );

    // The check runs against the application. The component is then created from the method and
    // configuration handed back to the callback, not from the local ones.
    GooglePayComponent.PROVIDER.isAvailable(
        fragment.requireActivity().getApplication(),
        method,
        builder.build(),
        (isAvailable, resultMethod, configuration) -> {
          try {
            // Optional.of(isAvailable) filtered on its value is empty when Google Pay is
            // unavailable, so the provider is asked for a component only when isAvailable is true.
            Optional<GooglePayComponent> component = Optional.of(isAvailable)
                .filter(Boolean::booleanValue)
                .map((item) -> GooglePayComponent.PROVIDER.get(
                fragment,
                resultMethod,
                configuration
            ));

            callback.accept(component);
          } catch (IllegalStateException e) {
            Log.e(
                this.getClass().getName(),
                "Failed to add Google Pay component",
                e
            );
          }
        }
    );
  }

  /**
   * Maps "test" to TEST and "liveEurope" to EUROPE. Any other name throws
   * IllegalArgumentException, and a null name throws NullPointerException from the switch.
   */
  private Environment buildEnvironment() {
    final String adyenEnvironment = this.adyenConfiguration.getEnvironment();
    switch (adyenEnvironment) {
      case "test":
        return Environment.TEST;

      case "liveEurope":
        return Environment.EUROPE;

      default:
        throw new IllegalArgumentException(String.format(
            "Unknown Adyen environment %s",
            adyenEnvironment
        ));
    }
  }

  /**
   * Applies the same name mapping for the Google Pay wallet, so the Adyen and Google Pay
   * environments always agree: test with ENVIRONMENT_TEST, liveEurope with ENVIRONMENT_PRODUCTION.
   */
  private int buildGooglePayEnvironment() {
    final String adyenEnvironment = this.adyenConfiguration.getEnvironment();
    switch (adyenEnvironment) {
      case "test":
        return WalletConstants.ENVIRONMENT_TEST;

      case "liveEurope":
        return WalletConstants.ENVIRONMENT_PRODUCTION;

      default:
        throw new IllegalArgumentException(String.format(
            "Unknown Adyen environment %s",
            adyenEnvironment
        ));
    }
  }

  /**
   * The merchant name is fixed. The Google Pay merchant id is set only for ENVIRONMENT_PRODUCTION,
   * so in test it stays unset even when configured.
   */
  private MerchantInfo buildMerchantInfo(int googlePayEnvironment) {
    final MerchantInfo merchantInfo = new MerchantInfo();

    merchantInfo.setMerchantName("WEIQ");

    if (googlePayEnvironment == WalletConstants.ENVIRONMENT_PRODUCTION) {
      merchantInfo.setMerchantId(this.adyenConfiguration.getGooglePayMerchantId());
    }

    return merchantInfo;
  }

  /**
   * Copies the value and currency from the order details unchanged, with no unit conversion.
   */
  private Amount buildOrderAmount() {
    final Amount amount = new Amount();

    amount.setValue(this.orderDetails.getAmount());
    amount.setCurrency(this.orderDetails.getCurrency());

    return amount;
  }

  /**
   * Keeps only String entries, maps each one through the given mapper and drops nulls. For
   * example, ["mc", 5] skips the number and yields one network if the mapper maps "mc", or none if
   * it returns null. The method calls get() on the Optional, so it must only run when the prop is
   * present.
   */
  private <T> List<T> mapAllowedCardTypes(CardTypeMapper<T> cardTypeMapper) {
    return this.allowedCardTypes.get()
        .stream()

        .filter(cardType -> cardType instanceof String)
        .map(String.class::cast)

        .map(cardTypeMapper::map)
        .filter(Objects::nonNull)
        .collect(Collectors.toList());
  }

}
