/*
 * Drives ActivityModule through a ReactHost that provides the module, an activity and a React
 * context, and closes them at the end of each test. The tests check the intents that were started,
 * the soft input flags, stored settings and how each promise settles. Robolectric shadows show the
 * started activities, the transitions and the installed packages. A temporary SecurityManager
 * turns the module's process exit into an exception the test can catch.
 */
package com.galvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.WindowManager;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.galvitor.example.HostRunner;
import com.galvitor.example.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.security.Permission;
import java.util.UUID;

@RunWith(HostRunner.class)
public class ActivityModuleTest {

    @Test
    public void runActivityStartsTheNamedActivityAndItsReportSettlesThePromise() throws Exception {
        try (ReactHost host = new ReactHost()) {
            ActivityModule module = host.module("ActivityModule");
            // The module exposes six constants, and each error code maps to its own name as a
            // string.
            assertEquals(6, module.getConstants().size());
            assertEquals("ACTIVITY_NOT_FOUND", module.getConstants().get("ACTIVITY_NOT_FOUND"));

            // The arguments mix every bridge value type, so the test can check how each one is
            // converted into an extra.
            JavaOnlyMap args = JavaOnlyMap.of("name", "card", "count", 3, "ratio", 1.5, "saved", true,
                    "nested", JavaOnlyMap.of("id", "x"), "list", JavaOnlyArray.of("a", 2.0));
            Promise promise = ReactHost.promise("runActivity");
            // A plain class name is enough; the test expects it to start
            // com.galvitor.MainActivity.
            module.runActivity("MainActivity", args, promise);

            ShadowActivity shadow = shadowOf(host.activity);
            Intent started = shadow.getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
            Bundle extras = started.getExtras();
            assertEquals("card", extras.getString("name"));
            assertEquals(3, extras.getInt("count"));
            assertEquals(1.5, extras.getDouble("ratio"), 0);
            assertTrue(extras.getBoolean("saved"));
            assertEquals("x", extras.getBundle("nested").getString("id"));
            // An array becomes a nested Bundle keyed by index: "a" is stored under "0" and 2.0
            // under "1".
            assertEquals("a", extras.getBundle("list").getString("0"));
            assertEquals(2.0, extras.getBundle("list").getDouble("1"), 0);
            // The start is expected to use slide_up to enter and stay to leave.
            assertEquals(R.transition.slide_up, shadow.getPendingTransitionEnterAnimationResourceId());
            assertEquals(R.transition.stay, shadow.getPendingTransitionExitAnimationResourceId());

            // The first report settles the promise. The later false report must neither resolve it
            // again nor reject it, so only the first report counts.
            ActivityModule.reportStatus(true);
            ActivityModule.reportStatus(false);
            verify(promise).resolve("OK");
            verify(promise, never()).reject(anyString(), anyString());

            Promise canceled = ReactHost.promise("runActivity");
            // Null arguments still start the activity, and a false report then rejects the promise
            // with CANCELED.
            module.runActivity("MainActivity", null, canceled);
            ActivityModule.reportStatus(false);
            verify(canceled).reject("CANCELED", "Activity was canceled.");

            Promise notFound = ReactHost.promise("runActivity");
            // When the name resolves to no class, the promise is rejected with ACTIVITY_NOT_FOUND
            // and no activity is started.
            module.runActivity("NoSuchActivity", args, notFound);
            verify(notFound).reject("ACTIVITY_NOT_FOUND", "Could not find class NoSuchActivity");

            // After the host is destroyed there is no current activity, so both methods that need
            // one reject with NO_ACTIVITY.
            host.context.onHostDestroy();
            Promise noActivity = ReactHost.promise("runActivity");
            module.runActivity("MainActivity", args, noActivity);
            verify(noActivity).reject("NO_ACTIVITY", "No current activity. Aborting...");
            Promise noActivityResize = ReactHost.promise("enableKeyboardResize");
            module.enableKeyboardResize(true, noActivityResize);
            verify(noActivityResize).reject("NO_ACTIVITY", "No current activity. Aborting...");
        }
    }

