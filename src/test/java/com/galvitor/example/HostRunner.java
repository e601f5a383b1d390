package com.galvitor.example;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric as the Android host. Build.VERSION_CODES comes as Android has it, with static fields
 * only (uninstrumented, from android-all): Adyen's 3DS2 SDK reads every public field of it as a
 * static int.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquireClass("android.os.Build$VERSION_CODES")
                .build();
    }
}
