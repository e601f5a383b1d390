/*
 * Hosts the Adyen action flow inside a fragment. It reads an observable configuration and an
 * observable action JSON from its arguments, builds 3DS2 and redirect components from the
 * configuration, and routes each action to the matching component. Later changes to either
 * observable arrive through update() and repeat the same steps. Redirect results come back through
 * an activity-scoped AdyenRedirectViewModel and are matched to this fragment by a random instance
 * identifier that survives recreation. Component results and errors are passed to subclasses
 * through onProvide and onFail.
 */
package com.galvitor.adyen.action;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.adyen.checkout.adyen3ds2.Adyen3DS2Component;
import com.adyen.checkout.components.ActionComponentData;
import com.adyen.checkout.components.ComponentError;
import com.adyen.checkout.components.model.payments.response.Action;
import com.adyen.checkout.redirect.RedirectComponent;
import com.galvitor.adyen.configuration.AdyenConfiguration;
import com.galvitor.adyen.event.RedirectResult;
import com.galvitor.adyen.observable.ObservableAction;
import com.galvitor.adyen.observable.ObservableAdyenConfiguration;
import com.galvitor.common.Event;
import com.galvitor.common.Identifiable;

import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.lang3.Validate;

public abstract class AdyenActionFragment extends Fragment implements Observer, Identifiable {

    private static final String INSTANCE_REFERENCE = "INSTANCE_REFERENCE";

    private ObservableAdyenConfiguration observableAdyenConfiguration;
    private ObservableAction observableAction;

    private Adyen3DS2Component adyen3DS2Component;
    private RedirectComponent redirectComponent;
    private String instanceReference;

    private Optional<AdyenRedirectViewModel> adyenRedirectViewModel = Optional.empty();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reusing the saved identifier keeps a redirect that started before the fragment was
        // recreated addressed to this fragment. A fresh UUID is used when there is no saved state
        // or the key is missing.
        if (savedInstanceState != null) {
            instanceReference = savedInstanceState.getString(INSTANCE_REFERENCE, UUID.randomUUID().toString());
        } else {
            instanceReference = UUID.randomUUID().toString();
        }

        adyenRedirectViewModel = Optional.of(new ViewModelProvider(requireActivity()).get(AdyenRedirectViewModel.class));
        // With this fragment as the lifecycle owner, delivery of redirect events stops once the
        // fragment is destroyed.
        adyenRedirectViewModel.get().getRedirectEvent().observe(this, this::onRedirectResult);

        // The configuration must be applied before the action, because handleAction drops an
        // action with a warning while the components are still null. Registering as an observer
        // here also routes later changes to update().
        if (getArguments() != null) {
            observableAdyenConfiguration = (ObservableAdyenConfiguration) getArguments().getSerializable("observableAdyenConfiguration");
            observableAction = (ObservableAction) getArguments().getSerializable("observableAction");
            observableAdyenConfiguration.addObserver(this);
            observableAction.addObserver(this);
            setConfiguration(observableAdyenConfiguration.getAdyenConfiguration());
            handleAction(observableAction.getActionJSON());
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(INSTANCE_REFERENCE, instanceReference);
    }

    @Override
    public void onDestroy() {
        // The observables come from the arguments and are not created by this fragment, so it
        // unregisters itself to stop receiving their updates.
        if (observableAdyenConfiguration != null) {
            observableAdyenConfiguration.deleteObserver(this);
        }
        if (observableAction != null) {
            observableAction.deleteObserver(this);
        }
        super.onDestroy();
    }

    @Override
    @NonNull
    public String getIdentifier() {
        Validate.notNull(instanceReference);
        return instanceReference;
    }

    @Override
    public void update(final Observable observable, final Object o) {
        // Identity comparison picks out which observable changed. Notifications from any other
        // Observable are ignored.
        if (observable == observableAdyenConfiguration) {
            setConfiguration(observableAdyenConfiguration.getAdyenConfiguration());
        } else if (observable == observableAction) {
            handleAction(observableAction.getActionJSON());
        }
    }

