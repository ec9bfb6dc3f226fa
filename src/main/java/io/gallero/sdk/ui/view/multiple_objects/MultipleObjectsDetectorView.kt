/*
 * Hosts a camera screen that finds several objects in the live preview and lets the user snap
 * them. The init block inflates the layout, sends button clicks to the listener, and attaches a
 * frame handler that runs camera frames through the detector and passes its results to the polygon
 * overlay. When the camera opens, a 300 ms delayed block applies flash and shutter sound from the
 * current state, subscribes to state streams and notifies the listener, and the shutter starts
 * working after 1000 ms. Captured images go to the listener, and closing the camera on detach or
 * on a cameraClosed emission pauses the camera and clears every subscription.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.util.concurrent.atomic.AtomicBoolean
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.PictureCallback
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.ui.MultiplePolygonsView

class MultipleObjectsDetectorView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), IMultipleObjectsDetectorView, PictureCallback {

    /**
     * Holds one combined emission of the pictureProcessing and batch streams, and creator is the
     * combiner passed to combineLatest.
     */
    internal data class CameraPictureProcessingState(val pictureProcessing: Boolean, val isBatch: Boolean) {
        companion object {
            val creator = BiFunction<Boolean, Boolean, CameraPictureProcessingState> { pictureProcessing, isBatch ->
                CameraPictureProcessingState(pictureProcessing, isBatch)
            }
        }
    }

    companion object {
        private const val CAMERA_OPENED_DELAY_MILLIS = 300L
        private const val TAKE_PICTURE_BTN_DELAY_MILLIS = 1000L
    }

    /**
     * Starts as the NULL listener, so clicks and callbacks before setListener go there.
     */
    private var listener = IMultipleObjectsDetectorView.NULL
    private var state = IMultipleObjectsDetectorView.State.DEFAULT
    private var saveButtonCaptionFormat: String? = null
    private val defaultSaveButtonCaptionFormat: String
    /**
     * Set true on camera open and false in closeCamera, and updateFlashState and updateBatchState
     * ignore emissions while it is false.
     */
    private val cameraOpened = AtomicBoolean(false)
    private val multipleObjectsDetector: MultipleObjectsDetector
    private val multipleObjectsFrameHandler: MultipleObjectsFrameHandler
    /**
     * Shared by updateState and onCameraOpened; clear() disposes the current subscriptions but
     * leaves the container usable for later adds.
     */
    private val subscriptions = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.gallero_sdk_multiple_objects_detector_view, this, true)
        // Used as the Save caption whenever no custom format is set or the custom one is empty.
        this.defaultSaveButtonCaptionFormat = resources.getString(R.string.multiple_object_detector_snapped_pages_count_format)

        findViewById<TextView>(R.id.cancelButton).setOnClickListener { listener.onCancelClicked() }
        findViewById<TextView>(R.id.saveButton).setOnClickListener { listener.onSaveClicked() }
        findViewById<CheckableFrameLayout>(R.id.batchButton).setOnClickListener { listener.onBatchModeClicked() }
        findViewById<CheckableFrameLayout>(R.id.flashButton).setOnClickListener { listener.onFlashClicked() }
        findViewById<Button>(R.id.enableCameraBtn).setOnClickListener { listener.onActivateCameraPermission() }

        multipleObjectsDetector = GalleroSDK(context).multipleObjectsDetector()

        // Camera frames reach the detector through this handler, and its results feed the polygon
        // view's handler so the found outlines are drawn over the preview.
        multipleObjectsFrameHandler = MultipleObjectsFrameHandler.attach(findViewById<GalleroCameraView>(R.id.cameraView), multipleObjectsDetector)
        val multipleObjectsDetectorHandler = findViewById<MultiplePolygonsView>(R.id.polygonView).multipleObjectDetectorHandler
        multipleObjectsFrameHandler.addResultHandler(multipleObjectsDetectorHandler)

        // Registers this view so that captured pictures arrive in onPictureTaken.
        findViewById<GalleroCameraView>(R.id.cameraView).addPictureCallback(this)
        findViewById<GalleroCameraView>(R.id.cameraView).setPreviewMode(CameraPreviewMode.FILL_IN)

        findViewById<GalleroCameraView>(R.id.cameraView).setCameraOpenCallback {
            onCameraOpened()
        }
    }

    private fun onCameraOpened() {
        cameraOpened.set(true)

        // Runs 300 ms after opening and reads state.flash.value and
        // state.shutterSoundEnabled.value as Boolean, so both streams must already hold a value by
        // then.
        findViewById<GalleroCameraView>(R.id.cameraView).postDelayed({
            findViewById<GalleroCameraView>(R.id.cameraView).continuousFocus()
            findViewById<GalleroCameraView>(R.id.cameraView).useFlash(state.flash.value as Boolean)
            findViewById<GalleroCameraView>(R.id.cameraView).setShutterSound(state.shutterSoundEnabled.value as Boolean)

            // combineLatest emits only after both pictureProcessing and batch have emitted once,
            // then again on every change of either.
            subscriptions.add(
                    Flowable.combineLatest<Boolean, Boolean, CameraPictureProcessingState>(
                            state.pictureProcessing,
                            state.batch,
                            CameraPictureProcessingState.creator
                    )
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::pictureProcessingUpdate)
            )

            subscriptions.add(
                    state.flash
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::updateFlashState)
            )

            subscriptions.add(
                    state.batch
                            .subscribeOn(AndroidSchedulers.mainThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::updateBatchState)
            )
            // The listener hears about the open camera only after the subscriptions above are in
            // place.
            listener.onCameraOpened()
        }, CAMERA_OPENED_DELAY_MILLIS)

        // Until this 1000 ms delay passes, the shutter button has no click handler set here.
        findViewById<GalleroCameraView>(R.id.cameraView).postDelayed({
            findViewById<ShutterButton>(R.id.shutterButton).setOnClickListener {
                // Disabling the button blocks a second shot until pictureProcessingUpdate receives
                // pictureProcessing = false and enables it again.
                findViewById<ShutterButton>(R.id.shutterButton).isEnabled = false
                findViewById<GalleroCameraView>(R.id.cameraView).takePicture(false)
            }
        }, TAKE_PICTURE_BTN_DELAY_MILLIS)
    }

    /**
     * Toggles the screen between processing and live modes from one flag. With pictureProcessing =
     * true, the progress bar shows, the flash, batch, shutter and Save buttons are disabled, the
     * overlay and shutter hide, and the frame handler stops. With false, all of that reverses and
     * the preview restarts.
     */
    internal fun pictureProcessingUpdate(state: CameraPictureProcessingState) {
        val pictureProcessing = state.pictureProcessing

        val takeAndUpdatesEnabled = !pictureProcessing

        findViewById<ProgressBar>(R.id.progressView).visibility = if (pictureProcessing) VISIBLE else GONE

        findViewById<CheckableFrameLayout>(R.id.flashButton).isEnabled = takeAndUpdatesEnabled
        findViewById<CheckableFrameLayout>(R.id.batchButton).isEnabled = takeAndUpdatesEnabled
        findViewById<ShutterButton>(R.id.shutterButton).isEnabled = takeAndUpdatesEnabled
        findViewById<TextView>(R.id.saveButton).isEnabled = takeAndUpdatesEnabled

        findViewById<MultiplePolygonsView>(R.id.polygonView).visibility = if (pictureProcessing) GONE else VISIBLE
        findViewById<ShutterButton>(R.id.shutterButton).visibility = if (pictureProcessing) GONE else VISIBLE

        multipleObjectsFrameHandler.isEnabled = takeAndUpdatesEnabled

        if (takeAndUpdatesEnabled) {
            // Flash and continuous focus are applied again before startPreview when processing
            // ends.
            findViewById<GalleroCameraView>(R.id.cameraView).useFlash(this.state.flash.value as Boolean)
            findViewById<GalleroCameraView>(R.id.cameraView).continuousFocus()
            findViewById<GalleroCameraView>(R.id.cameraView).startPreview()
        }
    }

    internal fun updateFlashState(flash: Boolean) {
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.flashButton).isChecked = flash
            findViewById<GalleroCameraView>(R.id.cameraView).useFlash(flash)
        }
    }

    internal fun updateBatchState(batchEnabled: Boolean) {
        if (cameraOpened.get()) {
            findViewById<CheckableFrameLayout>(R.id.batchButton).isChecked = batchEnabled
        }
    }

    override fun setListener(listener: IMultipleObjectsDetectorView.Listener) {
        this.listener = listener
    }

    /**
     * Replaces the state used by later reads such as onCameraOpened and updateSaveBtn, and adds
     * three subscriptions to the shared container.
     */
    override fun updateState(newState: IMultipleObjectsDetectorView.State) {
        state = newState

        subscriptions.add(
                newState.cameraPermissionGranted
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { granted ->
                            if (granted) findViewById<GalleroCameraView>(R.id.cameraView).onResume()
                            findViewById<LinearLayout>(R.id.cameraPermissionView).visibility = if (granted) GONE else VISIBLE
                        }
        )

        subscriptions.add(
                state.cameraClosed
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { closeCamera() }
        )

        subscriptions.add(
                state.snappedObjectsCount
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe { snappedObjectsCount ->
                            updateSaveBtn(snappedObjectsCount)
                        }
        )
    }

    /**
     * Shows Save only in batch mode with at least one snapped object. For example, with batch
     * true, a count of 3 and a custom format "%d", the caption becomes "3". With batch false or a
     * count of 0, the button is hidden and its text is left as it was.
     */
    private fun updateSaveBtn(snappedObjectsCount: Int) {
        // Reads the batch stream's current value as Boolean, so the stream must already have
        // emitted.
        val batchMode = state.batch.value as Boolean
        val isVisible = batchMode && snappedObjectsCount > 0

        val saveButton = findViewById<TextView>(R.id.saveButton)

        if (isVisible) {
            val fmt = saveButtonCaptionFormat ?: ""
            // A null or empty custom format both fall back to the resource format.
            val fmtToUse = if (fmt.isEmpty()) defaultSaveButtonCaptionFormat else fmt
            saveButton.text = String.format(fmtToUse, snappedObjectsCount)
        }

        saveButton.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode) {
        findViewById<GalleroCameraView>(R.id.cameraView).setPreviewMode(cameraPreviewMode)
    }

    override fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode) {
        // Modes other than PORTRAIT and LANDSCAPE leave the camera's orientation lock as it is.
        when (cameraOrientationMode) {
            CameraOrientationMode.PORTRAIT -> findViewById<GalleroCameraView>(R.id.cameraView).lockToPortrait(true)
            CameraOrientationMode.LANDSCAPE -> findViewById<GalleroCameraView>(R.id.cameraView).lockToLandscape(true)
            else -> {}
        }
    }

    override fun onPictureTaken(image: ByteArray, imageOrientation: Int) {
        // Flash is switched off after each capture; pictureProcessingUpdate turns it back on from
        // state once processing ends.
        findViewById<GalleroCameraView>(R.id.cameraView).useFlash(false)
        listener.imageSnapped(image, imageOrientation)
    }

    override fun setSaveButtonFormat(format: String) {
        this.saveButtonCaptionFormat = format
    }

    override fun setMultipleObjectsDetectorParams(params: MultipleObjectsDetector.Params) {
        multipleObjectsDetector.setParams(params)
    }

    override fun onDetachedFromWindow() {
        // The camera is paused and subscriptions cleared before the view leaves the window.
        closeCamera()
        super.onDetachedFromWindow()
    }

    private fun closeCamera() {
        // The flag is cleared first, so flash or batch emissions arriving during shutdown no
        // longer touch the buttons or the camera.
        cameraOpened.set(false)
        findViewById<GalleroCameraView>(R.id.cameraView).onPause()
        subscriptions.clear()
    }
}
