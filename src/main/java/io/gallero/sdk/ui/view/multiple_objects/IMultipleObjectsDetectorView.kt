/*
 * Declares the contract between a camera screen that finds several objects per shot and the code
 * that drives it. The view reports user and camera events back through Listener, and its State is
 * a set of Rx processors. The publish processors carry one-off camera opened and closed signals,
 * while the behavior processors hold the current flags and count and replay the latest value to
 * each new subscriber. The setters configure the detector params, preview mode, save button format
 * and orientation mode.
 */
package io.gallero.sdk.ui.view.multiple_objects

import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import net.syvodor.snap.camera.CameraPreviewMode

interface IMultipleObjectsDetectorView : StatelessView<IMultipleObjectsDetectorView.State> {

    interface Listener {
        fun onCameraOpened()
        fun onActivateCameraPermission()
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        fun onCancelClicked()
        fun onSaveClicked()
        fun onBatchModeClicked()
        fun onFlashClicked()
        fun imageSnapped(image: ByteArray, imageOrientation: Int)
        fun onLicenseInvalid()
    }

    /**
     * snappedObjects is a plain mutable list, so changing it emits nothing; snappedObjectsCount is
     * a separate stream. Because this is a data class, copy() keeps the same processor and list
     * instances rather than creating new ones.
     */
    data class State(
            val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create<Signal>(),
            val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create<Signal>(),
            val snappedObjects: MutableList<Page> = mutableListOf<Page>(),
            val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault<Boolean>(false),
            val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault<Boolean>(false),
            val shutterSoundEnabled: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault<Boolean>(true),
            val pictureProcessing: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault<Boolean>(false),
            val batch: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault<Boolean>(false),
            val snappedObjectsCount: BehaviorProcessor<Int> = BehaviorProcessor.createDefault<Int>(0)
    ) {
        companion object {
            // A fresh state with new processors on every access
            val DEFAULT: State
                get() = State()
        }
    }

    fun setListener(listener: Listener)
    fun setMultipleObjectsDetectorParams(params: MultipleObjectsDetector.Params)
    fun setCameraPreviewMode(cameraPreviewMode: CameraPreviewMode)
    fun setSaveButtonFormat(format: String)
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    companion object {
        // Each callback has an empty body, so any event sent to this Listener is dropped.
        val NULL: Listener = object : Listener {
            override fun onCameraOpened() {}
            override fun cameraPermissionDenied() {}
            override fun cameraPermissionGranted() {}
            override fun onActivateCameraPermission() {}
            override fun onSaveClicked() {}
            override fun onCancelClicked() {}
            override fun onBatchModeClicked() {}
            override fun onFlashClicked() {}
            override fun imageSnapped(image: ByteArray, imageOrientation: Int) {}
            override fun onLicenseInvalid() {}
        }
    }
}
