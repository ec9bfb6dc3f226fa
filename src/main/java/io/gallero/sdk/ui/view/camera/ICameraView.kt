/*
 * Defines what the document camera presenter and its view exchange. The presenter pushes a State
 * and emits on its processors. The view reports taps, permission answers, snaps and license
 * failure through a Listener, and setters give it the preview mode, aspect-ratio leniency and
 * orientation lock. snappedPages is a plain mutable list kept apart from the snappedPagesCount
 * processor, so the count changes only when someone emits it.
 */
package io.gallero.sdk.ui.view.camera

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import net.syvodor.snap.camera.CameraPreviewMode

/**
 * The document camera screen as its presenter sees it.
 */
interface ICameraView : StatelessView<ICameraView.State> {

    fun setListener(listener: Listener)

    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)

    fun setIgnoreBadAspectRatio(ignoreBadAspectRatio: Boolean)

    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    /**
     * Every flow the view combines has a value from the start.
     */
    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val multiPage: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val autoSnapping: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true),
        val shutterSoundEnabled: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(true),
        val pictureProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val showStartupMessage: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val snappedPages: MutableList<Page> = mutableListOf(),
        val snappedPagesCount: BehaviorProcessor<Int> = BehaviorProcessor.createDefault(0)
    ) {
        // Fresh on every read, so no two screens share processors or the snappedPages list; two
        // reads are never equal, because the processors compare by identity.
        companion object {
            /** A new state each time. */
            val DEFAULT: State
                get() = State()
        }
    }

    interface Listener {
        fun cameraPermissionDenied()
        fun cameraPermissionGranted()
        fun onActivateCameraPermission()
        fun onAutoSnappingClicked()
        fun onCameraOpened()
        fun onCancelClicked()
        fun onFlashClicked()
        /**
         * Lets the view report a license failure, a call the barcode listener does not have.
         */
        fun onLicenseInvalid()
        fun onMultiPageClicked()
        fun onSavePagesClicked()
        /**
         * Passes the snapped image bytes together with their orientation value.
         */
        fun pageSnapped(image: ByteArray, imageOrientation: Int)

        companion object {
            /** Ignores every call. */
            val NULL: Listener = object : Listener {
                override fun cameraPermissionDenied() {}
                override fun cameraPermissionGranted() {}
                override fun onActivateCameraPermission() {}
                override fun onAutoSnappingClicked() {}
                override fun onCameraOpened() {}
                override fun onCancelClicked() {}
                override fun onFlashClicked() {}
                override fun onLicenseInvalid() {}
                override fun onMultiPageClicked() {}
                override fun onSavePagesClicked() {}
                override fun pageSnapped(image: ByteArray, imageOrientation: Int) {}
            }
        }
    }
}
