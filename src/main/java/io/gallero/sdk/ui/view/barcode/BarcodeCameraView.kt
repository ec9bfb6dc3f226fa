/*
 * Shows a camera preview, attaches a barcode detector to it and reports scan results, snapped
 * pictures and button clicks to a listener. setBarcodeDetector must be called before the camera
 * opens, or detection and auto-snapping stay off. updateState subscribes to the state's streams,
 * and a granted permission resumes the camera. Once the camera opens, a delayed task enables
 * detection, focus, flash and the chosen image mode, then follows the flash stream. Detaching from
 * the window or a cameraClosed emission pauses the camera and drops every subscription.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.BarcodeAutoSnappingController
import io.gallero.sdk.barcode.BarcodeDetectorFrameHandler
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.android.synthetic.main.gallero_sdk_barcode_camera_view.view.*

import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.PictureCallback
import net.syvodor.snap.camera.GalleroCameraView

class BarcodeCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IBarcodeCameraView, PictureCallback {

    /**
     * Both lateinit fields are set only in setBarcodeDetector, together with
     * galleroBarcodeDetector; the open callback touches them only when that detector is non-null.
     */
    private lateinit var barcodeDetectorFrameHandler: BarcodeDetectorFrameHandler
    private lateinit var barcodeAutoSnappingController: BarcodeAutoSnappingController
    private var barcodeFormatsFilter: List<BarcodeFormat>? = null

    private var galleroBarcodeDetector: GalleroBarcodeDetector? = null

    private var state = IBarcodeCameraView.State.DEFAULT

    private var listener = IBarcodeCameraView.Listener.NULL
    /**
     * Fixed at one second and handed to the frame handler once, in setBarcodeDetector.
     */
    private var barcodeDetectionInterval = 1_000L
    /**
     * True between the open callback and closeCamera; updateFlashState ignores flash changes while
     * it is false.
     */
    private val cameraOpened = AtomicBoolean(false)
    private var barcodeImageGenerationType = BarcodeImageGenerationType.NONE

    /**
     * clear() disposes the held subscriptions but keeps the container usable, so later updateState
     * calls and camera opens can add new ones.
     */
    private val subscribtions = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_barcode_camera_view, this, true)

        cancelBtn.setOnClickListener { listener.onCancelClicked() }
        flashBtn.setOnClickListener { listener.onFlashClicked() }
        enableCameraBtn.setOnClickListener { listener.onActivateCameraPermission() }

        initCameraView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    override fun setBarcodeDetector(galleroBarcodeDetector: GalleroBarcodeDetector) {
        this.galleroBarcodeDetector = galleroBarcodeDetector

        barcodeDetectorFrameHandler = BarcodeDetectorFrameHandler.attach(galleroCameraView, galleroBarcodeDetector)
        // Kept off until the open callback enables it, so no frames are analysed before the camera
        // is set up.
        barcodeDetectorFrameHandler.isEnabled = false
        barcodeDetectorFrameHandler.setDetectionInterval(barcodeDetectionInterval)
        barcodeDetectorFrameHandler.addResultHandler(barcodeFrameResultHandler)

        barcodeAutoSnappingController = BarcodeAutoSnappingController.attach(galleroCameraView, barcodeDetectorFrameHandler)
        barcodeAutoSnappingController.enabled = false
    }

    override fun setListener(listener: IBarcodeCameraView.Listener) {
        this.listener = listener
    }

    /**
     * Each call adds new subscriptions without disposing earlier ones, so streams from a previous
     * state stay active until closeCamera.
     */
    override fun updateState(newState: IBarcodeCameraView.State) {
        state = newState
        subscribeViews()
    }

    override fun onPictureTaken(bytes: ByteArray?, imageOrientation: Int) {
        // Flash is switched off after every picture, whatever the flash state stream says.
        galleroCameraView.useFlash(false)
        // A null picture is dropped without notifying the listener.
        bytes?.let { listener.pageSnapped(it, imageOrientation) }
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {

        // Any other mode leaves the current orientation lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> galleroCameraView.lockToLandscape(true)
            else -> {}
        }
    }

    /**
     * Only stored here; it reaches the frame handler at the next camera open, not immediately.
     */
    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
        barcodeFormatsFilter = barcodeFormats
    }

    private fun closeCamera() {
        cameraOpened.set(false)
        galleroCameraView.onPause()
        subscribtions.clear()
    }

    private fun initCameraView() {
        galleroCameraView.addPictureCallback(this)

        galleroCameraView.previewMode = CameraPreviewMode.FILL_IN

        galleroCameraView.setCameraOpenCallback {
            cameraOpened.set(true)

            // Configure detection and flash shortly after the camera has opened
            galleroCameraView.postDelayed({
                // Detection is enabled only if a detector was set, and the format filter is
                // applied before enabling, so the first analysed frame already uses it.
                galleroBarcodeDetector?.let {
                    barcodeFormatsFilter?.let {
                        barcodeDetectorFrameHandler.setBarcodeFormatsFilter(it)
                    }
                    barcodeDetectorFrameHandler.isEnabled = true
                }
                galleroCameraView.setShutterSound(false)
                galleroCameraView.continuousFocus()
                // Applies the current flash value, because the flash subscription below starts
                // only after this point.
                galleroCameraView.useFlash(state.flash.value)
                galleroBarcodeDetector?.let {
                    // NONE enables neither auto-snapping nor saving of preview frames.
                    when (barcodeImageGenerationType) {
                        BarcodeImageGenerationType.CAPTURED_IMAGE -> barcodeAutoSnappingController.enabled = true
                        BarcodeImageGenerationType.VIDEO_FRAME -> barcodeDetectorFrameHandler.saveCameraPreviewFrame(true)
                        else -> {}
                    }
                }

                listener.onCameraOpened()
                // Added after the camera is open, so updateFlashState's cameraOpened check passes
                // for these emissions.
                subscribtions.add(state.flash.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe { flashOn ->
                            updateFlashState(flashOn)
                        })
            }, CAMERA_OPENED_DELAY_MILLIS)
        }
    }

    private val barcodeFrameResultHandler = object : BarcodeDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<BarcodeScanningResult?, SdkLicenseError>): Boolean {
            listener.barcodeScanned(result)
            return false
        }
    }

    private fun subscribeViews() {
        // A granted permission resumes the camera and hides the permission view; a denied one only
        // shows that view.
        subscribtions.add(state.cameraPermissionGranted.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { cameraPermissionGranted ->
                    if (cameraPermissionGranted) {
                        galleroCameraView.onResume()
                    }
                    updateCameraPermissionView(cameraPermissionGranted)
                })

        // Any emission closes the camera; the emitted value is ignored.
        subscribtions.add(state.cameraClosed.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe { closeCamera() })
    }

    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            cameraPermissionView.visibility = View.GONE
        } else {
            cameraPermissionView.visibility = View.VISIBLE
        }
    }

    internal fun updateFlashState(flashOn: Boolean) {
        // Before the camera opens or after it closes, the flash change is dropped rather than
        // queued.
        if (cameraOpened.get()) {
            flashBtn.isChecked = flashOn
            galleroCameraView.useFlash(flashOn)
        }
    }

    fun setBarcodeImageGenerationType(barcodeImageGenerationType: BarcodeImageGenerationType) {
        this.barcodeImageGenerationType = barcodeImageGenerationType
    }

    companion object {
        /**
         * Delay between the open callback and the detector, focus and flash setup: 300 ms.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }

}
