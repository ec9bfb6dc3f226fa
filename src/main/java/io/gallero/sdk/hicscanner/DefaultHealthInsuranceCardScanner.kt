/*
 * Delegates card detection and recognition to an HICRecognizer built from the OCR blob directory,
 * with one method per input form: NV21 bytes, a Bitmap, JPEG bytes, or NV21 limited to a finder
 * rectangle. The detect variants call the recognizer's detect-and-recognize entry points, and the
 * recognize variants call its recognize-only ones. The directory path is kept so that
 * reinitWithValidationType can build a replacement recognizer. The first recognizer starts with
 * automatic validation.
 */
package io.gallero.sdk.hicscanner

import android.graphics.Bitmap
import android.graphics.Rect
import io.gallero.hicscanner.HICRecognizer
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import java.io.IOException
import javax.inject.Inject
import net.syvodor.snap.blob.BlobManager

class DefaultHealthInsuranceCardScanner @Inject constructor(blobManager: BlobManager) :
    HealthInsuranceCardScanner {

    private var traineddataPath: String
    private var hicRecognizer: HICRecognizer

    init {
        // A failure to reach the OCR blobs is rethrown unchecked, which fails construction.
        traineddataPath = try {
            blobManager.ocrBlobsDirectory.path
        } catch (e: IOException) {
            throw RuntimeException("HIC scanner OCR blob is not available.")
        }
        hicRecognizer =
            HICRecognizer(traineddataPath, HealthInsuranceCardValidationType.ValidationAutoSupported)
    }

    override fun detectAndRecognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        // A null result from the recognizer is passed through unchanged.
        return hicRecognizer.detectAndRecognizeFromNV21(image, width, height, orientation)
    }

    override fun detectAndRecognizeBitmap(
        image: Bitmap,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeFromBitmap(image, orientation)
    }

    override fun detectAndRecognizeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.detectAndRecognizeFromJPEG(image, width, height, orientation)
    }

    override fun detectAndRecognizeWithFinderOverlay(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult? {
        // The recognizer takes the finder rectangle before the orientation, in a different order
        // from this method's parameters.
        return hicRecognizer.detectAndRecognizeInAreaFromNV21(
            image,
            width,
            height,
            finderRect,
            orientation
        )
    }

    override fun recognize(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.recognizeFromNV21(image, width, height, orientation)
    }

    override fun recognizeBitmap(
        image: Bitmap,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.recognizeFromBitmap(image, orientation)
    }

    override fun recognizeJPEG(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.recognizeFromJPEG(image, width, height, orientation)
    }

    override fun recognizeWithFinderOverlay(
        image: ByteArray,
        width: Int,
        height: Int,
        orientation: Int,
        finderRect: Rect
    ): HealthInsuranceCardRecognitionResult? {
        return hicRecognizer.recognizeInAreaFromNV21(image, width, height, finderRect, orientation)
    }

    override fun reinitWithValidationType(validationType: HealthInsuranceCardValidationType) {
        // Replaces the whole recognizer instead of changing its settings. Later calls use the new
        // validation type, and the previous instance is no longer referenced by this scanner.
        hicRecognizer = HICRecognizer(traineddataPath, validationType)
    }
}
