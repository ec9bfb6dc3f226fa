/*
 * Implements GalleroBarcodeDetector without decoding anything. Each detect and decode method asks
 * the optional SapManager to check the Barcode feature license and then returns null. The
 * configuration setters do nothing. Callers therefore always get no result for any frame they
 * pass, and any side effect comes only from checkLicenseStatus when a manager is supplied.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

/**
 * sapManager may be null, and then the license check is skipped, so every method has no effect at
 * all.
 */
class StubGalleroBarcodeDetector(
    private val sapManager: SapManager?
) : GalleroBarcodeDetector {
    override fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, rotation: Int, finderRect: Rect?): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, rotation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, rotation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromRgba(img: ByteArray, width: Int, height: Int, rotation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun detectFromBitmap(bitmap: Bitmap, rotation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    /**
     * These four setters keep no state, so enabling scanning, filtering formats, high sensitivity
     * or frame saving changes nothing in later calls.
     */
    override fun enableBarcodeScan(enabled: Boolean) {}

    override fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {}

    override fun setupHighSensitivityMode(enabled: Boolean) {}

    override fun saveCameraPreviewFrame(enabled: Boolean) {}

    /**
     * Like the detect methods, both decodeWithState overloads keep nothing between frames and
     * return null after the license check.
     */
    override fun decodeWithState(nv21: ByteArray, width: Int, height: Int, rotation: Int): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }

    override fun decodeWithState(nv21: ByteArray, width: Int, height: Int, rotation: Int, finderRect: Rect): BarcodeScanningResult? {
        sapManager?.checkLicenseStatus(SdkFeature.Barcode)
        return null
    }
}
