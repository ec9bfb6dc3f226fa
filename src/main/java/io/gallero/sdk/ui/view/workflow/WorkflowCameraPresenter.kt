/*
 * Runs a camera workflow that walks the steps of a Workflow in order, caches a result per step
 * and, after the last step, navigates with a FinishWorkflow holding every collected result. resume
 * creates or reuses the view State, wires the permission check, the live-frame pipeline and the
 * beep stream, then fires cameraOpened to start the check; pause emits cameraClosed and drops
 * those subscriptions. Live frames go onNewDetectionResult → validateStepResult → frameDataFlow →
 * saveDetectionResult, while snapped pictures go through storePageInDraftRepository, which
 * detects, merges and saves the page. Failures in either path call restartCurrentStep, which
 * deletes the step's pages and re-emits the same step.
 */
package io.gallero.sdk.ui.view.workflow

import android.graphics.Rect
import android.graphics.RectF
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.entity.workflow.BasicWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanPayFormWorkflowStep
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.RemovePageUseCase
import io.gallero.sdk.ui.view.interactor.SaveCameraFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveTakenPictureUseCase
import io.gallero.sdk.ui.view.interactor.WorkflowDetectionUseCase
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler.DetectedFrameData
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.util.log.LoggerProvider
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Registers itself as the view's listener on every resume, so all view callbacks below arrive
 * here; the permission use case is a nullable var because pause releases it.
 */
