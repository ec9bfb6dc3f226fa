/*
 * Runs a camera snapping screen. It checks camera permission when the camera opens and shows a
 * startup hint for a few seconds. It saves each snapped picture in the background and collects the
 * resulting pages in the view state. It then either keeps snapping or navigates away with the
 * collected pages. Configuration setters only store values, which resume copies into a freshly
 * created state. All stream subscriptions live in one CompositeDisposable that pause and every
 * exit path clear.
 */
package io.gallero.sdk.ui.view.camera

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

class CameraPresenter @Inject constructor(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    private val navigator: Navigator,
    @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler
) : CrossViewStatePresenter<ICameraView.State, ICameraView>(), ICameraView.Listener {

    /**
     * Navigation payload sent when snapping ends, carrying the pages saved so far; it defaults to
     * an empty list.
     */
    data class CloseSnapping(val snappedPages: List<Page> = listOf())

    /**
     * Null means not configured; these values reach the view state only on the resume that creates
     * the state, so setters must run before that first resume.
     */
    private var autoSnappingConfiguration: Boolean? = null
    private var flashConfiguration: Boolean? = null
    private var multiPageConfiguration: Boolean? = null
    private var shutterSoundEnabledConfiguration: Boolean? = null
    private var maxNumberOfPagesConfiguration: Int? = null
    /**
     * Passed unchanged to the save use case with every snapped picture.
     */
    private var imageScale: Float = 1f
    /**
     * Kept so that a new snap can dispose the save still running for the previous one.
     */
    private var saveTakenPictureSubscription: Disposable? = null

    private val logger: Logger = LoggerProvider.getLogger()
    /**
     * Collects the subscriptions made in resume; pause, cancel, license failure and save-pages all
     * clear it.
     */
    internal val subscriptions = CompositeDisposable()
    /**
     * Starts from the storage processor's default configuration until setDocumentImageSizeLimit
     * replaces it.
     */
    private var documentImageSizeLimit: PageStorageProcessor.Configuration.Size = PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit

    override fun resume(view: ICameraView) {
        super.resume(view)

        view.setListener(this)

        // State survives later resumes, so only the first resume builds the default state and
        // overlays the configured values.
        if (state == null) {
            updateState(ICameraView.State.DEFAULT)

            flashConfiguration?.let {
                state.flash.onNext(it)
            }
            multiPageConfiguration?.let {
                state.multiPage.onNext(it)
            }
            autoSnappingConfiguration?.let {
                state.autoSnapping.onNext(it)
            }
            shutterSoundEnabledConfiguration?.let {
                state.shutterSoundEnabled.onNext(it)
            }
        }

        // Each camera-open signal runs a permission check. A denied result also navigates to the
        // permission request, and either result is published to cameraPermissionGranted.
        subscriptions.add(
            state.cameraOpened.flatMap {
                checkCameraPermissionUseCase?.checkCameraPermission()
            }.subscribe {
                if (!it!!) {
                    navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
                }
                state.cameraPermissionGranted.onNext(it)
            }
        )

        // Each granted result shows the startup message, and a nested subscription hides it
        // STARTUP_MASSAGE_INTERVAL seconds after it becomes visible.
        subscriptions.add(
            state.cameraPermissionGranted.filter {
                return@filter it
            }.subscribe {
                state.showStartupMessage.onNext(true)
                // Hide a shown startup message after the interval has passed
                subscriptions.add(state.showStartupMessage.filter{
                    return@filter  it
                }
                        .delay(STARTUP_MASSAGE_INTERVAL, TimeUnit.SECONDS)
                        .subscribe {
                            state.showStartupMessage.onNext(false)
                        }
                )
            }
        )

        // Emitted after both subscriptions above are in place, so that they receive this signal
        // and the permission check runs.
        state.cameraOpened.onNext(Signal.signal())

    }

    override fun pause() {
        super.pause()
        // cameraClosed is published before the subscriptions are cleared.
        state.cameraClosed.onNext(Signal.signal())
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    /**
     * Clears the processing flag whenever the camera reports it is open again.
     */
    override fun onCameraOpened() {
        state.pictureProcessing.onNext(false)
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    /**
     * Each toggle flips the current value in the state; the DEFAULT state set in resume supplies
     * the first value.
     */
    override fun onAutoSnappingClicked() {
        state.autoSnapping.onNext(!state.autoSnapping.value)
    }

    override fun onMultiPageClicked() {
        state.multiPage.onNext(!state.multiPage.value)
    }

    override fun onFlashClicked() {
        state.flash.onNext(!state.flash.value)
    }

    override fun onSavePagesClicked() {
        subscriptions.clear()
        // Ends snapping with whatever pages have been collected, even if there are none.
        navigator.navigate(CloseSnapping(state.snappedPages))
    }

    override fun pageSnapped(image: ByteArray, imageOrientation: Int) {
        // Processing is set here and cleared when multi-page snapping continues, when the save
        // fails or when the camera reopens.
        state.pictureProcessing.onNext(true)
        storePageInDraftRepository(image, imageOrientation)
    }

    override fun cameraPermissionGranted() {
        state.cameraPermissionGranted.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state.cameraPermissionGranted.onNext(false)
    }

    private fun storePageInDraftRepository(image: ByteArray, imageOrientation: Int) {
        // Disposing the earlier save means only the latest snap's page reaches the state. The save
        // runs on the background scheduler and its result is handled on the UI scheduler.
        saveTakenPictureSubscription?.dispose()
        saveTakenPictureSubscription = saveTakenPictureUseCase.saveTakenPicture(image, imageOrientation, imageScale, documentImageSizeLimit = documentImageSizeLimit)
                .subscribeOn(backgroundTaskScheduler)
                .observeOn(uiScheduler)
                .subscribe({
                    state.snappedPages.add(it)
                    val multiPage = state.multiPage.value
                    if (multiPage) {
                        // With a limit of 3, the third saved page makes the size 3, which is not
                        // below 3, so the screen closes. With no limit set, multi-page snapping
                        // never closes here.
                        val maxSnappedPages = maxNumberOfPagesConfiguration

                        // Keep snapping until the configured page limit is reached
                        if (maxSnappedPages == null || state.snappedPages.size < maxSnappedPages) {
                            state.pictureProcessing.onNext(false)
                            state.snappedPagesCount.onNext(state.snappedPages.size)
                        } else {
                            navigator.navigate(CloseSnapping(state.snappedPages))
                        }
                    } else {
                        // Single-page mode closes right after the first page is saved.
                        navigator.navigate(CloseSnapping(state.snappedPages))
                    }

                }, {
                    // On failure no page is added; clearing the flag lets snapping continue, and
                    // the error is only logged.
                    state.pictureProcessing.onNext(false)
                    logger.logException(it)
                })
    }

    fun setAutoSnappingEnabled(isEnabled: Boolean) {
        this.autoSnappingConfiguration = isEnabled
    }

    fun setFlashEnabled(isEnabled: Boolean) {
        this.flashConfiguration = isEnabled
    }

    fun setShutterSoundEnabled(isEnabled: Boolean) {
        this.shutterSoundEnabledConfiguration = isEnabled
    }

    fun setMultiPageEnabled(isEnabled: Boolean) {
        this.multiPageConfiguration = isEnabled
    }

    /**
     * Read only in multi-page mode, when a save succeeds.
     */
    fun setMaxNumberOfPages(value: Int) {
        this.maxNumberOfPagesConfiguration = value
    }

    fun setImageScale(scale: Float) {
        this.imageScale = scale
    }

    fun setDocumentImageSizeLimit(size: PageStorageProcessor.Configuration.Size) {
        this.documentImageSizeLimit = size
    }

     companion object {
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CLOSE_SNAPPING = "NAVIGATE_CLOSE_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
        /**
         * Delay in seconds before the startup message is hidden.
         */
        const val STARTUP_MASSAGE_INTERVAL = 5L
    }
}
