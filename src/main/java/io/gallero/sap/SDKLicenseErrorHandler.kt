/*
 * Reports license failures on the main thread. handle posts a task to the main looper that turns
 * the raw status and feature codes into enums, calls the optional callback and logs them.
 */
package io.gallero.sap

import android.os.Handler
import android.os.Looper
import android.util.Log

internal class SDKLicenseErrorHandler (private val handler: IGalleroSDKLicenseErrorHandler?) {

    private val looper: Looper = Looper.getMainLooper()
    private val threadHandler: android.os.Handler = android.os.Handler(looper)

    fun handle(status: Int, feature: Int) {
        threadHandler.post {
            // An unknown code throws here, inside the posted task on the main thread, not in the
            // caller of handle.
            val licenseStatus = Status.getByCode(status)
            val errorFeature = SdkFeature.getByCode(feature)

            handler?.handleLicenceStatusError(licenseStatus, errorFeature)

            Log.e("GalleroSDK", "license status:" + licenseStatus.name)

            if (errorFeature != SdkFeature.NoSdkFeature) {
                Log.e("GalleroSDK", "feature not available:" + errorFeature.name)
            }
        }
    }
}
