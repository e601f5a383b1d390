/*
 * Drives the RNAdyenMethods module through a ReactHost. It checks the two values the module's
 * getters resolve, then mounts a Google Pay view and shows that invalidate removes that view's
 * fragment from the host activity.
 */
package com.galvitor.adyen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.galvitor.example.HostRunner;
import com.galvitor.adyen.googlepay.ReactAdyenGooglePayFragment;
import com.galvitor.example.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(HostRunner.class)
public class ReactAdyenMethodsTest {

    @Test
    public void returnUrlSdkVersionAndInvalidateRemovesTheFragments() throws Exception {
        try (ReactHost host = new ReactHost()) {
            ReactAdyenMethods methods = host.module("RNAdyenMethods");
            Promise returnUrl = ReactHost.promise("getReturnUrl");
            methods.getReturnUrl(returnUrl);
            verify(returnUrl).resolve("adyencheckout://se.meiq.gapp");
            Promise version = ReactHost.promise("getThreeDS2SdkVersion");
            methods.getThreeDS2SdkVersion(version);
            verify(version).resolve("2.2.8");

            // Creating the view and running its create command adds exactly one Google Pay
            // fragment, so the empty check further down proves that invalidate took it away.
            host.command("RNAdyenGooglePay", host.createView("RNAdyenGooglePay", new JavaOnlyMap()), "create", null);
            assertEquals(1, host.activity.getSupportFragmentManager().getFragments().stream()
                    .filter(ReactAdyenGooglePayFragment.class::isInstance).count());
            methods.invalidate();
            // The fragment list is checked only after idling the host, so any work that invalidate
            // queued has run by then.
            host.idle();
            assertTrue(host.activity.getSupportFragmentManager().getFragments().isEmpty());
        }
    }
}