    @Test
    public void softInputModeFollowsResizeAndNamedModes() throws Exception {
        try (ReactHost host = new ReactHost()) {
            ActivityModule module = host.module("ActivityModule");
            Promise promise = ReactHost.promise("enableKeyboardResize");
            module.enableKeyboardResize(true, promise);
            verify(promise).resolve("OK");
            // true sets the adjust bits to RESIZE, and false then sets them to NOTHING.
            assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, softInputAdjust(host));
            module.enableKeyboardResize(false, ReactHost.promise("enableKeyboardResize"));
            assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, softInputAdjust(host));

            module.setSoftInputMode("SOFT_INPUT_ADJUST_RESIZE");
            assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, softInputAdjust(host));
            module.setSoftInputMode("SOFT_INPUT_ADJUST_PAN");
            // The test expects the adjust bits to stay RESIZE after the PAN mode is asked for.
            assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, softInputAdjust(host));
        }
    }

    private static int softInputAdjust(ReactHost host) {
        // The mask keeps only the adjust bits and drops the soft input state bits from the mode.
        return host.activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
    }

    @Test
    public void settingsLanguageUuidAndDeviceQueries() throws Exception {
        try (ReactHost host = new ReactHost()) {
            ActivityModule module = host.module("ActivityModule");
            String uuid = module.generateUUID();
            // Parsing the value and printing it again must give the same text, so the value is a
            // well-formed UUID in canonical form.
            assertEquals(uuid, UUID.fromString(uuid).toString());
            assertNotEquals(uuid, module.generateUUID());

            module.toAppSettings();
            // The settings screen is started from the application context, not the activity. That
            // is why the test reads it from the application's shadow and expects
            // FLAG_ACTIVITY_NEW_TASK.
            Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
            assertEquals("se.meiq.gapp", settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
            assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

            Promise language = ReactHost.promise("setAppLanguage");
            module.setAppLanguage("sv", language);
            verify(language).resolve("OK");
            // The language is read in MainActivity.attachBaseContext, so only an activity started
            // after the call shows "sv".
            assertEquals("sv", host.startMainActivity().getResources().getConfiguration().getLocales().get(0).getLanguage());

            Promise noPlay = ReactHost.promise("hasGooglePlay");
            module.hasGooglePlay(noPlay);
            // Before the Play Store package is installed, the query resolves to false.
            verify(noPlay).resolve(false);
            PackageInfo playStore = new PackageInfo();
            playStore.packageName = "com.android.vending";
            playStore.applicationInfo = new ApplicationInfo();
            playStore.applicationInfo.packageName = "com.android.vending";
            playStore.applicationInfo.enabled = true;
            // Installing an enabled package named com.android.vending changes the answer to true.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playStore);
            Promise play = ReactHost.promise("hasGooglePlay");
            module.hasGooglePlay(play);
            verify(play).resolve(true);

            // getSoftBarHeight is private, so it is called through reflection.
            Method softBarHeight = ActivityModule.class.getDeclaredMethod("getSoftBarHeight");
            softBarHeight.setAccessible(true);
            // The device's configuration shows no navigation bar.
            assertEquals(0f, softBarHeight.invoke(module));
        }
    }

    @Test
    public void restartAppRelaunchesWithTheTaskClearedThenExits() throws Exception {
        try (ReactHost host = new ReactHost()) {
            ActivityModule module = host.module("ActivityModule");
            // checkPermission does nothing, so installing and later restoring the manager is
            // allowed. checkExit throws, so the module's System.exit ends in a SecurityException
            // and the test JVM keeps running.
            SecurityManager previous = System.getSecurityManager();
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new SecurityException("exit " + status);
                }
            });
            try {
                assertThrows(SecurityException.class, module::restartApp);
            } finally {
                // The earlier manager is restored even when the assertion fails, so other tests in
                // the same JVM can exit normally.
                System.setSecurityManager(previous);
            }
            // The relaunch intent and the finishing state are recorded before the exit is
            // attempted, so both can be checked after the exception.
            Intent relaunch = shadowOf(host.activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
            int cleared = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            // Both CLEAR_TOP and CLEAR_TASK must be set; other flags are ignored by the mask.
            assertEquals(cleared, relaunch.getFlags() & cleared);
            assertTrue(host.activity.isFinishing());
        }
    }
}
