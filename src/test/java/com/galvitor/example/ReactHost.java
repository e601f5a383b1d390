package com.galvitor.example;

import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.mockStatic;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.uimanager.DisplayMetricsHolder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.facebook.soloader.SoLoader;
import com.galvitor.MainActivity;
import com.galvitor.MainApplication;
import com.galvitor.WEIQModulesPackage;

import org.apache.commons.lang3.reflect.FieldUtils;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays React Native's part on this JVM, where its native runtime does not load: starts MainActivity
 * (and MainApplication from the manifest) under Robolectric, builds the modules and view managers of
 * WEIQModulesPackage from MainApplication's ReactNativeHost, and stands in for the native side: the
 * current React context with the RCTEventEmitter JS module, Arguments' native maps, and display
 * metrics. Nothing starts a JS context. Events that reach JS are printed and kept in {@link #events}.
 */
public class ReactHost implements AutoCloseable {

    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactApplicationContext context;
    public final ReactInstanceManager reactInstanceManager;
    public final List<String> events = new ArrayList<>();
    public final List<Integer> eventTargets = new ArrayList<>();
    public final List<JavaOnlyMap> eventPayloads = new ArrayList<>();
    private final List<NativeModule> modules = new ArrayList<>();
    private final List<ViewManager> viewManagers = new ArrayList<>();
    private final MockedStatic<Arguments> arguments;
    private int nextTag = 1001;

    public ReactHost() throws IllegalAccessException {
        SoLoader.setInTestMode();
        // FragmentUtil lays out the views on every frame: a frame comes each 16 ms of looper time.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        arguments = mockStatic(Arguments.class);
        arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
        arguments.when(Arguments::createArray).thenAnswer(invocation -> new JavaOnlyArray());

        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(application);
        reactInstanceManager = application.getReactNativeHost().getReactInstanceManager();
        // The JS context would be created in the background from the JS bundle; here none is.
        FieldUtils.writeField(reactInstanceManager, "mHasStartedCreatingInitialContext", true, true);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The JS app's root view counts as attached, as it would be once React's native side runs it.
        View rootView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        FieldUtils.writeField(rootView, "mIsAttachedToInstance", true, true);

        context = new ReactApplicationContext(application);
        context.initializeWithInstance(catalystInstance());
        FieldUtils.writeField(reactInstanceManager, "mCurrentReactContext", context, true);
        context.onHostResume(activity);

        for (ReactPackage reactPackage : reactInstanceManager.getPackages()) {
            if (reactPackage instanceof WEIQModulesPackage) {
                modules.addAll(reactPackage.createNativeModules(context));
                viewManagers.addAll(reactPackage.createViewManagers(context));
            }
        }
    }

    private CatalystInstance catalystInstance() {
        CatalystInstance catalystInstance = mock(CatalystInstance.class);
        ReactQueueConfiguration queues = mock(ReactQueueConfiguration.class);
        MessageQueueThread thread = mock(MessageQueueThread.class);
        doReturn(thread).when(queues).getUIQueueThread();
        doReturn(thread).when(queues).getNativeModulesQueueThread();
        doReturn(thread).when(queues).getJSQueueThread();
        doReturn(queues).when(catalystInstance).getReactQueueConfiguration();
        doReturn(mock(DeviceEventManagerModule.class)).when(catalystInstance).getNativeModule(DeviceEventManagerModule.class);
        doReturn(new RCTEventEmitter() {
            @Override
            public void receiveEvent(int targetTag, String eventName, WritableMap event) {
                String line = targetTag + " " + eventName + " " + event;
                System.out.println("event: " + line);
                events.add(eventName);
                eventTargets.add(targetTag);
                eventPayloads.add((JavaOnlyMap) event);
            }

            @Override
            public void receiveTouches(String eventName, WritableArray touches, WritableArray changedIndices) {
            }
        }).when(catalystInstance).getJSModule(RCTEventEmitter.class);
        return catalystInstance;
    }

    /**
     * Starts another MainActivity as the app's next start would: before any React context exists.
     */
    public MainActivity startMainActivity() throws IllegalAccessException {
        FieldUtils.writeField(reactInstanceManager, "mCurrentReactContext", null, true);
        MainActivity started = Robolectric.buildActivity(MainActivity.class).setup().get();
        FieldUtils.writeField(reactInstanceManager, "mCurrentReactContext", context, true);
        return started;
    }

    /** The module with this JS name. */
    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        return (T) modules.stream().filter(module -> module.getName().equals(name)).findFirst().orElseThrow();
    }

    /** A promise as JS holds it: prints how it is settled; tests verify it as a Mockito mock. */
    public static Promise promise(String call) {
        return mock(Promise.class, invocation -> {
            System.out.println(call + " -> " + invocation.getMethod().getName() + " " + java.util.Arrays.toString(invocation.getArguments()));
            return null;
        });
    }

    /** Creates a view of the named manager with the next tag inside the activity's content. */
    @SuppressWarnings("unchecked")
    public <V extends View> V createView(String managerName, JavaOnlyMap props) {
        ViewManager manager = manager(managerName);
        V view = (V) manager.createView(nextTag++, new ThemedReactContext(context, activity), null, null, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        manager.updateProperties(view, new ReactStylesDiffMap(props));
        return view;
    }

    @SuppressWarnings("unchecked")
    public void setProps(String managerName, View view, JavaOnlyMap props) {
        manager(managerName).updateProperties(view, new ReactStylesDiffMap(props));
    }

    @SuppressWarnings("unchecked")
    public void command(String managerName, View view, String command, JavaOnlyArray args) {
        manager(managerName).receiveCommand(view, command, args);
        idle();
    }

    @SuppressWarnings("unchecked")
    public void drop(String managerName, View view) {
        manager(managerName).onDropViewInstance(view);
        idle();
    }

    private ViewManager manager(String name) {
        return viewManagers.stream().filter(manager -> manager.getName().equals(name)).findFirst().orElseThrow();
    }

    /** Runs the main looper for one frame, so that layout passes and what was posted run. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
    }

    /** Runs the main looper frame by frame until the condition holds, while Adyen works on its threads. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("Still waiting after 20 s");
        }
    }

    @Override
    public void close() {
        arguments.close();
    }
}
