/*
 * Defines the contract for a camera view that runs a workflow of steps. Input reaches the view
 * through the Rx processors in its State, which the caller pushes values into. Output leaves
 * through a Listener, which gets camera, capture, detection, permission and error callbacks. The
 * setters configure orientation, preview mode, aspect-ratio handling and the listener.
 */
package io.gallero.sdk.ui.view.workflow

import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import net.syvodor.snap.camera.CameraPreviewMode

interface IWorkflowCameraView : StatelessView<IWorkflowCameraView.State> {

    /**
     * PublishProcessor fields carry one-off events that late subscribers never see.
     * BehaviorProcessor fields replay their latest value to each new subscriber. Permission,
     * flash, processing and error flags start false, and shutter sound starts true. currentStep
     * and workflowResult start empty, so subscribers get nothing until the first value is pushed.
     */
    data class State(
            val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
            val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
            val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
            val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
            val shutterSoundEnabled: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true),
            val pictureProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
            val currentStep: BehaviorProcessor<WorkflowStep> = BehaviorProcessor.create<WorkflowStep>(),
            val workflowResult: BehaviorProcessor<WorkflowStepResult> = BehaviorProcessor.create<WorkflowStepResult>(),
            val workflowStepError: PublishProcessor<WorkflowStepError> = PublishProcessor.create(),
            val errorProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)

    ) {
        /**
         * Values pushed into the processors of one DEFAULT read are not visible through another
         * read, so callers must keep the instance they wire up.
         */
        companion object {
            // A fresh state with new processors on every access
            val DEFAULT: State
                get() = State()
        }
    }

    interface Listener {
        companion object {
            /**
             * Every callback here does nothing, so this listener can stand in wherever events
             * should be ignored.
             */
            val NULL: Listener = object : Listener {
                override fun onCameraOpened() {}
                override fun onNewDetectionResult(detectedFrameData: WorkflowFrameHandler.DetectedFrameData) {}
                override fun pageSnapped(image: ByteArray, imageOrientation: Int) {}
                override fun onCancelClicked() {}
                override fun onFlashClicked() {}
                override fun cameraPermissionGranted() {}
                override fun cameraPermissionDenied() {}
                override fun onErrorDialogClosed() {}
                override fun onActivateCameraPermission() {}
                override fun onLicenseInvalid() {}
            }
        }

        fun onCancelClicked()
        fun onFlashClicked()
        fun onCameraOpened()
        /**
         * The image arrives as raw bytes, with its orientation passed separately as an Int.
         */
        fun pageSnapped(image: ByteArray, imageOrientation: Int)
        fun onNewDetectionResult(detectedFrameData: WorkflowFrameHandler.DetectedFrameData)
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        fun onErrorDialogClosed()
        fun onActivateCameraPermission()
        fun onLicenseInvalid()
    }

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean)

    /**
     * The view reports all events in Listener to the listener given here.
     */
    fun setListener(listener: Listener)

}
