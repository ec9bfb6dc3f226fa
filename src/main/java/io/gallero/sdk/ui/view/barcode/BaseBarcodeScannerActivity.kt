/*
 * Gives the barcode screens their fragment slot and two ways to finish: a plain cancel with
 * RESULT_CANCELED, or a license failure reported with the batch screen's RESULT_LICENSE_INVALID
 * code.
 */
package io.gallero.sdk.ui.view.barcode

import androidx.fragment.app.Fragment

import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.base.BaseActivity

/**
 * Common base of the barcode screens, which host their camera fragment F. The navigator nodes call
 * these methods to end the screen.
 */
abstract class BaseBarcodeScannerActivity<F : Fragment> : BaseActivity() {

    /**
     * Set by the subclass; it is lateinit, so a read before that throws.
     */
    lateinit var barcodeCameraFragment: F

    abstract fun requestCameraPermission()

    fun onCancelScanning() {
        setResult(RESULT_CANCELED)
        finish()
    }

    fun onCancelScanningLicenseInvalid() {
        setResult(BatchBarcodeScannerActivity.RESULT_LICENSE_INVALID)
        finish()
    }
}
