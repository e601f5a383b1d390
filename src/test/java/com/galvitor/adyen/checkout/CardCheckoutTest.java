/*
 * Walks one card checkout on the RNAdyen view from create to teardown. The pay button gets its
 * label and stays disabled until a valid card is typed, and a tap emits onSubmit with encrypted
 * card data. finalizeIfNeeded decides whether the spinner stops, and new order details relabel the
 * button. Dropping the view removes its fragment and stops the layout callbacks. The checkout
 * server runs alongside the host throughout.
 */
package com.galvitor.adyen.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.adyen.checkout.card.CardView;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.galvitor.example.HostRunner;
import com.galvitor.R;
import com.galvitor.common.LoadingButton;
import com.galvitor.example.Example;
import com.galvitor.example.ReactHost;

import checkoutshopper.CheckoutShopperServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class CardCheckoutTest {

    @Test
    public void cardCheckoutFromCreateToSubmit() throws Exception {
        try (CheckoutShopperServer server = CheckoutShopperServer.start(); ReactHost host = new ReactHost()) {
            AdyenCheckoutLayout view = host.createView("RNAdyen", Example.cardProps());
            host.command("RNAdyen", view, "create", null);
            LinearLayout layout = view.findViewById(R.id.adyen_checkout_layout);
            // The pay button is the last child of the form layout.
            LoadingButton button = (LoadingButton) layout.getChildAt(layout.getChildCount() - 1);
            // The label is set asynchronously; an amount of 1050 minor units in EUR shows as 10.50
            // EUR.
            host.await(() -> button.getText().length() > 0);
            assertEquals("Pay 10.50 EUR", button.getText().toString());
            assertFalse(button.isEnabled());
            // The store-payment-method switch starts checked, and the contentPadding prop's
            // paddingRight of 3 reaches the form.
            assertTrue(((CompoundButton) view.findViewById(R.id.switch_storePaymentMethod)).isChecked());
            assertEquals(3, layout.getPaddingRight());

            ((EditText) view.findViewById(R.id.editText_cardNumber)).setText("4111 1111 1111 1111");
            ((EditText) view.findViewById(R.id.editText_expiryDate)).setText("03/30");
            EditText securityCode = view.findViewById(R.id.editText_securityCode);
            securityCode.setText("737");
            // The security code is the last field, so its keyboard action is Done.
            assertEquals(EditorInfo.IME_ACTION_DONE, securityCode.getImeOptions());
            // The button enables only once all three fields hold a valid card.
            host.await(button::isEnabled);

            // A tap puts the button into loading and sends onSubmit, whose payload carries the
            // store flag, the return URL and the payment method as a JSON string with the card
            // number encrypted.
            button.performClick();
            assertTrue(button.isLoading());
            assertEquals("onSubmit", host.events.get(0));
            JavaOnlyMap submit = host.eventPayloads.get(0);
            assertTrue(submit.getBoolean("storePaymentMethod"));
            assertEquals("adyencheckout://se.meiq.gapp", submit.getString("returnUrl"));
            JSONObject paymentMethod = new JSONObject(submit.getString("paymentMethod"));
            assertEquals("scheme", paymentMethod.getString("type"));
            assertTrue(paymentMethod.getString("encryptedCardNumber").startsWith("adyenan0_1_1$"));

            // AUTHORISED leaves the spinner running; REFUSED stops it and restores the label.
            host.command("RNAdyen", view, "finalizeIfNeeded", JavaOnlyArray.of("AUTHORISED"));
            assertTrue(button.isLoading());
            host.command("RNAdyen", view, "finalizeIfNeeded", JavaOnlyArray.of("REFUSED"));
            assertFalse(button.isLoading());
            assertEquals("Pay 10.50 EUR", button.getText().toString());

            // Only orderDetails changes: 4200 minor units of NOK become Pay 42.00 NOK, and the
            // form still holds just the CardView and the button.
            JavaOnlyMap params = (JavaOnlyMap) Example.cardProps().getMap("params");
            params.putMap("orderDetails", JavaOnlyMap.of("amount", 4200, "currency", "NOK", "country", "NO", "sellerName", "WEIQ"));
            host.setProps("RNAdyen", view, JavaOnlyMap.of("params", params));
            assertEquals(2, layout.getChildCount());
            assertTrue(layout.getChildAt(0) instanceof CardView);
            assertEquals("Pay 42.00 NOK", button.getText().toString());

            // Dropping the view must remove its fragment from the activity.
            host.drop("RNAdyen", view);
            assertTrue(host.activity.getSupportFragmentManager().getFragments().isEmpty());
            // Once the frame after the drop has passed, FragmentUtil's layout loop no longer runs.
            host.idle();
            // The counter sits in an array so the lambda can change it; it must stay zero over two
            // more frames.
            int[] layouts = {0};
            view.getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
            host.idle();
            host.idle();
            assertEquals(0, layouts[0]);
        }
    }
}
