/*
 * Shows a camera preview for scanning health insurance cards, with a permission overlay, flash and
 * cancel buttons, and a status line under the finder built from scanner results. Button taps and
 * scan results go out through the listener. Camera permission, flash and close requests come in as
 * streams on the State passed to updateState. Once the camera reports it is open, a delayed
 * callback attaches the scanner frame handler with this view as its result handler, so results
 * flow back through handle. Stream subscriptions share one CompositeDisposable, which closeCamera
 * clears, and the cameraOpened flag blocks flash changes until the camera is ready.
 */
package io.gallero.sdk.ui.view.hic

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.R
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.hicscanner.HealthInsuranceCardScannerFrameHandler
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.android.synthetic.main.gallero_sdk_hic_camera_view.view.*

import net.syvodor.snap.camera.CameraOpenCallback
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.GalleroCameraView

class HealthInsuranceCardCameraView(context: Context, attrs: AttributeSet)
    : FrameLayout(context, attrs), IHealthInsuranceCardCameraView, HealthInsuranceCardScannerFrameHandler.ResultHandler {

    /**
     * Assigned only inside the delayed camera-open callback, so it stays uninitialized until the
     * camera has opened and that delay has passed.
     */
    private lateinit var healthInsuranceCardScannerFrameHandler: HealthInsuranceCardScannerFrameHandler

    private var state: IHealthInsuranceCardCameraView.State = IHealthInsuranceCardCameraView.State.DEFAULT
    private var listener: IHealthInsuranceCardCameraView.Listener = IHealthInsuranceCardCameraView.Listener.NULL
    /**
     * Set true when the camera open callback fires and false in closeCamera; updateFlashState
     * ignores flash changes while it is false.
     */
    private val cameraOpened = AtomicBoolean(false)

    /**
     * Holds the permission, close and flash stream subscriptions; clearing it in closeCamera
     * disposes them all but leaves the container usable for later additions.
     */
    private val subscribtions = CompositeDisposable()

    /**
     * When any of these three texts is left empty, showCurrentDetectionStatus falls back to the
     * matching theme attribute's string resource for that status.
     */
    var detectionStatusFailedDetectionText: String = ""
    var detectionStatusFailedValidationText: String = ""
    var detectionStatusSuccessText: String = ""

    init {
        // Inflated with attachToRoot true, so the layout's children become children of this
        // FrameLayout and the synthetic view references used below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_hic_camera_view, this, true)

        // Each click reads the listener field at tap time, so a listener set later still receives
        // clicks from these handlers.
        cancelBtn.setOnClickListener { listener.onCancelClicked() }
        flashBtn.setOnClickListener { listener.onFlashClicked() }
        enableCameraBtn.setOnClickListener { listener.onActivateCameraPermission() }
        initCameraView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing the preview and disposing subscriptions here stops camera and stream callbacks
        // once the view leaves the window.
        closeCamera()
    }

    override fun setListener(listener: IHealthInsuranceCardCameraView.Listener) {
        this.listener = listener
    }

    override fun updateState(newState: IHealthInsuranceCardCameraView.State) {
        // Each call adds new subscriptions for the new state's streams to the shared composite;
        // nothing listens to the permission or close streams until this is called.
        state = newState
        subscribeViews()
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Only PORTRAIT and LANDSCAPE lock the orientation; any other mode leaves the camera view
        // as it was.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> galleroCameraView.lockToLandscape(true)
            else -> {
            }
        }
    }

    override fun handle(result: FrameHandlerResult<out HealthInsuranceCardRecognitionResult?, SdkLicenseError>): Boolean {

        // A success shows the recognised status. A failure passes null, which
        // showCurrentDetectionStatus ignores, so the previous text stays.
        if (result is FrameHandlerResult.Success) {
            // post queues the text change on the UI thread, whichever thread delivers the frame
            // result.
            finder_description.post(Runnable { showCurrentDetectionStatus(result.value?.status) })
        } else if (result is FrameHandlerResult.Failure) {
            finder_description.post(Runnable { showCurrentDetectionStatus(null) })
        }
        // Every result, success or failure, is forwarded to the listener, and false is returned
        // for each.
        listener.healthInsuranceCardScanned(result)
        return false
    }

    private fun closeCamera() {
        // Cleared first so a flash change arriving during shutdown is ignored by updateFlashState.
        cameraOpened.set(false)
        galleroCameraView.onPause()
        subscribtions.clear()
    }

    private fun initCameraView() {
        galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                cameraOpened.set(true)
                // Handler setup waits CAMERA_OPENED_DELAY_MILLIS (300 ms) after the camera reports
                // open. State is read when the runnable runs, so a State set by updateState during
                // that delay is the one used.
                galleroCameraView.postDelayed(Runnable {
                    val application = context.applicationContext as Application
                    val sdk = GalleroSDK(application)

                    healthInsuranceCardScannerFrameHandler = HealthInsuranceCardScannerFrameHandler.attach(
                        galleroCameraView,
                        sdk.healthInsuranceCardScanner()
                    )
                    healthInsuranceCardScannerFrameHandler.addResultHandler(this@HealthInsuranceCardCameraView)
                    galleroCameraView.setShutterSound(false)
                    galleroCameraView.continuousFocus()
                    // Applies the flash stream's current value once; the subscription below then
                    // keeps the button and torch in step with later values.
                    galleroCameraView.useFlash(this@HealthInsuranceCardCameraView.state.flash.value)

                    listener.onCameraOpened()

                    // Subscribing to flash here rather than in subscribeViews means it starts only
                    // after the camera is open; clearing the composite in closeCamera ends it.
                    subscribtions.add(state.flash
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { flash -> updateFlashState(flash) }
                    )
                }, CAMERA_OPENED_DELAY_MILLIS)

            }
        })
    }

    /**
     * Both subscriptions run on the main thread because their handlers change views and the camera
     * preview.
     */
    private fun subscribeViews() {
        // BEGIN: update UI on State change

        subscribtions
            .add(state.cameraPermissionGranted
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { cameraPermissionGranted ->
                    if (cameraPermissionGranted)
                        // Resumes only on a grant. A false value leaves the preview as it is and
                        // only shows the permission overlay.
                        galleroCameraView.onResume()

                    updateCameraPermissionView(cameraPermissionGranted)
                })

        // Any emission of cameraClosed closes the camera, whatever its value.
        subscribtions
            .add(state.cameraClosed
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { closeCamera() })

        //        END: update UI on State change
    }

    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted)
            cameraPermissionView.visibility = View.GONE
        else
            cameraPermissionView.visibility = View.VISIBLE
    }

    internal fun updateFlashState(flash: Boolean) {
        // Before the camera opens, both the button and the torch stay unchanged. For example, a
        // true emitted early is dropped here, and the flash value is read again when the open
        // callback runs.
        if (cameraOpened.get()) {
            flashBtn.isChecked = flash
            galleroCameraView.useFlash(flash)
        }
    }

    private fun showCurrentDetectionStatus(status: HealthInsuranceCardDetectionStatus?) {

        // A null status does nothing, leaving the current text in place.
        status?.let {
            when (status) {
                HealthInsuranceCardDetectionStatus.FAILED_DETECTION -> {
                    if (detectionStatusFailedDetectionText != "") {
                        finder_description.setText(detectionStatusFailedDetectionText)
                    } else {
                        // Reads the resource id of the theme attribute. getResourceId returns 0
                        // when the attribute is not set, and the finally block recycles the
                        // TypedArray even if the read throws.
                        finder_description.setText(getContext().obtainStyledAttributes(
                            intArrayOf(R.attr.hic_detection_status_failed_detection_text)
                        ).run {
                            try {
                                getResourceId(0, 0)
                            } finally {
                                recycle()
                            }
                        })
                    }
                }
                HealthInsuranceCardDetectionStatus.FAILED_VALIDATION -> {
                    if (detectionStatusFailedValidationText != "") {
                        finder_description.setText(detectionStatusFailedValidationText)
                    } else {
                        finder_description.setText(getContext().obtainStyledAttributes(
                            intArrayOf(R.attr.hic_detection_status_failed_validation_text)
                        ).run {
                            try {
                                getResourceId(0, 0)
                            } finally {
                                recycle()
                            }
                        })
                    }
                }
                HealthInsuranceCardDetectionStatus.SUCCESS -> {
                    if (detectionStatusSuccessText != "") {
                        finder_description.setText(detectionStatusSuccessText)
                    } else {
                        finder_description.setText(getContext().obtainStyledAttributes(
                            intArrayOf(R.attr.hic_detection_status_success_text)
                        ).run {
                            try {
                                getResourceId(0, 0)
                            } finally {
                                recycle()
                            }
                        })
                    }
                }
                else -> {
                    // Any other status shows the default finder description from the theme and
                    // ignores the three custom texts.
                    finder_description.setText(getContext().obtainStyledAttributes(
                        intArrayOf(R.attr.hic_finder_description)
                    ).run {
                        try {
                            getResourceId(0, 0)
                        } finally {
                            recycle()
                        }
                    })
                }
            }

        }
    }

    companion object {
        /**
         * Milliseconds between the camera-open callback and attaching the frame handler, applying
         * flash and notifying the listener.
         */
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
    }

}
