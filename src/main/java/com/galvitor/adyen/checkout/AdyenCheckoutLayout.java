/*
 * Creates the seven observable params that carry the checkout inputs and packs them under fixed
 * keys into the Bundle that AdyenCheckoutFragment reads in onCreate. The getters expose the same
 * param objects so values can be set on them, while the fragment observes the params it read from
 * its arguments and reacts to changes there.
 */
package com.galvitor.adyen.checkout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.observable.ObservableParam;
import com.galvitor.adyen.observable.ObservableParamCall;
import com.galvitor.adyen.order.OrderDetails;
import com.galvitor.layout.Padding;

import java.util.ArrayList;

@SuppressLint("ViewConstructor")
public class AdyenCheckoutLayout extends FrameLayout {

    /**
     * Each key has to match the one AdyenCheckoutFragment.onCreate looks up; a mismatch leaves
     * that fragment field null.
     */
    public static final String METHOD_JSON = "methodJson";
    public static final String TYPE = "type";
    public static final String ADYEN_CONFIGURATION = "adyenConfiguration";
    public static final String ALLOWED_CARD_TYPES = "allowedCardTypes";
    public static final String ORDER_DETAILS = "orderDetails";
    public static final String CONTENT_PADDING = "contentPadding";
    public static final String CALL_FINALIZE_IF_NEEDED = "callFinalizeIfNeeded";

    /**
     * Each param is created once and final, so the getters and toArguments always hand out the
     * same instance for the life of the layout.
     */
    private final ObservableParam<String> methodJSON = new ObservableParam<>();

    private final ObservableParam<String> type = new ObservableParam<>();

    private final ObservableParam<AdyenConfiguration> adyenConfiguration = new ObservableParam<>();

    private final ObservableParam<ArrayList<Object>> allowedCardTypes = new ObservableParam<>();

    private final ObservableParam<OrderDetails> orderDetails = new ObservableParam<>();

    private final ObservableParam<Padding> contentPadding = new ObservableParam<>();

    /**
     * Unlike the other params this one is a call: the fragment reads it with consume() and passes
     * the result to finalizeIfNeeded.
     */
    private final ObservableParamCall<String> callFinalizeIfNeeded = new ObservableParamCall<>();

    public AdyenCheckoutLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Puts all seven params into a fresh Bundle, the argument shape that
     * AdyenCheckoutFragment.onCreate casts back to their param types.
     */
    public Bundle toArguments() {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(METHOD_JSON, this.methodJSON);
        bundle.putSerializable(TYPE, this.type);
        bundle.putSerializable(ADYEN_CONFIGURATION, this.adyenConfiguration);
        bundle.putSerializable(ALLOWED_CARD_TYPES, this.allowedCardTypes);
        bundle.putSerializable(ORDER_DETAILS, this.orderDetails);
        bundle.putSerializable(CALL_FINALIZE_IF_NEEDED, this.callFinalizeIfNeeded);
        bundle.putSerializable(CONTENT_PADDING, this.contentPadding);
        return bundle;
    }

    public ObservableParam<String> getMethodJSON() {
        return methodJSON;
    }

    public ObservableParam<String> getType() {
        return type;
    }

    public ObservableParam<AdyenConfiguration> getAdyenConfiguration() {
        return adyenConfiguration;
    }

    public ObservableParam<ArrayList<Object>> getAllowedCardTypes() {
        return allowedCardTypes;
    }

    public ObservableParam<Padding> getContentPadding() {
        return contentPadding;
    }

    public ObservableParamCall<String> getCallFinalizeIfNeeded() {
        return callFinalizeIfNeeded;
    }

    public ObservableParam<OrderDetails> getOrderDetails() {
        return orderDetails;
    }
}
