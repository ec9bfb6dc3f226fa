/*
 * Gives typed access by id to the card camera layout's views, searching the receiver's tree again
 * on each read.
 */
package kotlinx.android.synthetic.main.gallero_sdk_hic_camera_view.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import io.gallero.sdk.R
import io.gallero.sdk.ui.utils.CheckableTextView
import net.syvodor.snap.camera.GalleroCameraView

// The views of gallero_sdk_hic_camera_view that HealthInsuranceCardCameraView uses.
val View.cancelBtn: TextView get() = findViewById(R.id.cancelBtn)
/**
 * Typed as CheckableTextView, while the card fragment reaches the same id as a TextView to colour
 * its text.
 */
val View.flashBtn: CheckableTextView get() = findViewById(R.id.flashBtn)
val View.enableCameraBtn: Button get() = findViewById(R.id.enableCameraBtn)
val View.galleroCameraView: GalleroCameraView get() = findViewById(R.id.galleroCameraView)
val View.finder_description: TextView get() = findViewById(R.id.finder_description)
val View.cameraPermissionView: LinearLayout get() = findViewById(R.id.cameraPermissionView)