    private void onRedirectResult(final Event<RedirectResult> redirectEvent) {
        // The target is checked with peek, so a result meant for another fragment that shares the
        // view model is skipped without going through ifUnhandled.
        final RedirectResult redirectResult = redirectEvent.peek();
        if (!redirectResult.getTarget().equals(instanceReference)) {
            return;
        }
        redirectEvent.ifUnhandled(result -> {
            final Optional<Intent> resultIntent = result.getIntent();
            // Only a present intent is forwarded to the redirect component. An absent intent is
            // logged and otherwise dropped.
            if (resultIntent.isPresent()) {
                if (redirectComponent != null) {
                    redirectComponent.handleIntent(resultIntent.get());
                } else {
                    Log.w(
                        AdyenActionFragment.this.getClass().getName(),
                        "Received a redirect event, but no redirect component is registered"
                    );
                }
            } else {
                Log.w(
                    AdyenActionFragment.this.getClass().getName(),
                    "Received an empty intent in the redirect result. "
                        + "This probably means the user cancelled the redirect flow."
                );
            }
        });
    }

    /**
     * Rebuilds both components on every configuration change. Observers are moved only when the
     * provider returns a different instance from the one already held, so the same component never
     * gets a second pair of observers. A null configuration leaves the current components
     * untouched.
     */
    private void setConfiguration(final AdyenConfiguration adyenConfiguration) {
        if (adyenConfiguration == null) {
            Log.w(this.getClass().getName(), "setConfiguration called with null parameter. Returning.");
            return;
        }
        final AdyenActionComponents adyenActionComponents = new AdyenActionComponents.AdyenActionComponentsBuilder(
            adyenConfiguration
        ).buildFor(this);
        final Adyen3DS2Component adyen3DS2Component = adyenActionComponents.getAdyen3DS2Component();
        final RedirectComponent redirectComponent = adyenActionComponents.getRedirectComponent();
        if (this.adyen3DS2Component != adyen3DS2Component) {
            if (this.adyen3DS2Component != null) {
                this.adyen3DS2Component.removeObservers(this);
            }
            adyen3DS2Component.observe(this, this::onProvide);
            adyen3DS2Component.observeErrors(this, this::onFail);
        }
        if (this.redirectComponent != redirectComponent) {
            if (this.redirectComponent != null) {
                this.redirectComponent.removeObservers(this);
            }
            redirectComponent.observe(this, this::onProvide);
            redirectComponent.observeErrors(this, this::onFail);
        }
        this.adyen3DS2Component = adyen3DS2Component;
        this.redirectComponent = redirectComponent;
    }

    /**
     * A null action is a silent no-op, and missing components or a missing activity are logged and
     * skip the action. The type string selects the component: "threeDS2" goes to the 3DS2
     * component, "redirect" goes to the redirect component, and any other type throws
     * IllegalArgumentException, as does malformed JSON.
     */
    private void handleAction(final String actionJSON) {
        final FragmentActivity activity = getActivity();
        if (actionJSON == null) {
            return;
        } else if (adyen3DS2Component == null || redirectComponent == null) {
            Log.w(this.getClass().getName(), "Received action JSON, but 3DS components are not registered");
            return;
        } else if (activity == null) {
            Log.w(this.getClass().getName(), "Received action JSON, but activity is null");
            return;
        } else if (!adyenRedirectViewModel.isPresent()) {
            Log.e(
                this.getClass().getName(),
                "Received action JSON, but adyenRedirectViewModel is not present"
            );
        }
        final Action action = new AdyenActionBuilder(actionJSON).build();
        if ("threeDS2".equals(action.getType())) {
            adyen3DS2Component.handleAction(activity, action);
        } else if ("redirect".equals(action.getType())) {
            // The expectation is registered before the redirect starts, so the result reported
            // when the activity resumes is addressed to this fragment's identifier.
            adyenRedirectViewModel.get().expectResultOnResumeFor(this);
            redirectComponent.handleAction(activity, action);
        } else {
            throw new IllegalArgumentException("Unknown adyen action type " + action.getType());
        }
    }

    /**
     * These receive the component results and errors from the observers registered in
     * setConfiguration.
     */
    abstract void onProvide(final ActionComponentData actionComponentData);

    abstract void onFail(final ComponentError componentError);
}
