/*
 * Drives the multiple-objects camera screen. It holds the screen state streams, checks camera
 * permission on every resume, runs detection on each snapped image and decides whether to keep
 * shooting or finish. The flash, batch and shutter setters only take effect if called before the
 * first resume, because their values are pushed into the state only when it is first created. The
 * maximum count is read again on every snap. Exits and results leave through the navigator, as
 * string keys or a `SaveAndFinishSnapping` payload.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase
import javax.inject.Inject
import net.syvodor.snap.util.log.LoggerProvider

/**
 * Detection is subscribed on `backgroundTaskScheduler`, and its results are delivered on
 * `uiScheduler` so that state updates happen there.
 */
class MultipleObjectsDetectorPresenter @Inject constructor(
        var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
        private val detectSaveMultipleObjectsUseCase: DetectSaveMultipleObjectsUseCase,
        private val navigator: Navigator,
        @param:BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
        @param:UiScheduler private val uiScheduler: Scheduler)
    : CrossViewStatePresenter<IMultipleObjectsDetectorView.State, MultipleObjectsDetectorView>(), IMultipleObjectsDetectorView.Listener {

    companion object {
        const val MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION = "MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS = "MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING = "MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING"
        const val MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID = "MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID"

        /**
         * Payload sent to the navigator to finish with the collected pages; it defaults to an
         * empty list.
         */
        data class SaveAndFinishSnapping(val snappedObjects: List<Page> = listOf())
    }

    /**
     * Holds the subscriptions made in `resume` and is cleared on pause and before each exit. The
     * detection subscription is kept apart from it, so clearing does not cancel a detection that
     * is running.
     */
    private val subscriptions = CompositeDisposable()
    private val logger = LoggerProvider.getLogger()

    private var saveDetectedObjectsSubscription: Disposable? = null

    /**
     * Null means no configuration was given, so the default state value stays.
     */
    private var flashConfiguration: Boolean? = null
    private var batchConfiguration: Boolean? = null
    private var shutterSoundEnabledConfiguration: Boolean? = null
    private var maxNumberOfScannedObjectsConfiguration: Int? = null

    override fun resume(view: MultipleObjectsDetectorView) {
        super.resume(view)
        view.setListener(this)

        // The state outlives pause and resume, so the configuration is applied once. A user's
        // later toggle of flash or batch is not overwritten on the next resume.
        if (this.state == null) {
            // fresh restart, setting the state
            updateState(IMultipleObjectsDetectorView.State.DEFAULT)

            if (flashConfiguration != null) {
                // initialize flash button if configuration provided
                state.flash.onNext(flashConfiguration!!)
            }
            if (batchConfiguration != null) {
                // initialize batch button if configuration provided
                state.batch.onNext(batchConfiguration!!)
            }
            if (shutterSoundEnabledConfiguration != null) {
                // turn on\off shutter sound if configuration provided
                state.shutterSoundEnabled.onNext(shutterSoundEnabledConfiguration!!)
            }
        }

        // Every `cameraOpened` signal runs a permission check. A denial triggers a permission
        // request, and the result is published either way.
        subscriptions.add(state.cameraOpened.flatMap {
            // check camera permission
            checkCameraPermissionUseCase?.checkCameraPermission()
        }.subscribe { granted ->
            if (!granted) {
                navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION)
            }
            state.cameraPermissionGranted.onNext(granted)
        })

        // trigger cameraOpened state to launch the permission check
        state.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        state.cameraClosed.onNext(Signal.signal())

        subscriptions.clear()
        super.pause()
    }

    override fun onCameraOpened() {
        // Updating busy indication state to initial (not "busy"):
        state.pictureProcessing.onNext(false)
    }

    override fun onCancelClicked() {
        subscriptions.clear()
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    override fun onBatchModeClicked() {
        val batch = state.batch.value!!
        state.batch.onNext(!batch)
    }

    override fun onFlashClicked() {
        val flash = state.flash.value!!
        state.flash.onNext(!flash)
    }

    override fun onSaveClicked() {
        subscriptions.clear()
        // Finishes with everything collected so far, even when nothing was snapped.
        navigator.navigate(SaveAndFinishSnapping(state.snappedObjects))
    }

    override fun imageSnapped(image: ByteArray, imageOrientation: Int) {
        // Updating busy indication state:
        state.pictureProcessing.onNext(true)

        // Disposes any earlier detection so that only the latest snap's result is applied.
        saveDetectedObjectsSubscription?.dispose()
        saveDetectedObjectsSubscription = detectSaveMultipleObjectsUseCase.detectAndSave(image, imageOrientation)
                .subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .subscribe({ pages ->
                    state.snappedObjects.addAll(pages)

                    // Example: with max 3, a snap adding 2 pages gives size 2, 2 < 3, so scanning
                    // continues. A second snap adding 2 more gives 4, which is not < 3, so it
                    // finishes. With no max set, it can always continue.
                    val canFillMoreObjects = maxNumberOfScannedObjectsConfiguration?.let { maxNum ->
                        state.snappedObjects.size < maxNum
                    } ?: true

                    // When finishing, the busy flag is left true, so no further snap can start
                    // during navigation.
                    if (state.batch.value && canFillMoreObjects) {
                        state.pictureProcessing.onNext(false)
                        // Batch-mode ON: continue scanning:
                        state.snappedObjectsCount.onNext(state.snappedObjects.size)
                    } else {
                        // Single-mode or limit reached: finish "scanning":
                        navigator.navigate(SaveAndFinishSnapping(state.snappedObjects))
                    }
                }) { error ->
                    state.pictureProcessing.onNext(false)
                    // The busy flag was reset above so the user can retry; objects already
                    // collected stay in the list.
                    logger.logException(error)
                }
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    /**
     * View-reported permission results feed the same stream as the check in `resume`.
     */
    override fun cameraPermissionGranted() {
        state.cameraPermissionGranted.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state.cameraPermissionGranted.onNext(false)
    }

    // CONFIGURATIONS

    fun setFlashEnabled(enabled: Boolean) {
        this.flashConfiguration = enabled
    }

    fun setBatchEnabled(enabled: Boolean) {
        this.batchConfiguration = enabled
    }

    fun setShutterSoundEnabled(enabled: Boolean) {
        this.shutterSoundEnabledConfiguration = enabled
    }

    fun setMaxScannedObjects(maxScannedObjects: Int) {
        // Unlike the other settings, this one is read on every snap, so it takes effect even after
        // the state exists.
        this.maxNumberOfScannedObjectsConfiguration = maxScannedObjects
    }

}
