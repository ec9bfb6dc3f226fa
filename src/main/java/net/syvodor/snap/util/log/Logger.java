/*
 * Sends the SDK's diagnostics to the Android log: exceptions at error level with their stack
 * trace, and method entries at debug level.
 */
package net.syvodor.snap.util.log;

import android.util.Log;

/**
 * Writes the SDK's diagnostics to the Android log under one tag.
 */
public class Logger {

    private static final String TAG = "GalleroSDK";

    public void logException(Throwable throwable) {
        // When the throwable has no message, its toString is logged in its place.
        Log.e(TAG, throwable.getMessage() != null ? throwable.getMessage() : throwable.toString(), throwable);
    }

    /**
     * Logs the calling method, as class.method.
     */
    public void logMethod() {
        // Index 0 of a new throwable's stack trace is logMethod itself, so index 1 is the method
        // that called it.
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName());
    }
}
