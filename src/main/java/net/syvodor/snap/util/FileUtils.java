/*
 * Creates directories in the app's storage and reports failure either as false or as an
 * IOException. This class is separate from the Apache Commons FileUtils used elsewhere, so imports
 * decide which one is meant.
 */
package net.syvodor.snap.util;

import android.app.Application;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * Directory helpers of the SDK's storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Creates the directory if needed.
     *
     * @return false for an empty path or a directory that cannot be created.
     */
    public static boolean ensureDirExists(String path) {
        // TextUtils.isEmpty is true for both null and "", so both return false without touching
        // the file system.
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        // An existing directory returns true without calling mkdirs. mkdirs also creates missing
        // parents. If the path exists as a regular file, both checks fail and the method returns
        // false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Returns the directory {@code child} inside {@code parent}, created if needed.
     *
     * @throws IOException if the directory cannot be created.
     */
    public static File getFilesDirOrShowError(String parent, String child) throws IOException {
        File dir = new File(parent, child);
        // The same checks as ensureDirExists, but failure throws an IOException naming the path. A
        // regular file at the path also triggers the exception.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create directory " + dir.getPath());
        }
        return dir;
    }

    /**
     * Returns the directory {@code name} inside the application's files directory, created if needed.
     *
     * @throws IOException if the directory cannot be created.
     */
    public static File getAppFilesDirOrShowError(Application application, String name) throws IOException {
        // Resolves the name under the app's private files directory.
        return getFilesDirOrShowError(application.getFilesDir().getPath(), name);
    }
}
