// The views of layout gallero_sdk_camera_view that CameraView reaches by id.
package kotlinx.android.synthetic.main.gallero_sdk_camera_view.view

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import io.gallero.sdk.R
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.ui.PolygonView

/**
 * Each getter searches the receiver's tree again on every read. The barcode and card layouts
 * define getters with some of the same names in their own packages, so the import decides which
 * layout's view a name reaches.
 */
val View.hint: TextView get() = findViewById(R.id.hint)
val View.galleroCameraView: GalleroCameraView get() = findViewById(R.id.galleroCameraView)
val View.cancelBtn: TextView get() = findViewById(R.id.cancelBtn)
val View.saveBtn: TextView get() = findViewById(R.id.saveBtn)
val View.enableCameraBtn: Button get() = findViewById(R.id.enableCameraBtn)
val View.autoSnapBtn: CheckableFrameLayout get() = findViewById(R.id.autoSnapBtn)
val View.multiPageBtn: CheckableFrameLayout get() = findViewById(R.id.multiPageBtn)
val View.flashBtn: CheckableFrameLayout get() = findViewById(R.id.flashBtn)
val View.shutterBtn: ShutterButton get() = findViewById(R.id.shutterBtn)
val View.startup_massage: View get() = findViewById(R.id.startup_massage)
val View.cameraPermissionView: LinearLayout get() = findViewById(R.id.cameraPermissionView)
val View.progressView: ProgressBar get() = findViewById(R.id.progressView)
/**
 * Typed as PolygonView, so a layout holding a subclass such as WorkflowPolygonView still fits; a
 * view of another class fails the cast when read.
 */
val View.polygonView: PolygonView get() = findViewById(R.id.polygonView)
val View.cameraTopToolbar: Toolbar get() = findViewById(R.id.cameraTopToolbar)
