/*
 * Builds the Adyen card payment component and its view from a payment-method JSON string and the
 * integration's configuration. The nested builder holds the raw inputs and does nothing until a
 * buildFor call. That call parses the JSON, accepts only the "scheme" type, and creates a
 * CardConfiguration with the resolved environment and any allowed card types. It then gets a
 * CardComponent tied to the given lifecycle owner, attaches a CardView to it and gives the view
 * full-width layout parameters. The builder wraps the component, the view and the order details in
 * an AdyenComponent. Any invalid input is reported as IllegalArgumentException.
 */
package com.galvitor.adyen;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.savedstate.SavedStateRegistryOwner;

import com.adyen.checkout.card.CardComponent;
import com.adyen.checkout.card.CardConfiguration;
import com.adyen.checkout.card.CardView;
import com.adyen.checkout.card.data.CardType;
import com.adyen.checkout.card.databinding.CardViewBinding;
import com.adyen.checkout.components.PaymentComponentState;
import com.adyen.checkout.components.base.BasePaymentComponent;
import com.adyen.checkout.components.model.paymentmethods.PaymentMethod;
import com.adyen.checkout.components.ui.view.AdyenLinearLayout;
import com.adyen.checkout.core.api.Environment;
import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.mapper.CardTypeMapper;
import com.galvitor.adyen.mapper.SchemeCardTypeMapper;
import com.galvitor.adyen.order.OrderDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds what a build produces: the card component, its view, and the order details passed through
 * unchanged from the builder.
 */
public class AdyenComponent {

    private final BasePaymentComponent<?, ?, ?, ? extends PaymentComponentState<?>> component;
    /**
     * Every instance the builder makes has a view here, because buildCard wraps the view with
     * Optional.of.
     */
    private final Optional<AdyenLinearLayout> view;
    private final Optional<OrderDetails> orderDetails;

    private AdyenComponent(BasePaymentComponent<?, ?, ?, ? extends PaymentComponentState<?>> component, Optional<AdyenLinearLayout> view, Optional<OrderDetails> orderDetails) {
        this.component = component;
        this.view = view;
        this.orderDetails = orderDetails;
    }

    public BasePaymentComponent<?, ?, ?, ? extends PaymentComponentState<?>> getComponent() {
        return component;
    }

    public Optional<AdyenLinearLayout> getView() {
        return view;
    }

    public Optional<OrderDetails> getOrderDetails() {
        return orderDetails;
    }

    /**
     * Nothing is parsed or checked when the builder is constructed, so a bad JSON string, type or
     * environment only fails at the buildFor call.
     */
    public static class AdyenComponentBuilder {
        private final String methodJSON;
        private final String type;
        private final AdyenConfiguration adyenConfiguration;
        private final Optional<ArrayList<Object>> allowedCardTypes;
        private final Optional<OrderDetails> orderDetails;

        public AdyenComponentBuilder(String methodJSON, String type, AdyenConfiguration adyenConfiguration, Optional<ArrayList<Object>> allowedCardTypes, Optional<OrderDetails> orderDetails) {
            this.methodJSON = methodJSON;
            this.type = type;
            this.adyenConfiguration = adyenConfiguration;
            this.allowedCardTypes = allowedCardTypes;
            this.orderDetails = orderDetails;
        }

        /**
         * An activity serves as both the lifecycle owner and the context.
         */
        public AdyenComponent buildFor(AppCompatActivity activity) {
            return this.buildFor(activity, activity);
        }
        /**
         * The fragment is the lifecycle owner, and its context at call time is used for the
         * configuration and the view.
         */
        public AdyenComponent buildFor(Fragment fragment) {
            return this.buildFor(fragment, fragment.getContext());
        }
        public <T extends SavedStateRegistryOwner & ViewModelStoreOwner> AdyenComponent buildFor(T component, Context context) {
            try {
                // Parsing happens before the type check, so invalid JSON is reported as a
                // deserialization failure even when the type is also wrong.
                JSONObject methodJSONObject = new JSONObject(this.methodJSON);
                PaymentMethod method = PaymentMethod.SERIALIZER.deserialize(methodJSONObject);

                // Only card payments are supported; any other type string, for example "ideal",
                // throws before any component is created.
                if (!"scheme".equals(this.type)) {
                    throw new IllegalArgumentException(String.format("Unknown payment method type %s", this.type));
                }
                return buildCard(component, context, method);
            } catch (JSONException jsonException) {
                throw new IllegalArgumentException("Failed to deserialize method JSON", jsonException);
            }
        }

        private <T extends SavedStateRegistryOwner & ViewModelStoreOwner> AdyenComponent buildCard(T owner, Context context, PaymentMethod method) {
            // The environment is resolved first, so an unknown environment name throws before the
            // component provider is used.
            final Environment environment = buildEnvironment();
            final CardConfiguration.Builder configurationBuilder = new CardConfiguration.Builder(
                    context,
                    adyenConfiguration.getClientKey()
            ).setEnvironment(environment);

            // Without a list, the configuration keeps its default card types. The lambda ignores
            // its argument because mapAllowedCardTypes reads the same field again.
            this.allowedCardTypes.ifPresent((list) -> {
                configurationBuilder.setSupportedCardTypes(
                        mapAllowedCardTypes(new SchemeCardTypeMapper()).toArray(new CardType[0])
                );
            });

            // The provider needs the owner's saved-state registry and view-model store, which is
            // why T is bounded by both interfaces.
            CardComponent component = CardComponent.getPROVIDER().get(owner, method, configurationBuilder.build());
            CardView view = new CardView(context);
            view.attach(component, owner);
            // The binding is private in CardView, so it is read reflectively to pre-check "store payment method"
            try {
                // Both failures are logged rather than thrown, so the build still succeeds and the
                // switch keeps its default state.
                CardViewBinding binding = (CardViewBinding) FieldUtils.readField(view, "binding", true);
                binding.switchStorePaymentMethod.setChecked(true);
            } catch (IllegalAccessException | ClassCastException exception) {
                Log.e(this.getClass().getName(), "Could not read binding from CardView", exception);
            }

            return new AdyenComponent(component, withLayoutParams(view), this.orderDetails);
        }

        private Environment buildEnvironment() {
            final String environment = adyenConfiguration.getEnvironment();

            // Exactly two names are accepted: "test" maps to TEST and "liveEurope" maps to EUROPE;
            // any other value throws.
            switch (environment) {
                case "test":
                    return Environment.TEST;
                case "liveEurope":
                    return Environment.EUROPE;
                default:
                    throw new IllegalArgumentException(String.format("Unknown Adyen environment %s", environment));
            }
        }

        /**
         * The layout is changed in place to fill the parent's width and wrap its content's height,
         * then returned wrapped.
         */
        private Optional<AdyenLinearLayout> withLayoutParams(AdyenLinearLayout layout) {
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            ));
            return Optional.of(layout);
        }

        /**
         * Requires allowedCardTypes to be present, because get() is called directly. Non-string
         * entries and names the mapper returns null for are dropped: with a mapper that knows only
         * "visa", the list ["visa", 3, "x"] yields one card type.
         */
        private <T> List<T> mapAllowedCardTypes(CardTypeMapper<T> mapper) {
            return this.allowedCardTypes.get().stream()
                    .filter((element) -> element instanceof String)
                    .map(String.class::cast)
                    .map(mapper::map)
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());
        }
    }
}
