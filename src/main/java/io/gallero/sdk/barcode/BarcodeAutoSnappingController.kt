/*
 * Listens to barcode frame results and, once enabled, asks the camera view to snap whenever a
 * frame yields a barcode; attach builds the controller and registers it with the frame handler in
 * one step.
 */
package io.gallero.sdk.barcode

import android.os.Handler
import android.os.Looper

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandlerResult

import net.syvodor.snap.camera.GalleroCameraView

/**
 * While enabled, takes a picture when the frame handler reports a barcode; the picture reaches the
 * camera view's picture callbacks.
 */
class BarcodeAutoSnappingController(
    private val cameraView: GalleroCameraView
) : BarcodeDetectorFrameHandler.ResultHandler {

    /**
     * Volatile so that handle sees a change made on another thread at once; false until set, so
     * attaching alone never snaps.
     */
    @Volatile
    var enabled: Boolean = false

    private val mainThreadHandler = Handler(Looper.getMainLooper())

    override fun handle(result: FrameHandlerResult<BarcodeScanningResult?, SdkLicenseError>): Boolean {
        if (enabled && result is FrameHandlerResult.Success && result.value != null) {
            // takePicture is posted to the main thread, since handle may be called from another
            // thread.
            mainThreadHandler.post { cameraView.takePicture(false) }
        }
        return false
    }

    companion object {
        @JvmStatic
        fun attach(cameraView: GalleroCameraView, frameHandler: BarcodeDetectorFrameHandler): BarcodeAutoSnappingController =
            BarcodeAutoSnappingController(cameraView).also { frameHandler.addResultHandler(it) }
    }
}
