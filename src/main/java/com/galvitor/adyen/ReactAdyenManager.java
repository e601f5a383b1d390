/*
 * Exposes the checkout layout to React Native as the view "RNAdyen". The "params" and
 * "contentPadding" props only store values in holders on the layout. The "create" command builds a
 * checkout fragment from the layout's arguments and hands it to the fragment manager for that
 * view. Props therefore need to be set before "create" is sent, because the fragment sees only
 * what the holders contain at that moment. The "finalizeIfNeeded" command forwards an optional
 * result string to the layout. Dropping the view removes its fragment.
 */
package com.galvitor.adyen;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galvitor.adyen.checkout.AdyenCheckoutFragment;
import com.galvitor.adyen.checkout.AdyenCheckoutLayout;
import com.galvitor.adyen.checkout.ReactAdyenCheckoutFragment;
import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.configuration.ReactAdyenConfiguration;
import com.galvitor.adyen.order.OrderDetails;
import com.galvitor.adyen.order.ReactOrderDetails;
import com.galvitor.adyen.util.FragmentUtil;
import com.galvitor.layout.Padding;

import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

public class ReactAdyenManager extends ViewGroupManager<AdyenCheckoutLayout> {

    public static final String REACT_CLASS = "RNAdyen";
    private final ReactApplicationContext reactApplicationContext;
    public static final String COMMAND_CREATE = "create";
    public static final String COMMAND_FINALIZE_IF_NEEDED = "finalizeIfNeeded";

    public ReactAdyenManager(ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    @ReactProp(name = "params")
    public void setParams(AdyenCheckoutLayout view, ReadableMap params) {
        // The method JSON and type are stored as they arrive; they are only validated later, when
        // the fragment's component is built.
        final String method = params.getString("method");
        final String type = params.getString("type");
        // The configuration is mandatory: a missing "configuration" map makes requireNonNull throw
        // here, before any holder is updated.
        final AdyenConfiguration adyenConfiguration = ReactAdyenConfiguration.fromReact(Objects.requireNonNull(params.getMap("configuration")));
        // A missing key gives an empty Optional instead of an empty list, so an absent list and an
        // empty list remain distinct.
        final Optional<ArrayList<Object>> allowedCardTypes = Optional.ofNullable(params.getArray("allowedCardTypes")).map(ReadableArray::toArrayList);
        final Optional<OrderDetails> orderDetails = Optional.ofNullable(params.getMap("orderDetails")).map(ReactOrderDetails::fromReact);

        view.getMethodJSON().set(Optional.ofNullable(method));
        view.getType().set(Optional.ofNullable(type));
        view.getAdyenConfiguration().set(Optional.ofNullable(adyenConfiguration));
        view.getAllowedCardTypes().set(allowedCardTypes);
        view.getOrderDetails().set(orderDetails);
    }

    @ReactProp(name = "contentPadding")
    public void setContentPadding(AdyenCheckoutLayout view, ReadableMap contentPadding) {
        // A null map clears the padding; otherwise all four keys are read as integers in left,
        // top, right, bottom order.
        final Optional<Padding> contentPaddingOptional = contentPadding == null ? Optional.empty() : Optional.of(new Padding(
                contentPadding.getInt("paddingLeft"),
                contentPadding.getInt("paddingTop"),
                contentPadding.getInt("paddingRight"),
                contentPadding.getInt("paddingBottom")
        ));
        view.getContentPadding().set(contentPaddingOptional);
    }

    @Override
    protected AdyenCheckoutLayout createViewInstance(ThemedReactContext reactContext) {
        return new AdyenCheckoutLayout(reactContext);
    }

    @Override
    public void onDropViewInstance(@NonNull AdyenCheckoutLayout view) {
        this.destroyFragment(view);
        super.onDropViewInstance(view);
    }

    @Override
    public void receiveCommand(@NonNull AdyenCheckoutLayout root, String commandID, @Nullable ReadableArray args) {
        // The base class handles its own commands first; the two string commands below are matched
        // on top of that.
        super.receiveCommand(root, commandID, args);

        if (commandID.equals(COMMAND_CREATE)) {
            this.createFragment(root);
        } else if (commandID.equals(COMMAND_FINALIZE_IF_NEEDED)) {
            // Only a string in the first position is forwarded. Null args, an empty array, or a
            // first element such as 42 all produce an empty Optional.
            final Optional<String> paymentResult = Optional.ofNullable(args)
                    .filter(array -> array.size() > 0)
                    .filter(array -> array.getType(0) == ReadableType.String)
                    .map(array -> array.getString(0));
            root.getCallFinalizeIfNeeded().call(paymentResult);
        }
    }

    /**
     * The fragment gets its arguments from the layout's current holders. If no fragment manager
     * can be found, the fragment is created but never attached, and no error is raised.
     */
    private void createFragment(AdyenCheckoutLayout root) {
        AdyenCheckoutFragment fragment = ReactAdyenCheckoutFragment.newInstance(root.toArguments());

        FragmentUtil.getFragmentManager(this.reactApplicationContext).ifPresent(fragmentManager -> {
            FragmentUtil.replaceViewWithFragment(fragmentManager, root, fragment);
        });
    }

    /**
     * Called before the base class drops the view, so the fragment is removed while the view is
     * still known. If no fragment manager is found, this does nothing.
     */
    private void destroyFragment(AdyenCheckoutLayout root) {
        FragmentUtil.getFragmentManager(this.reactApplicationContext).ifPresent(fragmentManager -> {
            FragmentUtil.removeFragmentForView(fragmentManager, root);
        });
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Declares onSubmit and onFail as direct events, so they go only to the view that sent
        // them, under the same names in JavaScript.
        return MapBuilder.<String, Object>builder()
                .put("onSubmit", MapBuilder.of("registrationName", "onSubmit"))
                .put("onFail", MapBuilder.of("registrationName", "onFail"))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
