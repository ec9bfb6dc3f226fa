/*
 * Handles a camera-permission action: when a rationale is due it asks again through the system
 * dialog, otherwise it opens the permission settings screen instead.
 */
package io.gallero.sdk.ui.view.workflow

import android.Manifest
import androidx.core.app.ActivityCompat

internal object ActivateCameraPermission : (WorkflowScannerActivity, Any) -> Unit {

    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            activity.requestCameraPermission()
        } else {
            activity.openPermissionSettings()
        }
    }
}
