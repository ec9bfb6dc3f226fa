package io.gallero.sdk.persistence

import android.app.Application

import java.io.File
import java.io.IOException

import javax.inject.Inject

import net.syvodor.snap.util.FileUtils

class InternalPageStorage @Inject constructor(
        val application: Application,
        val pageStorageSettings: PageStorageSettings) : PageStorageBase(pageStorageSettings) {

    private val sdkPagesFolderName = "snapping_pages"

    /**
     * Pages always live under the app's "gallero-sdk" files directory, and CUSTOM_SDK_FILES_PATH
     * is ignored. The folder name matches CustomPageStorage, so only the root differs.
     */
    @Throws(IOException::class)
    override fun getPagesDirectory(): File {
        val sdkFilesPath =
                FileUtils.getAppFilesDirOrShowError(application, "gallero-sdk").path
        return FileUtils.getFilesDirOrShowError(sdkFilesPath, sdkPagesFolderName)
    }
}
