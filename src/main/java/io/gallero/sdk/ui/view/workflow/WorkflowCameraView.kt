/*
 * Hosts the camera preview for a multi-step capture workflow, shows the overlays, hints and
 * controls for each step, and passes user actions and captured pictures to a Listener. Camera
 * frames go through a WorkflowFrameHandler whose result handlers feed the finder overlay, the
 * polygon view (added per step) and this class's own handler, which shows guidance hints and
 * forwards detection results. An auto-snapping controller runs on the same frame handler.
 * updateState subscribes to the permission, close, step and error streams, and the camera-open
 * callback later subscribes to the processing and flash streams, all into one CompositeDisposable
 * that closeCamera clears. Frame handling and auto-snapping stay off until a step is applied, and
 * they are turned off again while a picture or an error is being processed and once a picture is
 * taken.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.gallero.sdk.R
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.IWorkflowCameraView.Listener
import io.gallero.sdk.ui.view.workflow.IWorkflowCameraView.State
import io.gallero.sdk.ui.view.workflow.camera.WorkflowAutoSnappingController
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData

import java.util.concurrent.atomic.AtomicBoolean

import net.syvodor.snap.camera.CameraOpenCallback
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.PictureCallback
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.lib.detector.DetectionResult

/**
 * @exclude
 */
class WorkflowCameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IWorkflowCameraView, PictureCallback {
    /**
     * Delays in milliseconds: how long a hint stays visible, how long after the camera opens
     * before focus, flash and state subscriptions are applied, and how long before the shutter
     * click handler is installed again.
     */
    companion object {
        private val HINT_DELAY_MS = 5000L
        private val CAMERA_OPENED_DELAY_MILLIS = 300L
        private val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
    }

    /**
     * Starts as Listener.NULL, so callbacks made before setListener still have a target and need
     * no null checks.
     */
    private var listener: Listener = Listener.NULL
    /**
     * Replaced by updateState; if no state has arrived by the time the camera opens, the delayed
     * open block reads flash and shutter sound from this default.
     */
    private var state: State = State.DEFAULT

    /**
     * Set to true in onCameraOpened and to false in closeCamera; updateFlashState changes the
     * flash only while it is true.
     */
    internal val cameraOpened = AtomicBoolean(false)

    private data class CameraMode(val detectionOn : Boolean)

    /**
     * Copied in setIgnoreBadAspectRatio; in showUserGuidance it decides whether
     * OK_BUT_BAD_ASPECT_RATIO shows the don't-move hint or the bad-aspect-ratio hint.
     */
    private var ignoreBadAspectRatio: Boolean = false
    /**
     * Frame data whose hint is showing now; showUserGuidance skips frames equal to it by ==, and
     * it is reset to null whenever the hint is hidden.
     */
    private var previousDetectionResult: DetectedFrameData? = null

    /**
     * Null assignments are ignored, so the field keeps its last non-null value and the frame
     * handler is never given null.
     */
    var workflowScannersFactory: WorkflowScannersFactory? = null
        set(value) {
            if (value != null) {
                field = value
                workflowFrameHandler.setWorkflowScannersFactory(value)
            }
        }

    /**
     * Custom hint texts. An empty string makes showUserGuidance fall back to the string resource
     * referenced by the matching theme attribute.
     */
    var hintTooDark = ""
    var hintTooNoisy= ""
    var hintNothingDetected= ""
    var hintBadAspectRatio= ""
    var hintBadAngles= ""
    var hintOffCenter= ""
    var hintTooSmall= ""
    var hintDontMove= ""

    /**
     * Registered in init after the finder overlay's handler and never removed, so it sees frame
     * results for every step.
     */
    private val workflowFrameResultHandler = object : WorkflowFrameHandler.ResultHandler {

        // Always returns false. Results with no step result are dropped early. Hints are shown
        // only for steps that want a captured page and only while no picture is being processed.
        override fun handle(result: FrameHandlerResult<DetectedFrameData, SdkLicenseError>): Boolean {
            when (result) {
                is FrameHandlerResult.Success -> {
                    val data = result.value
                    val workflowStepResult = data.workflowStepResult ?: return false

                    if (workflowStepResult.step.wantsCapturedPage && !state.pictureProcessing.value) {
                        // The hint is updated through the hint view's post, so the UI change runs
                        // on the main thread whatever thread delivers the frame result.
                        findViewById<TextView>(R.id.hint).post {
                            showUserGuidance(data)
                        }
                    }
                    listener.onNewDetectionResult(data)
                }

                is FrameHandlerResult.Failure -> {
                    // A Failure carries an SdkLicenseError. It is reported to the listener as an
                    // invalid license, and no hint is shown.
                    listener.onLicenseInvalid()
                }
            }

            return false
        }

    }

