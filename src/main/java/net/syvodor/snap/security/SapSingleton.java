/*
 * Static initializers run in textual order, so the library loads before INSTANCE calls
 * SapManager's constructor. If loading fails, class initialization fails.
 */
package net.syvodor.snap.security;

import io.gallero.sap.SapManager;

/**
 * Holds the one licence manager of the process. Loading the class loads the native library that
 * SapManager's native methods live in.
 */
public final class SapSingleton {

    static {
        System.loadLibrary("gallerostub");
    }

    private static final SapManager INSTANCE = new SapManager();

    private SapSingleton() {
    }

    public static SapManager getInstance() {
        return INSTANCE;
    }
}
