/*
 * Exposes AdyenActionLayout to React Native as RNAdyenAction. Each view gets its own layout with
 * fresh observables, and the configuration and action props are written into those observables. A
 * fragment bound to them is created only when JavaScript sends the create command, and it is
 * removed when the view is dropped. The fragment reads the values present at creation and follows
 * later prop changes through the observables.
 */
package com.galvitor.adyen.action;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.galvitor.adyen.configuration.ReactAdyenConfiguration;
import com.galvitor.adyen.util.FragmentUtil;

import java.util.Map;

public class ReactAdyenActionManager extends ViewGroupManager<AdyenActionLayout> {

    public static final String COMMAND_CREATE = "create";
    public static final String REACT_CLASS = "RNAdyenAction";

    private final ReactApplicationContext reactApplicationContext;

    public ReactAdyenActionManager(final ReactApplicationContext reactApplicationContext) {
        this.reactApplicationContext = reactApplicationContext;
    }

    @NonNull
    @Override
    protected AdyenActionLayout createViewInstance(@NonNull final ThemedReactContext reactContext) {
        return new AdyenActionLayout(reactContext);
    }

    @Override
    public void onDropViewInstance(@NonNull final AdyenActionLayout view) {
        // Removes the fragment attached to this layout before the manager's default drop handling
        // runs.
        destroyFragment(view);
        super.onDropViewInstance(view);
    }

    @Override
    public void receiveCommand(@NonNull final AdyenActionLayout layout, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(layout, commandId, args);
        // Only the "create" command is acted on here; any other id goes only to the superclass.
        if (commandId.equals(COMMAND_CREATE)) {
            createFragment(layout);
        }
    }

    private void createFragment(final AdyenActionLayout layout) {
        final AdyenActionFragment adyenActionFragment = ReactAdyenActionFragment.newInstance(
            layout.getObservableAdyenConfiguration(),
            layout.getObservableAction()
        );
        // If no fragment manager can be obtained from the application context, no fragment is
        // added and no error is raised.
        FragmentUtil.getFragmentManager(reactApplicationContext)
            .ifPresent(fragmentManager -> FragmentUtil.replaceViewWithFragment(fragmentManager, layout, adyenActionFragment));
    }

    private void destroyFragment(final AdyenActionLayout layout) {
        FragmentUtil.getFragmentManager(reactApplicationContext)
            .ifPresent(fragmentManager -> FragmentUtil.removeFragmentForView(fragmentManager, layout));
    }

    @ReactProp(name = "configuration")
    public void setConfiguration(final AdyenActionLayout layout, final ReadableMap configuration) {
        layout
            .getObservableAdyenConfiguration()
            .setAdyenConfiguration(ReactAdyenConfiguration.fromReact(configuration));
    }

    @ReactProp(name = "action")
    public void setAction(final AdyenActionLayout layout, final String action) {
        layout.getObservableAction().setActionJSON(action);
    }

    @Nullable
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder
            .<String, Object>builder()
            .put("onProvide", MapBuilder.of("registrationName", "onProvide"))
            .put("onFail", MapBuilder.of("registrationName", "onFail"))
            .build();
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
