// The views of layout gallero_sdk_barcode_camera_view that BarcodeCameraView reaches by id.
package kotlinx.android.synthetic.main.gallero_sdk_barcode_camera_view.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.CheckableFrameLayout

import net.syvodor.snap.camera.GalleroCameraView

/**
 * Each getter runs findViewById on every read, with no caching, and searches only the receiver and
 * its descendants; the ids come from io.gallero.sdk.ui.barcode.R rather than io.gallero.sdk.R.
 */
val View.cancelBtn: TextView get() = findViewById(R.id.cancelBtn)
val View.flashBtn: CheckableFrameLayout get() = findViewById(R.id.flashBtn)
val View.enableCameraBtn: Button get() = findViewById(R.id.enableCameraBtn)
val View.galleroCameraView: GalleroCameraView get() = findViewById(R.id.galleroCameraView)
val View.cameraPermissionView: LinearLayout get() = findViewById(R.id.cameraPermissionView)
