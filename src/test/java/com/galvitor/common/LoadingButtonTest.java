/*
 * Checks LoadingButton's two states. Loading hides the label, disables the button, shows an icon
 * and adds state_loading to the drawable state. Stopping brings back the label and the enabled
 * state it had. The test also checks that the icon setters reject a null or zero icon, and that a
 * label set from XML or as a CharSequence survives.
 */
package com.galvitor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;


import com.galvitor.example.HostRunner;
import com.galvitor.R;
import com.galvitor.example.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

@RunWith(HostRunner.class)
public class LoadingButtonTest {

    @Test
    public void loadingShowsTheSpinnerDisabledAndStoppingRestoresTheLabel() throws Exception {
        try (ReactHost host = new ReactHost()) {
            LoadingButton button = new LoadingButton(host.activity);
            button.setText("Pay 10.50 EUR");
            button.setEnabled(true);
            assertEquals("Pay 10.50 EUR", button.getText().toString());
            assertTrue(button.isEnabled());

            // The changes are checked after idling the host, so any work the button posts has run.
            button.startLoading();
            host.idle();
            assertTrue(button.isLoading());
            assertFalse(button.isEnabled());
            assertEquals("", button.getText().toString());
            assertNotNull(button.getIcon());
            assertTrue(Arrays.stream(button.getDrawableState()).anyMatch(state -> state == R.attr.state_loading));

            // Stopping restores the earlier label and enabled state and removes both the icon and
            // the loading state.
            button.stopLoading();
            host.idle();
            assertTrue(button.isEnabled());
            assertEquals("Pay 10.50 EUR", button.getText().toString());
            assertNull(button.getIcon());
            assertFalse(Arrays.stream(button.getDrawableState()).anyMatch(state -> state == R.attr.state_loading));

            // stopLoading on a button that is not loading leaves a disabled button disabled.
            button.setEnabled(false);
            button.stopLoading();
            assertFalse(button.isEnabled());
            // Setting the icon from outside with null or with resource 0 throws
            // IllegalArgumentException.
            assertThrows(IllegalArgumentException.class, () -> button.setIcon(null));
            assertThrows(IllegalArgumentException.class, () -> button.setIconResource(0));
        }
    }

    @Test
    public void aLabelFromXmlOrACharSequenceStaysAfterAStateChange() throws Exception {
        try (ReactHost host = new ReactHost()) {
            // A label given as the android:text attribute stays after the enabled state changes.
            LoadingButton fromXml = new LoadingButton(host.activity,
                    Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Pay").build());
            fromXml.setEnabled(false);
            assertEquals("Pay", fromXml.getText().toString());

            LoadingButton button = new LoadingButton(host.activity);
            // The cast selects the CharSequence overload of setText.
            button.setText((CharSequence) "Pay 10.50 EUR");
            button.startLoading();
            button.stopLoading();
            assertEquals("Pay 10.50 EUR", button.getText().toString());
        }
    }
}
