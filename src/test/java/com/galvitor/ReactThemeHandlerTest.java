/*
 * Checks that the theme handler saves a theme and reads it back, through its JavaScript module and
 * through the application start. Each read goes through a mocked promise, and the resolved value
 * is captured. One test checks that MainApplication.onCreate turns the stored theme into
 * AppCompat's default night mode.
 */
package com.galvitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.verify;

import androidx.appcompat.app.AppCompatDelegate;

import com.facebook.react.bridge.Promise;
import com.galvitor.example.HostRunner;
import com.galvitor.example.ReactHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(HostRunner.class)
public class ReactThemeHandlerTest {

    /**
     * getUserTheme resolves its promise; the captor takes the value the promise was resolved with
     * and returns it as a string.
     */
    private static String userTheme(ReactThemeHandler themeHandler) {
        Promise promise = ReactHost.promise("getUserTheme");
        themeHandler.getUserTheme(promise);
        org.mockito.ArgumentCaptor<Object> value = org.mockito.ArgumentCaptor.forClass(Object.class);
        verify(promise).resolve(value.capture());
        return (String) value.getValue();
    }

    @Test
    public void setThemeIsReadBackAndAnUnknownOneSavesNothing() throws Exception {
        try (ReactHost host = new ReactHost()) {
            ReactThemeHandler themeHandler = host.module("RNThemeHandler");
            // When nothing is stored, the handler reports "system".
            assertEquals("system", userTheme(themeHandler));
            // "dark" comes again after the other themes, to show that a theme can be switched back
            // to after others were saved.
            for (String theme : new String[] {"dark", "light", "system", "dark"}) {
                themeHandler.setUserTheme(theme);
                assertEquals(theme, userTheme(themeHandler));
            }
            // An unknown name throws AssertionError and saves nothing, so the last saved theme,
            // "dark", is still read back.
            assertThrows(AssertionError.class, () -> themeHandler.setUserTheme("blue"));
            assertEquals("dark", userTheme(themeHandler));
            assertTrue(themeHandler.supportsThemes());
        }
    }

    @Test
    public void storedThemeIsAppliedWhenTheAppStarts() {
        // onCreate is called again by hand on the test application, so the theme stored just
        // before it is applied each time. DARK gives MODE_NIGHT_YES and LIGHT gives MODE_NIGHT_NO.
        MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
        ThemeHandler.setUserTheme(application, ThemeHandler.DARK);
        application.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        ThemeHandler.setUserTheme(application, ThemeHandler.LIGHT);
        application.onCreate();
        assertEquals(AppCompatDelegate.MODE_NIGHT_NO, AppCompatDelegate.getDefaultNightMode());
    }

}
