/*
 * Implements the scanner interface without recognizing anything. Each scan method checks the
 * license status for EHICRecognition when a license manager was supplied, then returns null. The
 * check's result is discarded, so it has only whatever side effects checkLicenseStatus itself has.
 * reinitWithValidationType does nothing.
 */
package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature

/**
 * Dummy Health Insurance Card scanner implementation to stub the general procedure of manual check of allowed features in the SDK license.
 */
class StubHealthInsuranceCardScanner(private val sapManager: SapManager?) : HealthInsuranceCardScanner {

    override fun detectAndRecognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): HealthInsuranceCardRecognitionResult? {
        // With a null sapManager the ?. call skips the check entirely, and null is still returned.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        // This null says nothing about whether the license check passed.
        return null
    }

    override fun detectAndRecognizeBitmap(
        image: Bitmap,
        orientation: Int,
    ): HealthInsuranceCardRecognitionResult? {
        // The bitmap is accepted but never read.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun detectAndRecognizeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): HealthInsuranceCardRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun detectAndRecognizeWithFinderOverlay(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
    ): HealthInsuranceCardRecognitionResult? {
        // The finder rectangle is ignored, like every other input.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun recognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): HealthInsuranceCardRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun recognizeBitmap(
        image: Bitmap,
        orientation: Int,
    ): HealthInsuranceCardRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun recognizeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
    ): HealthInsuranceCardRecognitionResult? {
        // Follows the same check-then-null pattern as the other recognize methods.
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    override fun recognizeWithFinderOverlay(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect,
    ): HealthInsuranceCardRecognitionResult? {
        sapManager?.checkLicenseStatus(SdkFeature.EHICRecognition)
        return null
    }

    /**
     * Left empty because the stub keeps no recognizer to rebuild, so the validation type has no
     * effect.
     */
    override fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType) {
    }
}
