/*
 * Bridges native Android actions to JavaScript: launching activities of this package and reporting
 * how they ended, switching the window's soft-input mode, opening notification settings, saving
 * the language, restarting the app, checking for Google Play and measuring the navigation bar.
 * runActivity keeps its promise in a static field, and the static reportStatus settles and clears
 * it. Window changes are handed to the UI thread. The strings exported by getConstants double as
 * rejection codes and as setSoftInputMode arguments.
 */
package com.galvitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class ActivityModule extends ReactContextBaseJavaModule {

    /**
     * The one launch promise shared by runActivity and reportStatus; null means no result is
     * awaited, and each new launch replaces what is stored.
     */
    private static Promise promise = null;

    private static final String OK = "OK";
    private static final String CANCELED = "CANCELED";
    private static final String NO_ACTIVITY = "NO_ACTIVITY";
    private static final String ACTIVITY_NOT_FOUND = "ACTIVITY_NOT_FOUND";

    private static final String SOFT_INPUT_ADJUST_RESIZE = "SOFT_INPUT_ADJUST_RESIZE";
    private static final String SOFT_INPUT_ADJUST_NOTHING = "SOFT_INPUT_ADJUST_NOTHING";

    public ActivityModule(ReactApplicationContext context) {
        super(context);
    }

    @NonNull
    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public Map<String, Object> getConstants() {
        // Every key maps to itself, so JavaScript can compare rejection codes and pass mode names
        // without hard-coding strings.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(OK, OK);
        constants.put(CANCELED, CANCELED);
        constants.put(NO_ACTIVITY, NO_ACTIVITY);
        constants.put(ACTIVITY_NOT_FOUND, ACTIVITY_NOT_FOUND);
        constants.put(SOFT_INPUT_ADJUST_RESIZE, SOFT_INPUT_ADJUST_RESIZE);
        constants.put(SOFT_INPUT_ADJUST_NOTHING, SOFT_INPUT_ADJUST_NOTHING);
        return constants;
    }

    /**
     * Starts an activity class from this module's package by simple name, e.g. "Foo" resolves to
     * com.galvitor.Foo. The promise is settled later through reportStatus. It is settled here
     * only when there is no current activity or the class is not found.
     */
    @ReactMethod
    public void runActivity(String activityName, ReadableMap arguments, Promise promise) {

        final ReactApplicationContext context = getReactApplicationContext();
        final Activity currentActivity = context.getCurrentActivity();

        if (currentActivity == null) {
            promise.reject(NO_ACTIVITY, "No current activity. Aborting...");
            return;
        }

        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> classToStart =
                    (Class<? extends Activity>) Class.forName(getClass().getPackage().getName() + "." + activityName);
            Intent intent = new Intent(context, classToStart);
            // Without arguments the intent carries no extras; otherwise nested maps and arrays
            // become nested Bundles.
            if (arguments != null) {
                intent.putExtras(BundleConverter.toBundle(arguments));
            }

            // Stored only after the class lookup succeeds, so a failed lookup leaves an earlier
            // pending promise in place.
            ActivityModule.promise = promise;
            currentActivity.startActivity(intent);
            // Called right after startActivity so the slide_up and stay animations apply to this
            // transition.
            currentActivity.overridePendingTransition(R.transition.slide_up, R.transition.stay);
        } catch (ClassNotFoundException e) {
            promise.reject(ACTIVITY_NOT_FOUND, "Could not find class " + activityName);
        }
    }

    /**
     * Posts the mode change to the UI thread and blocks on get() until it has run, so the promise
     * resolves only after the window has changed; true selects adjust-resize, false
     * adjust-nothing. An exception inside the task comes out of get() as ExecutionException and is
     * thrown from this method, not passed to the promise.
     */
    @ReactMethod
    public void enableKeyboardResize(final boolean enable, final Promise promise) throws ExecutionException, InterruptedException {
        final Activity currentActivity = getReactApplicationContext().getCurrentActivity();

        if (currentActivity == null) {
            promise.reject(NO_ACTIVITY, "No current activity. Aborting...");
            return;
        }

        final Window currentWindow = currentActivity.getWindow();

        FutureTask<Void> futureTask = new FutureTask<>(new Callable<Void>() {
            @Nullable
            @Override
            public Void call() {
                if (enable) {
                    currentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    Log.d("ActivityModule", "Enabling keyboard window resize");
                } else {
                    currentWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
                    Log.d("ActivityModule", "Disabling keyboard window resize");
                }
                return null;
            }
        });

        currentActivity.runOnUiThread(futureTask);
        futureTask.get();
        promise.resolve(OK);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Opens this app's notification settings; API 26 and up use the public action and package
     * extra, older releases the raw action with app_package and app_uid extras.
     * FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the application context, not
     * an activity.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public void toAppSettings() {
        Context context = getReactApplicationContext();
        Intent intent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * true resolves OK, false rejects CANCELED; the field is then cleared, so a second report, or
     * one with no launch pending, does nothing.
     */
    public static void reportStatus(boolean statusRes) {
        if (promise == null)
            return;

        if (statusRes)
            promise.resolve(OK);
        else
            promise.reject(CANCELED, "Activity was canceled.");

        promise = null;
    }

    @ReactMethod
    public void setAppLanguage(final String lang, final Promise promise) {
        // saveLanguage commits synchronously, so the promise resolves only after the value is
        // stored.
        SharedPrefUtils.saveLanguage(getReactApplicationContext(), lang);
        promise.resolve(OK);
    }

    /**
     * Relaunches from the launch intent with the task cleared, finishes the current activity and
     * ends the process with exit(0). Does nothing when there is no base context, current activity
     * or launch intent.
     */
    @ReactMethod
    public void restartApp() {
        Context ctx = getReactApplicationContext().getBaseContext();
        Activity currentActivity = getCurrentActivity();
        if (ctx == null || currentActivity == null) {
            return;
        }
        @SuppressLint("QueryPermissionsNeeded")
        Intent i = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (i == null) {
            return;
        }
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        currentActivity.startActivity(i);
        currentActivity.finish();
        Runtime.getRuntime().exit(0);
    }

    /**
     * Read-only lookup from the exported mode names to WindowManager soft-input flags.
     */
    private static final Map<String, Integer> SOFT_INPUT_MODE_MAP = Collections.unmodifiableMap(new HashMap<String, Integer>() {{
        put(SOFT_INPUT_ADJUST_RESIZE, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        put(SOFT_INPUT_ADJUST_NOTHING, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }});

    /**
     * An unknown name, no activity or a null window makes this a no-op; there is no promise, and
     * the UI-thread change is not awaited.
     */
    @ReactMethod
    public void setSoftInputMode(String softInputModeName) {
        Integer softInputMode = SOFT_INPUT_MODE_MAP.get(softInputModeName);
        Activity currentActivity = getCurrentActivity();
        if (softInputMode != null && currentActivity != null) {
            Window window = currentActivity.getWindow();
            if (window != null) {
                currentActivity.runOnUiThread(() -> window.setSoftInputMode(softInputMode));
            }
        }
    }

    /**
     * Resolves the enabled flag of the com.android.vending package, so an installed but disabled
     * store gives false; a missing package, context or package manager also gives false, and the
     * promise is never rejected.
     */
    @ReactMethod
    public void hasGooglePlay(final Promise promise) {
        ReactApplicationContext ctx = getReactApplicationContext();
        if (ctx != null) {
            ContextWrapper context = new ContextWrapper(ctx);
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo("com.android.vending", 0);
                    promise.resolve(appInfo.enabled);
                    return;
                } catch (PackageManager.NameNotFoundException e) {
                    Log.d("hasGooglePlay", "The device does not have Google Play installed");
                }
            }
        }
        promise.resolve(false);
    }

    /**
     * Height in density-independent units, e.g. 126 px at density 3.0 gives 42.0; it is 0 when a
     * permanent menu key is assumed or navigation_bar_height is not found.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    private float getSoftBarHeight() {
        float softBarHeight = 0;
        Context ctx = getReactApplicationContext();
        if (ctx != null) {
            if (!hasPermanentMenuKey(ctx)) {
                DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
                int resourceId = ctx.getResources().getIdentifier(
                        "navigation_bar_height",
                        "dimen",
                        "android"
                );
                if (resourceId > 0) {
                    softBarHeight = ctx.getResources().getDimensionPixelSize(resourceId) / (float) metrics.density;
                }
            }
        }
        return softBarHeight;
    }

    /**
     * Always false on emulators. Elsewhere it is the inverse of config_showNavigationBar; if that
     * resource is missing, a menu key is assumed and getSoftBarHeight returns 0.
     */
    private boolean hasPermanentMenuKey(Context ctx) {
        if (isEmulator()) {
            return false;
        }

        int id = ctx.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavBar = false;
        if (id > 0) {
            hasNavBar = ctx.getResources().getBoolean(id);
        }
        return !hasNavBar;
    }

    private boolean isEmulator() {
        // Any single match counts, e.g. a PRODUCT merely containing "sdk"; only the first clause
        // needs two fields, BRAND and DEVICE, to start with "generic".
        return Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("sdk_google")
                || Build.PRODUCT.contains("google_sdk")
                || Build.PRODUCT.contains("sdk")
                || Build.PRODUCT.contains("sdk_x86")
                || Build.PRODUCT.contains("vbox86p")
                || Build.PRODUCT.contains("emulator")
                || Build.PRODUCT.contains("simulator");
    }
}