    /**
     * Scheduled by showUserGuidance HINT_DELAY_MS after a hint appears. Clearing the stored result
     * lets an identical later frame show its hint again.
     */
    private val hideHintRunnable : () -> Unit = {
        findViewById<TextView>(R.id.hint).visibility = View.GONE
        previousDetectionResult = null
    }

    /**
     * Holds every Rx subscription. closeCamera calls clear, which disposes them but leaves the
     * container usable for the subscriptions added on the next open or updateState.
     */
    internal val subscribtions = CompositeDisposable()

    /**
     * Created with no Looper argument, so it posts to the Looper of the thread that constructs the
     * view.
     */
    private val hintHandler = Handler()

    private val workflowFrameHandler: WorkflowFrameHandler
    private val autoSnappingController: WorkflowAutoSnappingController

    init {
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_workflow_camera_view, this, true)

        // The frame handler is attached to the camera view but disabled until switchToScan enables
        // it for a step.
        workflowFrameHandler = WorkflowFrameHandler.attach(findViewById(R.id.galleroCameraView))
        workflowFrameHandler.setEnabled(false)
        // The finder overlay's handler stays registered for the whole lifetime of the view; the
        // polygon view's handler is added and removed per step instead.
        workflowFrameHandler.addResultHandler(findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).workflowResultHandler)
        workflowFrameHandler.addResultHandler(workflowFrameResultHandler)

        // Shares the frame handler. It stays disabled until a step with wantsCapturedPage is
        // applied.
        autoSnappingController = WorkflowAutoSnappingController.attach(findViewById(R.id.galleroCameraView), workflowFrameHandler)
        autoSnappingController.setEnabled(false)

        findViewById<TextView>(R.id.cancelBtn).setOnClickListener {
            listener.onCancelClicked()
        }

        findViewById<CheckableFrameLayout>(R.id.flashBtn).setOnClickListener {
            listener.onFlashClicked()
        }

        findViewById<ShutterButton>(R.id.shutterBtn).setOnClickListener {
            // The button is disabled before takePicture, so repeated taps cannot request more
            // pictures. disablePreviousStep enables it again when the next step is applied.
            findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false
            findViewById<GalleroCameraView>(R.id.galleroCameraView).takePicture(false)
        }

        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener {
            listener.onActivateCameraPermission()
        }

        // Runs last, after the frame handler exists, because the open callback it installs refers
        // to state, listener and the subscription container.
        initCameraView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pausing the camera and clearing the subscriptions on detach stops the state streams from
        // driving a view that is no longer shown.
        closeCamera()
    }

    private fun closeCamera() {
        // The flag is cleared first, so a flash emission that arrives before the subscriptions are
        // cleared does not reach the paused camera.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).onPause()
        subscribtions.clear()
    }

    override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(cameraPreviewMode)
    }

    override fun setIgnoreBadAspectRatio(ignore: Boolean) {
        ignoreBadAspectRatio = ignore
        // Stored for choosing hints and also passed to the controller, so snapping and guidance
        // treat bad aspect ratios the same way.
        autoSnappingController.setIgnoreBadAspectRatio(ignore)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Any other mode leaves the current orientation lock unchanged.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> findViewById<GalleroCameraView>(R.id.galleroCameraView).lockToLandscape(true)
            else -> {}
        }
    }

    private fun initCameraView() {
        // FILL_IN is the starting preview mode; setCameraPreviewMode can replace it later.
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setPreviewMode(CameraPreviewMode.FILL_IN)
        findViewById<GalleroCameraView>(R.id.galleroCameraView).setCameraOpenCallback(object : CameraOpenCallback {

            override fun onCameraOpened() {
                cameraOpened.set(true)

                // Runs CAMERA_OPENED_DELAY_MILLIS (300 ms) after the open callback. It applies
                // focus, flash and shutter sound from the current state, then notifies the
                // listener and subscribes to the processing and flash streams.
                findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).setShutterSound(state.shutterSoundEnabled.value)

                    listener.onCameraOpened()

                    // These three subscriptions are added each time the camera opens; closeCamera
                    // removes them together with the rest.
                    subscribtions.add(state.pictureProcessing
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            updatePictureProcessing(it)
                        })

                    subscribtions.add(state.errorProcessing
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            updateErrorProcessing(it)
                        })

                    subscribtions.add(state.flash
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            updateFlashState(it)
                        })
                }, CAMERA_OPENED_DELAY_MILLIS)


                // After TAKE_PICTURE_BTN_DELAY_MILLIS (1000 ms) the shutter gets the same click
                // handler that init set: disable, then take a picture.
                findViewById<GalleroCameraView>(R.id.galleroCameraView).postDelayed({
                    findViewById<ShutterButton>(R.id.shutterBtn).setOnClickListener {
                        findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false
                        findViewById<GalleroCameraView>(R.id.galleroCameraView).takePicture(false)
                    }
                }, TAKE_PICTURE_BTN_DELAY_MILLIS)

            }
        })

        // Registers this view as a picture callback, so onPictureTaken receives the captured
        // bytes.
        findViewById<GalleroCameraView>(R.id.galleroCameraView).addPictureCallback(this)
    }

    override fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun updateState(newState: State) {
        // The state is replaced before subscribing, because the subscribers and the delayed open
        // block read the state field. Each call adds new subscriptions, and subscriptions to an
        // earlier state remain until closeCamera clears them.
        this.state = newState
        subscribeViews()
    }

    private fun subscribeViews() {
        subscribtions.add(state.cameraPermissionGranted
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { cameraPermissionGranted ->
                if (cameraPermissionGranted) {
                    // A grant resumes the camera and hides the permission panel; a denial only
                    // shows the panel.
                    findViewById<GalleroCameraView>(R.id.galleroCameraView).onResume()
                }
                updateCameraPermissionView(cameraPermissionGranted)
            })

        // Any emission closes the camera, whatever its value.
        subscribtions.add(state.cameraClosed
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { closeCamera() })

        // combineLatest emits only after all three streams have emitted once. While either
        // processing flag is true, the result is a Signal, which the subscriber ignores. When both
        // flags are false, the latest step is applied again. Example: step A is active and
        // pictureProcessing becomes true, so a Signal is emitted and nothing happens; when it
        // becomes false, A is emitted and its scan setup is rebuilt.
        subscribtions.add(Flowable.combineLatest(
            state.currentStep,
            state.pictureProcessing,
            state.errorProcessing,
            Function3 { workflowStep: WorkflowStep, pictureProcessing: Boolean, errorProcessing: Boolean ->
                when {
                    pictureProcessing -> Signal.signal()
                    errorProcessing -> Signal.signal()
                    else -> workflowStep
                }
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { step ->
                when (step) {
                    is WorkflowStep -> updateWorkflowStep(step)
                }
            })

        subscribtions.add(state.workflowStepError
            .subscribeOn(AndroidSchedulers.mainThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { workflowStepError ->
                showWorkflowStepError(workflowStepError)
            })
    }

    private fun showWorkflowStepError(error: WorkflowStepError) {
        // In a DIALOG, OK cancels the dialog, so both OK and any other cancel reach the cancel
        // listener and call onErrorDialogClosed. TOAST shows a short toast. Other modes show
        // nothing.
        when (error.showMode) {
            WorkflowStepError.ShowMode.DIALOG -> {
                val dialog = AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(error.localizedDescription)
                    .setNegativeButton(android.R.string.ok) { dialogInterface, _ -> dialogInterface.cancel() }
                    .setOnCancelListener {
                        listener.onErrorDialogClosed()
                    }
                    .create()

                dialog.show()
            }

            WorkflowStepError.ShowMode.TOAST -> {
                Toast.makeText(context, error.localizedDescription, Toast.LENGTH_SHORT).show()
            }

            else -> {}
        }
    }

    private fun updateWorkflowStep(step: WorkflowStep) {
        // The previous step is torn down before the new one is set up, so overlays, handlers and
        // auto-snapping never stay on from an earlier step.
        disablePreviousStep()
        switchToScan(step)
    }

    private fun disablePreviousStep() {
        // Flash and shutter are enabled and the shutter is made visible again, undoing what
        // updatePictureProcessing and the shutter click did.
        findViewById<CheckableFrameLayout>(R.id.flashBtn).isEnabled = true
        findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = true
        findViewById<ShutterButton>(R.id.shutterBtn).visibility = View.VISIBLE
        workflowFrameHandler.setEnabled(false)
        // Only the polygon view's handler is removed here; the finder overlay's handler stays and
        // is reset by clearing its aspect ratios.
        workflowFrameHandler.removeResultHandler(findViewById<WorkflowPolygonView>(R.id.polygonView).workflowResultHandler)
        autoSnappingController.setEnabled(false)

        findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).visibility = View.GONE
        findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).setRequiredAspectRatios(emptyList())
        findViewById<WorkflowPolygonView>(R.id.polygonView).visibility = View.GONE
    }

    @Suppress("DEPRECATION")
    private fun switchToScan(step: WorkflowStep) {
        // A null or empty aspect-ratio list selects the polygon view and its result handler.
        // Otherwise the finder overlay is shown with the required ratios.
        if (step.requiredAspectRatios.isNullOrEmpty()) {
            findViewById<WorkflowPolygonView>(R.id.polygonView).visibility = View.VISIBLE
            workflowFrameHandler.addResultHandler(findViewById<WorkflowPolygonView>(R.id.polygonView).workflowResultHandler)
        } else {
            findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).setRequiredAspectRatios(step.requiredAspectRatios)
            findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay).visibility = View.VISIBLE
        }

        // The step is assigned before the handler is enabled, so the first frames handled already
        // use this step.
        workflowFrameHandler.workflowStep = step
        workflowFrameHandler.setEnabled(true)

        // Auto-snapping runs only for steps that want a captured page; for other steps it stays
        // off after disablePreviousStep.
        if (step.wantsCapturedPage) {
            autoSnappingController.setEnabled(true)
        }

        // An empty title or message hides its view instead of showing an empty line.
        findViewById<TextView>(R.id.finder_title).visibility = if (step.title.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.finder_title).text = step.title
        findViewById<TextView>(R.id.finder_message).visibility = if (step.message.isEmpty()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.finder_message).text = step.message
    }

    private fun updateCameraPermissionView(cameraPermissionGranted: Boolean) {
        if (cameraPermissionGranted) {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = View.VISIBLE
        }
    }

    internal fun updatePictureProcessing(value: Boolean) {
        // With true, the progress bar shows, controls are disabled and hidden, and detection
        // stops. With false, the progress bar hides and the preview restarts with flash and focus.
        // Detection is re-enabled only when the combined stream in subscribeViews applies the step
        // again.
        findViewById<ProgressBar>(R.id.progressView).visibility = if (value) View.VISIBLE else View.GONE
        if (value) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).isEnabled = false
            findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false

            workflowFrameHandler.setEnabled(false)
            autoSnappingController.setEnabled(false)

            findViewById<WorkflowPolygonView>(R.id.polygonView).visibility = View.GONE

            findViewById<ShutterButton>(R.id.shutterBtn).visibility = View.GONE
            findViewById<TextView>(R.id.hint).visibility = View.GONE

        } else {
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(state.flash.value)
            findViewById<GalleroCameraView>(R.id.galleroCameraView).continuousFocus()
            findViewById<GalleroCameraView>(R.id.galleroCameraView).startPreview()
        }
    }

    internal fun updateErrorProcessing(value: Boolean) {
        // Only true has an effect here. Unlike picture processing, it leaves the shutter visible
        // and the progress bar unchanged. The UI comes back when the combined stream applies the
        // step again after the flag turns false.
        if (value) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).isEnabled = false
            findViewById<ShutterButton>(R.id.shutterBtn).isEnabled = false

            workflowFrameHandler.setEnabled(false)
            autoSnappingController.setEnabled(false)

            findViewById<WorkflowPolygonView>(R.id.polygonView).visibility = View.GONE

            findViewById<TextView>(R.id.hint).visibility = View.GONE
        }
    }

    internal fun updateFlashState(flash: Boolean) {
        // Emissions before the camera opens are ignored; the delayed open block applies the
        // state's flash directly instead.
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashBtn).isChecked = flash
            findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(flash)
        }
    }

    internal fun showUserGuidance(detectedFrameData: DetectedFrameData) {
        // A repeated equal result returns before the pending hide is cancelled, so a steady result
        // does not keep the hint on screen longer.
        if (this.previousDetectionResult == detectedFrameData)
            return

        // A null token removes every pending callback on hintHandler, including the scheduled
        // hide, so a new hint gets the full HINT_DELAY_MS.
        hintHandler.removeCallbacksAndMessages(null)

        when (detectedFrameData.detectionResult) {
            // When bad aspect ratios are ignored, this result is treated like OK and shows the
            // don't-move hint.
            DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                if (ignoreBadAspectRatio) {
                    // The theme attribute is resolved to a resource id (0 if missing), and the
                    // TypedArray is recycled in finally even if reading throws. The same pattern
                    // repeats for each result below.
                    if (hintDontMove.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint)).let { typedArray ->
                        try {
                            typedArray.getResourceId(0, 0)
                        } finally {
                            typedArray.recycle()
                        }
                    })
                    else findViewById<TextView>(R.id.hint).text = hintDontMove
                } else {
                    if (hintBadAspectRatio.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.bad_aspect_ratio_hint)).let { typedArray ->
                        try {
                            typedArray.getResourceId(0, 0)
                        } finally {
                            typedArray.recycle()
                        }
                    })
                    else findViewById<TextView>(R.id.hint).text = hintBadAspectRatio
                }
            }

            DetectionResult.ERROR_NOTHING_DETECTED -> {
                if (hintNothingDetected.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.nothing_detected_hint)).let { typedArray ->
                    try {
                        typedArray.getResourceId(0, 0)
                    } finally {
                        typedArray.recycle()
                    }
                })
                else findViewById<TextView>(R.id.hint).text = hintNothingDetected
            }

            DetectionResult.ERROR_TOO_NOISY -> {
                if (hintTooNoisy.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.too_noisy_hint)).let { typedArray ->
                    try {
                        typedArray.getResourceId(0, 0)
                    } finally {
                        typedArray.recycle()
                    }
                })
                else findViewById<TextView>(R.id.hint).text = hintTooNoisy
            }

            DetectionResult.ERROR_TOO_DARK -> {
                if (hintTooDark.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.too_dark_hint)).let { typedArray ->
                    try {
                        typedArray.getResourceId(0, 0)
                    } finally {
                        typedArray.recycle()
                    }
                })
                else findViewById<TextView>(R.id.hint).text = hintTooDark
            }
            DetectionResult.OK_BUT_BAD_ANGLES -> {
                if (hintBadAngles.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.bad_angles_hint)).let { typedArray ->
                    try {
                        typedArray.getResourceId(0, 0)
                    } finally {
                        typedArray.recycle()
                    }
                })
                else findViewById<TextView>(R.id.hint).text = hintBadAngles
            }
            DetectionResult.OK_OFF_CENTER -> {
                if (hintOffCenter.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.off_center_hint)).let { typedArray ->
                    try {
                        typedArray.getResourceId(0, 0)
                    } finally {
                        typedArray.recycle()
                    }
                })
                else findViewById<TextView>(R.id.hint).text = hintOffCenter
            }
            DetectionResult.OK_BUT_TOO_SMALL -> {
                if (hintTooSmall.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.too_small_hint)).let { typedArray ->
                    try {
                        typedArray.getResourceId(0, 0)
                    } finally {
                        typedArray.recycle()
                    }
                })
                else findViewById<TextView>(R.id.hint).text = hintTooSmall
            }
            DetectionResult.OK -> {
                if (hintDontMove.isEmpty()) findViewById<TextView>(R.id.hint).setText(context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint)).let { typedArray ->
                    try {
                        typedArray.getResourceId(0, 0)
                    } finally {
                        typedArray.recycle()
                    }
                })
                else findViewById<TextView>(R.id.hint).text = hintDontMove
            }
            else -> {
                // Unlisted results hide the hint and return early, so no hide is scheduled. The
                // stored result is cleared, so the next listed result shows its hint again.
                findViewById<TextView>(R.id.hint).visibility = View.GONE
                this.previousDetectionResult = null
                return
            }
        }

        // Example: ERROR_TOO_DARK arrives at t=0, shows the too-dark hint and schedules the hide
        // for t=5000. A different result at t=2000 cancels that hide and schedules a new one for
        // t=7000. A frame equal to the t=2000 result at t=3000 returns early and leaves the t=7000
        // hide unchanged.
        findViewById<TextView>(R.id.hint).visibility = View.VISIBLE
        hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)
        this.previousDetectionResult = detectedFrameData
    }

    override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
        // Flash, frame handling and auto-snapping are turned off before the image reaches the
        // listener. Preview and flash are restored through updatePictureProcessing(false), and
        // detection through the step being applied again.
        findViewById<GalleroCameraView>(R.id.galleroCameraView).useFlash(false)
        workflowFrameHandler.setEnabled(false)
        autoSnappingController.setEnabled(false)

        listener.pageSnapped(image, imageOrientation)
    }

    fun setAutosnappingSensitivity(sensitivity: Float) {
        // Passed straight to the auto-snapping controller; this view does not check the range.
        autoSnappingController.setSensitivity(sensitivity)
    }
}
