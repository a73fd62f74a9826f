package com.tordetix.mango.example;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.ArrayList;

/**
 * Robolectric, with the J2ME stand-ins (javax.microedition.lcdui, .midlet) loaded in its sandbox as
 * the app's own classes are. Robolectric leaves every javax.* class to the outer class loader, where
 * the Android classes they use would not be the sandbox's.
 */
public class MidpTestRunner extends RobolectricTestRunner {

    public MidpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from Robolectric's own configuration for this method.
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        // Also keeps these sandboxes apart from plain Robolectric's, which do not load the stand-ins.
        b.doNotInstrumentPackage("javax.microedition.");
        // A subclass is needed to override shouldAcquire, so every builder field is copied into it
        // by hand.
        return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                new ArrayList<String>(b.instrumentedPackages), b.instrumentedClasses, b.classesToNotAcquire,
                b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument,
                b.classesToNotInstrumentRegex) {
            @Override
            public boolean shouldAcquire(String name) {
                // Only lcdui and midlet are loaded by the sandbox. Every other javax class still
                // comes from the outer loader.
                return name.startsWith("javax.microedition.lcdui.") || name.startsWith("javax.microedition.midlet.")
                        || super.shouldAcquire(name);
            }
        };
    }
}