class WorkflowCameraPresenter @Inject constructor(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val saveTakenPictureUseCase: SaveTakenPictureUseCase,
    private val saveCameraFrameUseCase: SaveCameraFrameUseCase,
    private val workflowDetectionUseCase: WorkflowDetectionUseCase,
    private val removePageUseCase: RemovePageUseCase,
    private val navigator: Navigator,
    @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler,
    @UiScheduler private val uiScheduler: Scheduler) : CrossViewStatePresenter<IWorkflowCameraView.State, IWorkflowCameraView>(), IWorkflowCameraView.Listener {

    /**
     * Holds the subscriptions built in resume; pause, cancel and an invalid license clear it, and
     * the next resume adds them again.
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Kept outside subscriptions so a new snap can dispose only the previous save; clearing
     * subscriptions does not touch it.
     */
    private var saveTakenPictureSubscription: Disposable? = null

    /**
     * The steps must be non-empty before permission is granted, because the permission handler
     * calls first(), which throws on an empty list.
     */
    internal var workflow: Workflow = Workflow()

    /**
     * Survives pause/resume, so a resumed screen continues at the same step with the results
     * gathered so far.
     */
    internal val stepsCache = WorkflowStepsCache()

    /**
     * Null means keep the State defaults; these values are pushed only when resume creates a new
     * State.
     */
    private var flashConfiguration: Boolean? = null
    private var shutterSoundEnabledConfiguration: Boolean? = null

    /**
     * Fed by validateStepResult; values emitted while nothing is subscribed, such as after pause,
     * are lost.
     */
    private val frameDataFlow: PublishProcessor<DetectedFrameData> = PublishProcessor.create()
    /**
     * Each signal becomes one NAVIGATE_PLAY_BEEP on the UI scheduler.
     */
    private val beepFlow: PublishProcessor<Signal> = PublishProcessor.create()

    /**
     * Passed unchanged to both the frame save and the snapped-picture save.
     */
    private var imageScale: Float = 1f
    /**
     * Read only by onCancelClicked.
     */
    private var cleanupOnCancel: Boolean = true

    /**
     * Starts from the storage processor's default configuration until setDocumentImageSizeLimit
     * overrides it.
     */
    private var documentImageSizeLimit: PageStorageProcessor.Configuration.Size =
        PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit

    private val logger = LoggerProvider.getLogger()

    override fun resume(view: IWorkflowCameraView) {
        super.resume(view)

        view.setListener(this)

        // State is null only the first time, so later resumes keep user changes such as the flash
        // toggle.
        if (state == null) {
            updateState(IWorkflowCameraView.State.DEFAULT)

            // initialize states if needed by configuration
            flashConfiguration?.let { state!!.flash.onNext(it) }
            shutterSoundEnabledConfiguration?.let { state!!.shutterSoundEnabled.onNext(it) }
        }

        // Each cameraOpened runs the permission check; when it is denied the navigator requests
        // permission, and either way the outcome is published into cameraPermissionGranted, which
        // drives the step start below.
        subscriptions.add(state!!.cameraOpened
            .flatMap { checkCameraPermissionUseCase?.checkCameraPermission() }
            .subscribe { cameraPermissionGranted: Boolean ->
                if (cameraPermissionGranted) {
                    /* nothing to do */
                } else {
                    navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
                }
                state!!.cameraPermissionGranted.onNext(cameraPermissionGranted)
            }
        )

        subscriptions.add(state!!.cameraPermissionGranted.filter { it }.subscribe {
            // Keeps an already-chosen step, so a re-grant after resume does not restart the
            // workflow from the first step.
            stepsCache.currentStep = stepsCache.currentStep ?: workflow.steps.first()
            state!!.currentStep.onNext(stepsCache.currentStep)
        })


        // Frames that arrive while the concatMap cannot accept more are dropped rather than
        // queued. A frame page is saved here only for a step that wants a video-frame page, has
        // none yet and does not want a captured page. For example, with wantsVideoFramePage=true
        // and wantsCapturedPage=false the frame is stored first and its Page is attached; with
        // both flags true the result is stored without a page, and the page comes later from
        // pageSnapped.
        subscriptions.add(frameDataFlow.onBackpressureDrop().concatMap { detectedFrameData ->
            //video frame saving post step
            val detectedFrameStep = detectedFrameData.workflowStepResult!!.step
            if (detectedFrameStep.wantsVideoFramePage) {
                val stepResult = stepsCache.stepResults[detectedFrameStep]
                // This empty branch falls through to the page-less save below.
                if (stepResult?.videoFramePage != null) {
                    // must not be here, frame is already saved
                } else if (!detectedFrameStep.wantsCapturedPage) {
                    return@concatMap saveCameraFrame(detectedFrameData).flatMap { page ->
                        saveDetectionResult(detectedFrameStep, detectedFrameData, page)
                    }
                }
            }
            saveDetectionResult(detectedFrameStep, detectedFrameData, null)
        }
            .subscribeOn(backgroundTaskScheduler)
            .observeOn(uiScheduler)
            .subscribe({ /* no ops */ }, { error -> restartCurrentStep(); logger.logException(error) }))

        // The beep is triggered from the UI scheduler even though saveDetectionResult may emit on
        // another thread.
        subscriptions.add(
            beepFlow.onBackpressureDrop().subscribeOn(backgroundTaskScheduler).observeOn(uiScheduler).subscribe {
                navigator.navigate(NAVIGATE_PLAY_BEEP)
            })

        // trigger the camera permission check
        state!!.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        super.pause()

        // Emitted before the subscriptions are cleared.
        state!!.cameraClosed.onNext(Signal.signal())

        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun onCameraOpened() {
        // Unlocks the snap button that storePageInDraftRepository locks.
        state!!.pictureProcessing.onNext(false)
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        // Deletes every cached page before leaving, unless setCleanupOnCancel(false) was called.
        if (cleanupOnCancel) {
            removeCachedPages()
        }
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    /**
     * Gathers both the captured page and the video-frame page of every cached step and removes
     * them in one call, without waiting for the result and without handling errors.
     */
    private fun removeCachedPages() {
        val pages: MutableList<Page> = ArrayList()
        stepsCache.stepResults.forEach { entry ->
            val capturedPage = entry.value.capturedPage
            if (capturedPage != null) {
                pages.add(capturedPage)
            }
            val videoFramePage = entry.value.videoFramePage
            if (videoFramePage != null) {
                pages.add(videoFramePage)
            }
        }
        removePageUseCase.removePages(pages).subscribeOn(backgroundTaskScheduler).observeOn(uiScheduler).subscribe()
    }

    override fun onLicenseInvalid() {
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
    }

    override fun onFlashClicked() {
        // Toggles the current flash value held by the State.
        state!!.flash.onNext(!state!!.flash.value)
    }

    override fun onNewDetectionResult(detectedFrameData: DetectedFrameData) {
        val detectedFrameStep = detectedFrameData.workflowStepResult!!.step
        // Results for any other step are ignored, for example a late frame from the previous step
        // after the workflow has already advanced.
        if (stepsCache.currentStep != null && stepsCache.currentStep == detectedFrameStep) {
            validateStepResult(detectedFrameData)
        }
    }

    override fun onErrorDialogClosed() {
        state!!.errorProcessing.onNext(false)
    }

    /**
     * The body runs when the returned Flowable is subscribed inside the concatMap, not when this
     * method is called.
     */
    private fun saveDetectionResult(
        detectedFrameStep: WorkflowStep,
        detectedFrameData: DetectedFrameData,
        framePage: Page? = null
    ): Flowable<Signal> {
        return Flowable.create<Signal>({ emitter ->
            // remember frame data for current step
            stepsCache.stepFrameData[detectedFrameStep] =
                StepFrameData(detectedFrameData)

            // pages of an existing result of this step are kept in the new result
            val existingResult = stepsCache.stepResults[detectedFrameStep]

            // Beeps only for the first result of a beepable step; later frames for the same step
            // stay silent.
            if (existingResult == null && isBeepableStep(detectedFrameStep)) {
                beepFlow.onNext(Signal())
            }
            val workflowStepResult = detectedFrameData.workflowStepResult!!
            // The new detection result replaces the cached one but inherits its pages, so a page
            // saved earlier is not lost.
            if (existingResult != null) {
                workflowStepResult.capturedPage = existingResult.capturedPage
                workflowStepResult.videoFramePage = existingResult.videoFramePage
            }
            stepsCache.stepResults[detectedFrameStep] = workflowStepResult
            if (framePage != null) {
                stepsCache.stepResults[detectedFrameStep]!!.videoFramePage = framePage
            }
            // Steps that need no snapped picture advance as soon as a result is stored; the other
            // steps wait for pageSnapped.
            if (!detectedFrameStep.wantsCapturedPage) {
                goToNextStepOrShowResult()
            }

            emitter.onNext(Signal.signal())
            emitter.onComplete()
        }, BackpressureStrategy.DROP)
    }

    private fun isBeepableStep(detectedFrameStep: WorkflowStep): Boolean {
        // A beep sounds only for MRZ, pay-form, disability-certificate and barcode steps that do
        // not also need a snapped picture.
        return !detectedFrameStep.wantsCapturedPage && (detectedFrameStep is ScanMachineReadableZoneWorkflowStep
                || detectedFrameStep is ScanPayFormWorkflowStep
                || detectedFrameStep is ScanDisabilityCertificateWorkflowStep
                || detectedFrameStep is ScanBarCodeWorkflowStep)
    }


    /**
     * Without a rect of interest, the whole frame is saved (normalized 0..1 on both axes).
     */
    private fun saveCameraFrame(detectedFrameData: DetectedFrameData): Flowable<Page> {
        return saveCameraFrameUseCase.saveCameraFrame(
            detectedFrameData.frame,
            detectedFrameData.frameWidth,
            detectedFrameData.frameHeight,
            detectedFrameData.frameOrientation,
            imageScale,
            detectedFrameData.workflowStepResult!!.step.requiredAspectRatios,
            detectedFrameData.rectOfInterest ?: RectF(0f, 0f, 1f, 1f),
            documentImageSizeLimit
        )
    }

    /**
     * There are three gates. Document-page steps are forwarded only on DetectionResult.OK. Other
     * steps that want a captured page are also forwarded only on OK. Steps without a captured page
     * are forwarded when their validation returns null, whatever the detection result. For
     * example, a barcode step with no captured page whose validation yields an error is never
     * forwarded.
     */
    private fun validateStepResult(detectedFrameData: DetectedFrameData) {
        val workflowStepResult = detectedFrameData.workflowStepResult!!
        if (workflowStepResult.step is ScanDocumentPageWorkflowStep) {
            if (detectedFrameData.detectionResult == DetectionResult.OK) {
                frameDataFlow.onNext(detectedFrameData)
            }
        } else if (workflowStepResult.step.wantsCapturedPage && detectedFrameData.detectionResult == DetectionResult.OK) {
            frameDataFlow.onNext(detectedFrameData)
        } else if (!workflowStepResult.step.wantsCapturedPage) {
            val invalid = workflowStepResult.step.workflowStepValidation.invoke(workflowStepResult) != null
            if (!invalid) {
                frameDataFlow.onNext(detectedFrameData)
            }
        }
    }

    override fun pageSnapped(image: ByteArray, imageOrientation: Int) {
        val currentStep = stepsCache.currentStep
        // A snap on a step that needs no picture simply skips to the next step.
        if (currentStep != null && currentStep.wantsCapturedPage) {
            storePageInDraftRepository(image, imageOrientation)
        } else {
            goToNextStepOrShowResult()
        }
    }

    override fun cameraPermissionGranted() {
        state!!.cameraPermissionGranted.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state!!.cameraPermissionGranted.onNext(false)
    }

    /**
     * Saving the current frame image in local repository, detect the document / ID / etc.
     */
    private fun storePageInDraftRepository(image: ByteArray, imageOrientation: Int) {
        // Locks the snap button until the save succeeds or fails.
        state!!.pictureProcessing.onNext(true)

        // Disposing the previous save ensures only the latest snap's result reaches the cache.
        if (saveTakenPictureSubscription != null) {
            saveTakenPictureSubscription!!.dispose()
        }
        saveTakenPictureSubscription = detectOrSkip(image, imageOrientation)
            .flatMap { detectionResult ->
                if (detectionResult != null) {
                    // A fresh detection replaces the cached result but keeps its pages; without a
                    // cached result it is stored as is.
                    val existingResult = stepsCache.currentStepResult()
                    if (existingResult == null) {
                        // very rare scenario
                        stepsCache.stepResults[stepsCache.currentStep!!] = detectionResult
                    } else {
                        // merge results
                        detectionResult.capturedPage = existingResult.capturedPage
                        detectionResult.videoFramePage = existingResult.videoFramePage
                        stepsCache.stepResults[stepsCache.currentStep!!] = detectionResult
                    }
                }
                // The crop uses the rect of interest from the last live frame stored for this
                // step, or the full image if there is none.
                saveTakenPictureUseCase.saveTakenPicture(
                    image,
                    imageOrientation,
                    imageScale,
                    stepsCache.currentStep!!.requiredAspectRatios,
                    stepsCache.currentStepFrameData()?.rectOfInterest ?: RectF(0f, 0f, 1f, 1f),
                    documentImageSizeLimit
                )
            }
            .subscribeOn(backgroundTaskScheduler)
            .observeOn(uiScheduler)
            .subscribe({ storageResult ->
                val existingResult = stepsCache.currentStepResult()
                // Without a cached result, a basic result wrapping the new page is created;
                // otherwise the page is attached to the existing result.
                if (existingResult == null) {
                    // very rare scenario
                    stepsCache.stepResults[stepsCache.currentStep!!] = BasicWorkflowStepResult(stepsCache.currentStep!!, storageResult)
                } else {
                    // merge results
                    existingResult.capturedPage = storageResult
                    stepsCache.stepResults[stepsCache.currentStep!!] = existingResult
                }

                // unlock camera button
                state!!.pictureProcessing.onNext(false)
                // Advances only after the page is cached, so FinishWorkflow includes it when this
                // is the last step.
                goToNextStepOrShowResult()
            }, { e ->
                if (e is WorkflowDetectionUseCase.InvalidDetectionResult) {
                    // notification about not valid input
                    state!!.errorProcessing.onNext(true)
                    // A toast error clears errorProcessing after
                    // ERROR_PROCESSING_DELAY_IN_SECONDS; other show modes wait for
                    // onErrorDialogClosed.
                    if (e.workflowStepError.showMode == WorkflowStepError.ShowMode.TOAST) {
                        disableErrorProcessingWithDelay()
                    }
                    state!!.workflowStepError.onNext(e.workflowStepError)
                }
                // Any failure, including an invalid detection, wipes the step's pages and results
                // and re-emits the step.
                restartCurrentStep()
                logger.logException(e)
            })

    }

    /**
     * Added to subscriptions, so pause or cancel disposes a pending reset.
     */
    private fun disableErrorProcessingWithDelay() {
        subscriptions.add(
            Flowable.timer(ERROR_PROCESSING_DELAY_IN_SECONDS, TimeUnit.SECONDS)
                .subscribe { state!!.errorProcessing.onNext(false) }
        )
    }

    /**
     * Only steps that want a captured page run detection on the snapped image, using the finder
     * rect as a hint; other steps re-emit their cached result.
     */
    private fun detectOrSkip(image: ByteArray, imageOrientation: Int): Flowable<out WorkflowStepResult?> {
        return if (stepsCache.currentStep!!.wantsCapturedPage) {
            workflowDetectionUseCase.detect(stepsCache.currentStep!!, image, imageOrientation, calculateFinderRectF())
        } else {
            Flowable.just(stepsCache.currentStepResult())
        }
    }

    /**
     * The current step is not changed; it is re-emitted so the view starts it over with empty
     * results and frame data.
     */
    private fun restartCurrentStep() {
        state!!.pictureProcessing.onNext(false)

        val result = stepsCache.currentStepResult()
        if (result != null) {
            val videoFramePage = result.videoFramePage
            if (videoFramePage != null) removePageUseCase.removePage(videoFramePage).subscribeOn(backgroundTaskScheduler).observeOn(uiScheduler).subscribe()
            val capturedPage = result.capturedPage
            if (capturedPage != null) removePageUseCase.removePage(capturedPage).subscribeOn(backgroundTaskScheduler).observeOn(uiScheduler).subscribe()
        }

        stepsCache.stepResults.remove(stepsCache.currentStep!!)
        stepsCache.stepFrameData.remove(stepsCache.currentStep!!)

        state!!.currentStep.onNext(stepsCache.currentStep)
    }

    /**
     * Converts the finder rect from pixels to 0..1 fractions of the upright frame, swapping width
     * and height for 90/270 orientations. For example, a 1920x1080 frame at 90° gives realWidth
     * 1080, so a left edge of 108 becomes 0.1. It returns null when the step has no frame data or
     * no finder rect.
     */
    private fun calculateFinderRectF(): RectF? {
        val frameData = stepsCache.currentStepFrameData()
        if (frameData != null && frameData.finderRect != null) {
            val imageWidth = frameData.frameWidth
            val imageHeight = frameData.frameHeight
            val realWidth = if (frameData.frameOrientation % 180 == 0) imageWidth else imageHeight
            val realHeight = if (frameData.frameOrientation % 180 == 0) imageHeight else imageWidth
            return RectF(
                frameData.finderRect.left / realWidth.toFloat(),
                frameData.finderRect.top / realHeight.toFloat(),
                frameData.finderRect.right / realWidth.toFloat(),
                frameData.finderRect.bottom / realHeight.toFloat()
            )
        }
        return null
    }

    private fun goToNextStepOrShowResult() {
        val currentStepInd = workflow.steps.indexOf(stepsCache.currentStep)
        // If the current step is not in the list, indexOf returns -1, so steps[0] becomes current.
        if (currentStepInd != workflow.steps.lastIndex) {
            stepsCache.currentStep = workflow.steps[currentStepInd + 1]
            state!!.currentStep.onNext(stepsCache.currentStep)
        } else {
            // Results follow step order and skip steps without one: with steps A, B, C and results
            // only for A and C, the list is [A, C].
            navigator.navigate(FinishWorkflow(workflow, workflow.steps.filter { stepsCache.stepResults[it] != null }.map { stepsCache.stepResults[it]!! }))
        }
    }

    /**
     * String keys handed to the navigator; the view layer maps them to actions.
     */
    companion object {
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_PLAY_BEEP = "NAVIGATE_PLAY_BEEP"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"

        const val NAVIGATE_CLOSE_SNAPPING = "NAVIGATE_CLOSE_SNAPPING"

        /**
         * The delay before a toast-style error clears errorProcessing.
         */
        const val ERROR_PROCESSING_DELAY_IN_SECONDS = 2L
    }

    /**
     * Steps cache
     */
    internal data class WorkflowStepsCache(
        var currentStep: WorkflowStep? = null,
        val stepResults: HashMap<WorkflowStep, WorkflowStepResult> = HashMap(),
        val stepFrameData: HashMap<WorkflowStep, StepFrameData> = HashMap()
    ) {
        /**
         * Returns null when there is no current step or no cached entry for it.
         */
        fun currentStepResult() = stepResults[currentStep]

        fun currentStepFrameData() = stepFrameData[currentStep]
    }

    /**
     * A snapshot of frame geometry per step, used to normalize the finder rect and to crop snapped
     * pictures.
     */
    internal data class StepFrameData(
        val frameOrientation: Int = 0,
        val frameWidth: Int = 0,
        val frameHeight: Int = 0,
        val finderRect: Rect? = null,
        val rectOfInterest: RectF? = null
    ) {
        constructor(detectedFrameData: DetectedFrameData) : this(
            detectedFrameData.frameOrientation,
            detectedFrameData.frameWidth,
            detectedFrameData.frameHeight,
            detectedFrameData.finderRect,
            detectedFrameData.rectOfInterest
        )
    }

    /**
     * The navigation payload sent once the last step completes.
     */
    data class FinishWorkflow(val workflow: Workflow, val workflowResults: List<WorkflowStepResult>)

    fun setFlashEnabled(flashEnabled: Boolean) {
        /**
         * Has an effect only if set before the first resume creates the State.
         */
        flashConfiguration = flashEnabled
    }

    fun setShutterSoundEnabled(shutterSoundEnabled: Boolean) {
        // Like flash, this is applied only when resume creates a new State.
        shutterSoundEnabledConfiguration = shutterSoundEnabled
    }

    /**
     * Sets the scale of the snapped image.
     */
    fun setImageScale(imageScale: Float) {
        // Applies to saves started after this call.
        this.imageScale = imageScale
    }

    /**
     * Sets a maximum size of captured images in pixels.
     */
    fun setDocumentImageSizeLimit(documentImageSizeLimit: PageStorageProcessor.Configuration.Size) {
        // Applies to frame and picture saves started after this call.
        this.documentImageSizeLimit = documentImageSizeLimit
    }

    /**
     * Controls whether pages in all steps will be automatically deleted if a user cancels the process.
     * Enabled by default.
     */
    fun setCleanupOnCancel(cleanupOnCancel: Boolean) {
        // restartCurrentStep still deletes a failed step's pages regardless of this flag.
        this.cleanupOnCancel = cleanupOnCancel
    }

}
