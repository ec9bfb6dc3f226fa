/*
 * Defines what the barcode camera presenter and its view exchange. The presenter pushes a State of
 * Rx processors and emits on them, while the view reports camera, permission, flash, cancel, scan
 * and snap events through a Listener. Setters give the view its detector, listener, orientation
 * lock and barcode format filter.
 */
package io.gallero.sdk.ui.view.barcode

import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.PublishProcessor
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.utils.StatelessView
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

/**
 * Renders the State pushed through updateState.
 */
interface IBarcodeCameraView : StatelessView<IBarcodeCameraView.State> {

    /**
     * Camera open/close signals reach only the subscribers present at emission; the permission and
     * flash values are replayed to each new subscriber.
     */
    data class State(
        val cameraOpened: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraClosed: PublishProcessor<Signal> = PublishProcessor.create(),
        val cameraPermissionGranted: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false),
        val flash: BehaviorProcessor<Boolean> = BehaviorProcessor.createDefault(false)
    ) {
        /**
         * Two reads are never equal, because the data class compares the processors by identity.
         */
        companion object {
            // A fresh state with new processors on every access
            val DEFAULT: State
                get() = State()
        }
    }

    /**
     * Events the view raises toward its listener.
     */
    interface Listener {
        fun onCameraOpened()
        fun onActivateCameraPermission()
        fun onCancelClicked()
        fun onFlashClicked()
        /**
         * Typed with a nullable scanning result on one side and a license error on the other.
         */
        fun barcodeScanned(result: FrameHandlerResult<BarcodeScanningResult?, SdkLicenseError>)
        fun cameraPermissionGranted()
        fun cameraPermissionDenied()
        /**
         * Passes the snapped image bytes together with their orientation value.
         */
        fun pageSnapped(image: ByteArray, imageOrientation: Int)

        companion object {
            /**
             * Shared no-op listener, so the view can call its listener before one is set.
             */
            val NULL: Listener = object : Listener {
                override fun onCameraOpened() {}
                override fun onActivateCameraPermission() {}
                override fun onCancelClicked() {}
                override fun onFlashClicked() {}
                override fun barcodeScanned(result: FrameHandlerResult<BarcodeScanningResult?, SdkLicenseError>) {}
                override fun cameraPermissionGranted() {}
                override fun cameraPermissionDenied() {}
                override fun pageSnapped(image: ByteArray, imageOrientation: Int) {}
            }
        }
    }

    fun setBarcodeDetector(galleroBarcodeDetector: GalleroBarcodeDetector)

    fun setListener(listener: Listener)

    /**
     * Takes PORTRAIT, LANDSCAPE or NONE.
     */
    fun setCameraOrientationMode(cameraOrientationMode: CameraOrientationMode)

    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>)
}
