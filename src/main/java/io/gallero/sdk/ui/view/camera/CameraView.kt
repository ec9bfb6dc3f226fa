/*
 * A FrameLayout that hosts a document camera preview, forwards its toolbar buttons to a listener,
 * and turns contour detection results into on-screen hints. The init block inflates the layout and
 * attaches a contour detector frame handler and an auto-snapping controller to the camera view,
 * with detection left off. When the camera reports it is open, delayed work applies focus, flash
 * and shutter sound and subscribes to the reactive state flows. updateState separately subscribes
 * to the permission, close and page count flows. Every subscription goes into one
 * CompositeDisposable, which is cleared when the camera closes or the view is detached.
 */
package io.gallero.sdk.ui.view.camera

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import io.gallero.sdk.R
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.android.synthetic.main.gallero_sdk_camera_view.view.*
import net.syvodor.snap.camera.AutoSnappingController
import net.syvodor.snap.camera.CameraOpenCallback
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.ContourDetectorFrameHandler
import net.syvodor.snap.camera.PictureCallback
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.lib.detector.DetectionResult

class CameraView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), ICameraView, PictureCallback {

    /**
     * Last result that put up a hint. showUserGuidance skips a result equal to this one, so the
     * hide timer is not restarted on every frame. It is cleared by hideHintRunnable and by results
     * that have no hint.
     */
    private var previousDetectionResult: DetectionResult? = null

    /**
     * Kept here as well as in autoSnappingController, because showUserGuidance reads it to show
     * the don't-move hint in place of the bad aspect ratio hint.
     */
    private var ignoreBadAspectRatio = false

    /**
     * Only read by updateAutoSnappingState, where it keeps that method from making the shutter
     * button visible. Setting it does not change the button's visibility by itself.
     */
    private var shutterButtonHidden = false

    /**
     * Replaced by updateState. The subscriptions made in onCameraOpened read whichever state is
     * current when the delayed block runs.
     */
    internal var state = ICameraView.State.DEFAULT
    internal var listener = ICameraView.Listener.NULL
    /**
     * Set true in onCameraOpened and false in closeCamera. While it is false, updateFlashState and
     * updateMultiPageState drop their values.
     */
    internal val cameraOpened = AtomicBoolean(false)

    /**
     * Posted on hintHandler HINT_DELAY_MS after a hint appears. Clearing previousDetectionResult
     * lets the same result show its hint again afterwards.
     */
    private val hideHintRunnable =
            {
                hint.visibility = View.GONE
                previousDetectionResult = null
            }

    /**
     * Holds every subscription this view makes. clear() disposes them all but leaves the container
     * usable, so a later camera open can add new ones.
     */
    internal val subscribtions = CompositeDisposable()

    // Custom texts; an empty value means the themed default is used
    var pageText = ""
    /**
     * The non-empty hint texts here replace the themed string that showUserGuidance would look up
     * for the matching DetectionResult.
     */
    var hintTooDark = ""
    var hintTooNoisy = ""
    var hintNothingDetected = ""
    var hintBadAspectRatio = ""
    var hintBadAngles = ""
    var hintTooSmall = ""
    var hintDontMove = ""

