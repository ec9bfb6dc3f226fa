/*
 * Base scanner activity that defines the Intent extra keys for results and passes result delivery
 * and camera permission requests to its InternalBarcodeCameraFragment.
 */
package io.gallero.sdk.ui.view.barcode

import io.gallero.sdk.barcode.entity.BarcodeScanningResult

abstract class InternalBarcodeScannerActivity : BaseBarcodeScannerActivity<InternalBarcodeCameraFragment>() {

    companion object {
        /**
         * Callers read the scan result, image path and preview frame path back from the result
         * Intent under these keys.
         */
        const val SCANNED_BARCODE_EXTRA = "scannedBarcode"
        const val SCANNED_BARCODE_IMAGE_PATH_EXTRA = "scannedBarcodeImagePath"
        const val SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA = "scannedBarcodePreviewFramePath"
    }

    fun finishWithResult(barcodeScanningResult: BarcodeScanningResult,
                         barcodeImagePath: String? = null,
                         barcodePreviewFramePath: String? = null) {
        barcodeCameraFragment.finishWithResult(barcodeScanningResult, barcodeImagePath, barcodePreviewFramePath)
    }

    override fun requestCameraPermission() {
        barcodeCameraFragment.requestCameraPermission()
    }

}
