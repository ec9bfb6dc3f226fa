/*
 * Declares the contract between the card camera view and whatever drives it: a Listener for the
 * view's events, a State made of Rx processors, and setters for the listener and the camera
 * orientation.
 */
package io.gallero.sdk.ui.view.hic

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor

/**
 * State is held in processors: the Publish ones give a subscriber only signals sent after it
 * joined, while the Behavior ones first hand each new subscriber the latest value, false to begin
 * with.
 */
interface IHealthInsuranceCardCameraView : StatelessView<IHealthInsuranceCardCameraView.State> {

    interface Listener {
        fun onCameraOpened()
        fun onActivateCameraPermission()
        fun onCancelClicked()
        fun onFlashClicked()
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        /**
         * The type lets the result carry a null recognition result or a license error.
         */
        fun healthInsuranceCardScanned(result: FrameHandlerResult<out HealthInsuranceCardRecognitionResult?, SdkLicenseError>)

        companion object {
            // A no-op Listener, so a view can hold this instead of null and call it without checks.
            val NULL: Listener = object : Listener {
                override fun onCameraOpened() {}
                override fun onActivateCameraPermission() {}
                override fun onCancelClicked() {}
                override fun onFlashClicked() {}
                override fun cameraPermissionGranted() {}
                override fun cameraPermissionDenied() {}
                override fun healthInsuranceCardScanned(result: FrameHandlerResult<out HealthInsuranceCardRecognitionResult?, SdkLicenseError>) {}
            }
        }
    }

    /**
     * Each State() builds its own processors: permission false, flash false.
     */
    data class State(
            val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create<Signal>(),
            val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create<Signal>(),
            val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault<Boolean>(false),
            val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault<Boolean>(false)
    ) {
        /**
         * Because DEFAULT is a getter, two reads never share processors, so values pushed into one
         * state never reach subscribers of another.
         */
        companion object {
            // A fresh state with new processors on every access
            val DEFAULT: State
                get() = State()
        }
    }

    fun setListener(listener: Listener)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)
}
