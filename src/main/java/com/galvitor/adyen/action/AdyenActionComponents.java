/*
 * Builds the pair of Adyen action components that a fragment needs, a 3DS2 component and a
 * redirect component, from one AdyenConfiguration. Each component gets its own configuration
 * object, but both share the same client key and environment. Both are obtained through the SDK
 * providers, scoped to the given fragment and its application. The 3DS2 component also gets a
 * toolbar text colour taken from the app's colour resources.
 */
package com.galvitor.adyen.action;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.adyen.checkout.adyen3ds2.Adyen3DS2Component;
import com.adyen.checkout.adyen3ds2.Adyen3DS2Configuration;
import com.adyen.checkout.core.api.Environment;
import com.adyen.checkout.redirect.RedirectComponent;
import com.adyen.checkout.redirect.RedirectConfiguration;
import com.adyen.threeds2.customization.ToolbarCustomization;
import com.adyen.threeds2.customization.UiCustomization;
import com.galvitor.R;
import com.galvitor.adyen.configuration.AdyenConfiguration;

/**
 * Immutable holder for the two components. The constructor is private, so instances come only from
 * the nested builder.
 */
public class AdyenActionComponents {

    private final Adyen3DS2Component adyen3DS2Component;
    private final RedirectComponent redirectComponent;

    private AdyenActionComponents(
        final Adyen3DS2Component adyen3DS2Component,
        final RedirectComponent redirectComponent
    ) {
        this.adyen3DS2Component = adyen3DS2Component;
        this.redirectComponent = redirectComponent;
    }

    public Adyen3DS2Component getAdyen3DS2Component() {
        return adyen3DS2Component;
    }

    public RedirectComponent getRedirectComponent() {
        return redirectComponent;
    }

    public static class AdyenActionComponentsBuilder {

        private final AdyenConfiguration adyenConfiguration;

        public AdyenActionComponentsBuilder(final AdyenConfiguration adyenConfiguration) {
            this.adyenConfiguration = adyenConfiguration;
        }

        /**
         * The fragment must be attached, because both getContext() and getActivity() are
         * dereferenced here. An unknown environment string throws before any component is created.
         */
        public AdyenActionComponents buildFor(final Fragment fragment) {
            final Environment environment = buildEnvironment();
            final Adyen3DS2Configuration adyen3DS2Configuration = new Adyen3DS2Configuration.Builder(
                fragment.getContext(),
                adyenConfiguration.getClientKey()
            ).setEnvironment(environment).build();
            final Adyen3DS2Component adyen3DS2Component = Adyen3DS2Component.PROVIDER.get(
                fragment,
                fragment.getActivity().getApplication(),
                adyen3DS2Configuration
            );
            adyen3DS2Component.setUiCustomization(build3DS2UICustomization(fragment));
            final RedirectConfiguration redirectConfiguration = new RedirectConfiguration.Builder(
                fragment.getContext(),
                adyenConfiguration.getClientKey()
            ).setEnvironment(environment).build();
            final RedirectComponent redirectComponent = RedirectComponent.PROVIDER.get(
                fragment,
                fragment.getActivity().getApplication(),
                redirectConfiguration
            );
            return new AdyenActionComponents(adyen3DS2Component, redirectComponent);
        }

        /**
         * Maps the configuration's environment string to an SDK Environment. Only the exact,
         * case-sensitive values "test" and "liveEurope" are accepted; anything else throws
         * IllegalArgumentException.
         */
        private Environment buildEnvironment() {
            final String env = adyenConfiguration.getEnvironment();
            if (env.equals("test")) {
                return Environment.TEST;
            } else if (env.equals("liveEurope")) {
                return Environment.EUROPE;
            } else {
                throw new IllegalArgumentException(String.format("Unknown Adyen environment %s", env));
            }
        }

        private UiCustomization build3DS2UICustomization(final Fragment fragment) {
            final UiCustomization uiCustomization = new UiCustomization();
            final ToolbarCustomization toolbarCustomization = new ToolbarCustomization();
            final int textColor = ContextCompat.getColor(fragment.getContext(), R.color.textColor);
            // Formats the ARGB colour int as eight upper-case hex digits. For example, opaque
            // white 0xFFFFFFFF, which is negative as an int, becomes "#FFFFFFFF" and not a signed
            // number.
            final String textColorHex = String.format("#%08X", textColor);
            toolbarCustomization.setTextColor(textColorHex);
            uiCustomization.setToolbarCustomization(toolbarCustomization);
            return uiCustomization;
        }
    }
}
