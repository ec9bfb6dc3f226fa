/*
 * Supplies PageStorageBase with a pages directory named "snapping_pages" under the root stored in
 * the CUSTOM_SDK_FILES_PATH default preference.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager

import java.io.File
import java.io.IOException

import javax.inject.Inject

import net.syvodor.snap.util.FileUtils

class CustomPageStorage @Inject constructor(
        val application: Application,
        val pageStorageSettings: PageStorageSettings) : PageStorageBase(pageStorageSettings) {

    /**
     * Directory name for the SDK image files dir
     */
    private val sdkImagesFolderName = "snapping_pages"

    @Throws(IOException::class)
    override fun getPagesDirectory(): File {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
        val customSdkFilesPath = sharedPreferences.getString("CUSTOM_SDK_FILES_PATH", "")
        // Unlike BarcodeFileStorage, there is no fallback to the app files dir, so if
        // ensureDirExists rejects the stored path, page lookup fails with IOException.
        if (!FileUtils.ensureDirExists(customSdkFilesPath)) {
            throw IOException("Custom SDK files path cannot be empty.")
        }
        return FileUtils.getFilesDirOrShowError(customSdkFilesPath, sdkImagesFolderName)
    }
}
