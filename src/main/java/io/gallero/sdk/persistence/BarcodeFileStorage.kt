/*
 * Finds and clears the directory that holds barcode images. getBarcodeImagesDirectory picks a
 * root, either the CUSTOM_SDK_FILES_PATH default preference or the app's "gallero-sdk" files dir,
 * and resolves "barcode_images" under it. cleanupBarcodeImagesDirectory uses that lookup and then
 * deletes the directory's entries.
 */
package io.gallero.sdk.persistence

import android.app.Application
import android.preference.PreferenceManager

import java.io.File
import java.io.IOException

import net.syvodor.snap.util.FileUtils
import net.syvodor.snap.util.log.LoggerProvider

class BarcodeFileStorage(val application: Application) {

    /**
     * Directory name for barcode images inside the SDK files dir
     */
    private val sdkBarcodeImagesFolderName = "barcode_images"

    @Throws(IOException::class)
    fun getBarcodeImagesDirectory(): File {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)
        val customSdkFilesPath = sharedPreferences.getString("CUSTOM_SDK_FILES_PATH", "")
        // A non-empty CUSTOM_SDK_FILES_PATH preference takes precedence. Otherwise barcode images
        // go under the app's "gallero-sdk" files directory.
        return if (customSdkFilesPath != null && customSdkFilesPath.isNotEmpty()) {
            // When the custom root cannot be ensured, the lookup fails with IOException instead of
            // falling back to the default root.
            if (!FileUtils.ensureDirExists(customSdkFilesPath)) {
                throw IOException("Barcode images SDK files path cannot be empty.")
            }
            FileUtils.getFilesDirOrShowError(customSdkFilesPath, sdkBarcodeImagesFolderName)
        } else {
            val sdkFilesPath = FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path
            FileUtils.getFilesDirOrShowError(sdkFilesPath, sdkBarcodeImagesFolderName)
        }
    }

    fun cleanupBarcodeImagesDirectory() {
        // Any exception from the directory lookup or from iterating its listing is logged here and
        // not rethrown.
        try {
            val images = getBarcodeImagesDirectory().listFiles()
            for (image in images) {
                // deleteQuietly also removes subdirectories recursively and suppresses its own
                // deletion errors.
                org.apache.commons.io.FileUtils.deleteQuietly(image)
            }
        } catch (e: Exception) {
            LoggerProvider.getLogger().logException(e)
        }
    }
}