    /**
     * Receives each processed frame. On success it posts the guidance update through hint.post, so
     * the views are changed on the hint's UI thread. On a license failure it notifies the
     * listener. It returns false in both cases.
     */
    protected val contourDetectorResultHandler = object : ContourDetectorFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>): Boolean {
            if (result is FrameHandlerResult.Success) {
                hint.post { showUserGuidance(result.value.detectionResult) }
            } else if (result is FrameHandlerResult.Failure) {
                listener.onLicenseInvalid()
            }
            return false
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this view. Pending
     * hide callbacks are cancelled through it.
     */
    private val hintHandler = Handler()

    private val contourDetectorFrameHandler: ContourDetectorFrameHandler
    private val autoSnappingController: AutoSnappingController

    init {
        // Must come first, because the synthetic view accessors used below (galleroCameraView,
        // buttons) resolve from this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_camera_view, this, true)

        // The frame handler is attached first because the auto-snapping controller is attached on
        // top of it.
        this.contourDetectorFrameHandler = ContourDetectorFrameHandler.attach(galleroCameraView, GalleroSDK(context).contourDetector())
        this.autoSnappingController = AutoSnappingController.attach(galleroCameraView, contourDetectorFrameHandler)

        // Buttons only forward clicks to the listener. Their checked and enabled states change
        // later, through the state flows.
        cancelBtn.setOnClickListener { listener.onCancelClicked() }
        saveBtn.setOnClickListener { listener.onSavePagesClicked() }

        autoSnapBtn.setOnClickListener { listener.onAutoSnappingClicked() }
        multiPageBtn.setOnClickListener { listener.onMultiPageClicked() }
        flashBtn.setOnClickListener { listener.onFlashClicked() }
        enableCameraBtn.setOnClickListener { listener.onActivateCameraPermission() }

        // Runs after the layout and both detectors exist, since initCameraView configures all of
        // them.
        initCameraView()
    }

    /**
     * Detaching releases the camera and disposes all subscriptions. The permission, close and page
     * count flows stay unsubscribed until updateState is called again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        closeCamera()
    }

    /**
     * cameraOpened is cleared first so flash and multi-page updates are dropped from then on.
     * clear() also disposes the cameraClosed subscription whose event called this method.
     */
    private fun closeCamera() {
        cameraOpened.set(false)
        galleroCameraView.onPause()
        subscribtions.clear()
    }

    override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        galleroCameraView.setPreviewMode(cameraPreviewMode)
    }

    override fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio
        autoSnappingController.setIgnoreBadAspectRatio(ignoreBadAspectRatio)
    }

    /**
     * Only portrait and landscape lock the preview. Any other mode leaves the current orientation
     * setting unchanged.
     */
    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> this.galleroCameraView.lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> this.galleroCameraView.lockToLandscape(true)
            else -> {
            }
        }
    }

    fun setShutterButtonHidden(shutterButtonHidden: Boolean) {
        this.shutterButtonHidden = shutterButtonHidden
    }

    private fun initCameraView() {
        galleroCameraView.setPreviewMode(CameraPreviewMode.FILL_IN)
        galleroCameraView.setCameraOpenCallback(object : CameraOpenCallback {
            override fun onCameraOpened() {
                cameraOpened.set(true)

                // Camera settings and the state subscriptions start CAMERA_OPENED_DELAY_MILLIS
                // (300 ms) after the open callback, not inside it.
                galleroCameraView.postDelayed({
                    galleroCameraView.continuousFocus()
                    galleroCameraView.useFlash(state.flash.value)
                    galleroCameraView.setShutterSound(state.shutterSoundEnabled.value)

                    listener.onCameraOpened()

                    // combineLatest emits only after all three flows have emitted once. After
                    // that, each change in any one of them emits a full CameraMode.
                    subscribtions.add(
                            Flowable.combineLatest(state.autoSnapping, state.pictureProcessing, state.multiPage,
                                    Function3<Boolean, Boolean, Boolean, CameraMode> { autoSnapping, pictureProcessing, multiPage ->
                                        CameraMode(autoSnapping, pictureProcessing, multiPage)
                                    })
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe({ updateCameraMode(it) })
                    )

                    subscribtions.add(
                            state.flash
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        updateFlashState(it)
                                    }
                    )

                    subscribtions.add(
                            state.multiPage
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        updateMultiPageState(it)
                                    }
                    )

                    subscribtions.add(
                            state.showStartupMessage
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe {
                                        startup_massage.visibility = when (it) {
                                            true -> View.VISIBLE
                                            else -> View.GONE
                                        }
                                    }
                    )

                }, CAMERA_OPENED_DELAY_MILLIS)

                // The shutter click handler is installed 1000 ms after the camera opens, so taps
                // before that do nothing. Each tap disables the button; updateCameraMode
                // re-enables it when pictureProcessing is false.
                galleroCameraView.postDelayed({
                    shutterBtn.setOnClickListener {
                        shutterBtn.isEnabled = false
                        galleroCameraView.takePicture(false)
                    }
                }, TAKE_PICTURE_BTN_DELAY_MILLIS)


            }
        })

        // Detection starts off and is turned on only by updateAutoSnappingState. The angle and
        // size thresholds of 75 and 80 can be changed later through setAcceptedAngleScore and
        // setAcceptedSizeScore.
        contourDetectorFrameHandler.setEnabled(false)
        contourDetectorFrameHandler.setAcceptedAngleScore(75.0)
        contourDetectorFrameHandler.setAcceptedSizeScore(80.0)

        // Both handlers receive every frame: the polygon view's handler is added first, then this
        // view's hint handler.
        contourDetectorFrameHandler.addResultHandler(polygonView.contourDetectorResultHandler)
        contourDetectorFrameHandler.addResultHandler(contourDetectorResultHandler)

        autoSnappingController.isEnabled = false

        // Registers onPictureTaken for captured images.
        galleroCameraView.addPictureCallback(this)
    }

    // region ICameraView Implementation

    override fun setListener(listener: ICameraView.Listener) {
        this.listener = listener
    }

    /**
     * Swaps in the new state and subscribes to its permission, close and page count flows.
     */
    override fun updateState(newState: ICameraView.State) {
        state = newState
        subscribeViews()
    }

    // endregion

    private fun subscribeViews() {
        subscribtions.add(
                state.cameraPermissionGranted.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // Resuming the camera view once permission is granted leads to
                            // onCameraOpened.
                            if (it) galleroCameraView.onResume()
                            updateCameraPermissionView(it)
                        }
        )

        subscribtions.add(
                state.cameraClosed.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            closeCamera()
                        }
        )

        subscribtions.add(
                state.snappedPagesCount.subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { updateSaveBtn(it) }
        )
    }

    @SuppressLint("SetTextI18n")
    private fun updateSaveBtn(count: Int) {
        // With no custom text, the plurals resource gets count both as the quantity and as the
        // format argument. Otherwise pageText is a format pattern: "%d scanned" with a count of 2
        // gives "2 scanned".
        if (pageText == "") {
            saveBtn.text = resources.getQuantityString(R.plurals.snapped_pages_count, count, count)
        } else {
            saveBtn.text = pageText.format(count)
        }
        // The save button is hidden while the count is zero or negative.
        saveBtn.visibility = if (count <= 0) View.GONE else View.VISIBLE
    }

    private fun updateCameraPermissionView(granted: Boolean) {
        if (granted) cameraPermissionView.visibility = View.GONE
        else cameraPermissionView.visibility = View.VISIBLE
    }

    /**
     * While a picture is processing, every control, detection and the overlays are turned off.
     * Otherwise auto-snapping state is restored and the preview restarts. multiPage is not read
     * here; a separate subscription handles it.
     */
    internal fun updateCameraMode(mode: CameraMode) {
        progressView.visibility = if (mode.pictureProcessing) View.VISIBLE else View.GONE


        flashBtn.isEnabled = !mode.pictureProcessing
        autoSnapBtn.isEnabled = !mode.pictureProcessing
        multiPageBtn.isEnabled = !mode.pictureProcessing
        shutterBtn.isEnabled = !mode.pictureProcessing
        saveBtn.isEnabled = !mode.pictureProcessing

        if (mode.pictureProcessing) {
            contourDetectorFrameHandler.setEnabled(false)
            autoSnappingController.isEnabled = false
            polygonView.visibility = View.GONE
            shutterBtn.visibility = View.GONE
            hint.visibility = View.GONE
        } else {
            updateAutoSnappingState(mode.autoSnapping)

            cameraTopToolbar.visibility = View.VISIBLE

            // Flash is re-applied from state because onPictureTaken switched it off.
            galleroCameraView.useFlash(state.flash.value)
            galleroCameraView.continuousFocus()
            galleroCameraView.startPreview()
        }
    }

    internal fun updateFlashState(flash: Boolean) {
        if (cameraOpened.get()) {
            flashBtn.isChecked = flash
            galleroCameraView.useFlash(flash)
        }
    }

    internal fun updateMultiPageState(multiPage: Boolean) {
        if (cameraOpened.get()) {
            multiPageBtn.isChecked = multiPage
        }
    }

    /**
     * Syncs the button, polygon overlay, shutter style and hint to the auto-snap flag. Contour
     * detection is switched at once, and the controller is switched a second later.
     */
    private fun updateAutoSnappingState(autoSnap: Boolean) {
        autoSnapBtn.isChecked = autoSnap
        polygonView.visibility = if (autoSnap) View.VISIBLE else View.GONE
        if (!shutterButtonHidden) {
            shutterBtn.visibility = View.VISIBLE
        }
        if (autoSnap) shutterBtn.showAutoButton()
        else shutterBtn.showManualButton()
        if (!autoSnap) hint.visibility = View.GONE
        contourDetectorFrameHandler.setEnabled(autoSnap)
        // Auto snapping is switched after a short delay, only if the button is still checked
        subscribtions.add(
                Flowable.fromCallable { Signal.signal() }.delay(1, TimeUnit.SECONDS)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The controller is only written if the button is still checked when
                            // the one-second delay ends. For example, switching auto on and then
                            // off within a second leaves the controller unchanged.
                            if (autoSnapBtn.isChecked) {
                                autoSnappingController.isEnabled = autoSnap
                            }
                        }
        )
    }

    internal fun showUserGuidance(detectionResult: DetectionResult) {
        // Identical consecutive results return here, so the hide timer from the first keeps
        // running. With a steady OK result, the hint hides after 5 s and reappears on the next
        // frame, because hideHintRunnable cleared the stored result.
        if (this.previousDetectionResult == detectionResult) return

        // Cancels any pending hide before a new hint and a new timer are set.
        hintHandler.removeCallbacksAndMessages(null)

        when (detectionResult) {
            DetectionResult.OK_BUT_TOO_SMALL -> {
                if (hintTooSmall == "") {
                    // Reads the themed string resource for this hint: the single attribute is at
                    // index 0, the default is 0, and the array is recycled even if the read
                    // throws.
                    val array = context.obtainStyledAttributes(intArrayOf(R.attr.too_small_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    hint.setText(resourceId)
                } else hint.text = hintTooSmall
            }
            DetectionResult.OK -> {
                if (hintDontMove == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    hint.setText(resourceId)
                } else hint.text = hintDontMove
            }
            DetectionResult.ERROR_NOTHING_DETECTED -> {
                if (hintNothingDetected == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(R.attr.nothing_detected_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    hint.setText(resourceId)
                } else hint.text = hintNothingDetected
            }
            DetectionResult.ERROR_TOO_NOISY -> {
                if (hintTooNoisy == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(R.attr.too_noisy_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    hint.setText(resourceId)
                } else hint.text = hintTooNoisy
            }
            DetectionResult.ERROR_TOO_DARK -> {
                if (hintTooDark == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(R.attr.too_dark_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    hint.setText(resourceId)
                } else hint.text = hintTooDark
            }
            DetectionResult.OK_BUT_BAD_ANGLES -> {
                if (hintBadAngles == "") {
                    val array = context.obtainStyledAttributes(intArrayOf(R.attr.bad_angles_hint))
                    val resourceId = try {
                        array.getResourceId(0, 0)
                    } finally {
                        array.recycle()
                    }
                    hint.setText(resourceId)
                } else hint.text = hintBadAngles
            }
            // When bad aspect ratios are ignored, this result shows the same don't-move hint as
            // OK.
            DetectionResult.OK_BUT_BAD_ASPECT_RATIO -> {
                if (ignoreBadAspectRatio) {
                    if (hintDontMove == "") {
                        val array = context.obtainStyledAttributes(intArrayOf(R.attr.dont_move_hint))
                        val resourceId = try {
                            array.getResourceId(0, 0)
                        } finally {
                            array.recycle()
                        }
                        hint.setText(resourceId)
                    } else hint.text = hintDontMove
                } else {
                    if (hintBadAspectRatio == "") {
                        val array = context.obtainStyledAttributes(intArrayOf(R.attr.bad_aspect_ratio_hint))
                        val resourceId = try {
                            array.getResourceId(0, 0)
                        } finally {
                            array.recycle()
                        }
                        hint.setText(resourceId)
                    } else hint.text = hintBadAspectRatio
                }
            }
            else -> {
                // Results with no hint hide it at once and return early, with no hide timer. The
                // stored result is cleared, so the next hinted result shows its hint again.
                hint.visibility = View.GONE
                this.previousDetectionResult = null
                return
            }
        }
        hint.visibility = View.VISIBLE
        // The hint hides HINT_DELAY_MS (5000 ms) later, unless a different result cancels this
        // timer first.
        hintHandler.postDelayed(hideHintRunnable, HINT_DELAY_MS)

        this.previousDetectionResult = detectionResult
    }

    /**
     * Flash is switched off before the image bytes and orientation are handed to the listener.
     */
    override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
        galleroCameraView.useFlash(false)
        listener.pageSnapped(image, imageOrientation)
    }

    /**
     * Snapshot of the three state flags emitted by the combineLatest subscription.
     */
    internal data class CameraMode(val autoSnapping: Boolean, val pictureProcessing: Boolean, val multiPage: Boolean)

    companion object {
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
        private const val HINT_DELAY_MS = 5000L
    }

    /**
     * Passed straight to the auto-snapping controller.
     */
    fun setAutosnappingSensitivity(sensitivity: Float) {
        autoSnappingController.setSensitivity(sensitivity)
    }

    /**
     * Replaces the angle threshold of 75 set in initCameraView.
     */
    fun setAcceptedAngleScore(angleScore: Double) {
        contourDetectorFrameHandler.setAcceptedAngleScore(angleScore)
    }

    /**
     * Replaces the size threshold of 80 set in initCameraView.
     */
    fun setAcceptedSizeScore(sizeScore: Double) {
        contourDetectorFrameHandler.setAcceptedSizeScore(sizeScore)
    }
}
