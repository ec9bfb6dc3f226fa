/*
 * Runs the health insurance card camera screen by keeping its shared view state, reacting to the
 * view's callbacks and handing navigation choices to the navigator. On resume it registers as the
 * view's listener, creates default state if none exists, and starts a camera-permission check
 * whenever `cameraOpened` emits. Permission answers and flash toggles are pushed into state
 * subjects for the view. Scan results either leave with the recognised card or cancel on a license
 * failure.
 */
package io.gallero.sdk.ui.view.hic

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.gallero.hicscanner.model.HealthInsuranceCardDetectionStatus
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import javax.inject.Inject

class HealthInsuranceCardCameraPresenter @Inject constructor(
        var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
        private val navigator: Navigator,
        @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler
) : CrossViewStatePresenter<IHealthInsuranceCardCameraView.State, IHealthInsuranceCardCameraView>(), IHealthInsuranceCardCameraView.Listener {

    companion object {

        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"

    }

    private val subscriptions = CompositeDisposable()

    /**
     * Applied only when `resume` creates fresh state, so `setFlashEnabled` must be called before
     * the first resume to have any effect.
     */
    private var flashConfiguration: Boolean? = null

    override fun resume(view: IHealthInsuranceCardCameraView) {
        super.resume(view)

        view.setListener(this)

        if (state == null) {
            updateState(IHealthInsuranceCardCameraView.State.DEFAULT)
            flashConfiguration?.let { state.flash.onNext(it) }
        }

        // Each `cameraOpened` signal runs the permission check on the background scheduler. A
        // denial asks the navigator to request permission, and either answer is published to
        // `cameraPermissionGranted`.
        subscriptions.add(
                state.cameraOpened
                        .observeOn(backgroundTaskScheduler)
                        .flatMap {
                            checkCameraPermissionUseCase?.checkCameraPermission()
                        }
                        .subscribe { granted ->
                            if (!granted)
                                navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)

                            state.cameraPermissionGranted.onNext(granted)
                        }
        )

        // Emitted after subscribing so that the check wired above runs for this resume.
        state.cameraOpened.onNext(Signal.signal())
    }

    override fun pause() {
        super.pause()
        state.cameraClosed.onNext(Signal.signal())
        // Disposes the permission pipeline so that no check outlives the paused view.
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun onCameraOpened() {
        // no op
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        // Stops the permission pipeline first so a late check cannot trigger another navigation
        // after cancelling.
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() {
        // Assumes the flash subject already holds a value; otherwise `!!` throws.
        val currentStatus = state.flash.value!!
        state.flash.onNext(!currentStatus)
    }

    /**
     * Route object handed to the navigator, carrying the accepted recognition result.
     */
    data class HealthInsuranceCardScanned(val healthInsuranceCardRecognitionResult: HealthInsuranceCardRecognitionResult)

    override fun healthInsuranceCardScanned(result: FrameHandlerResult<out HealthInsuranceCardRecognitionResult?, SdkLicenseError>) {
        when (result) {
            is FrameHandlerResult.Success -> {
                val hic = result.value
                // A null result or any status other than SUCCESS is ignored, so scanning carries
                // on with the next frame.
                if (hic != null && hic.status == HealthInsuranceCardDetectionStatus.SUCCESS) {
                    navigator.navigate(HealthInsuranceCardScanned(hic))
                }
            }
            is FrameHandlerResult.Failure -> {
                // A license error ends the session by clearing subscriptions before leaving.
                subscriptions.clear()
                navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
            }
        }
    }

    override fun cameraPermissionGranted() {
        state.cameraPermissionGranted.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state.cameraPermissionGranted.onNext(false)
    }

    fun setFlashEnabled(enabled: Boolean) {
        this.flashConfiguration = enabled
    }
}
