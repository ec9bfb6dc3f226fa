/*
 * Implements text orientation scanning by handing every call to one TextOrientationRecognizer,
 * built once at construction from the OCR blob directory path. Both methods pass their arguments
 * through unchanged and return the recognizer's result.
 */
package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.textorientation.TextOrientationRecognizer
import io.gallero.textorientation.model.TextOrientation
import java.io.IOException
import javax.inject.Inject
import net.syvodor.snap.blob.BlobManager

class DefaultTextOrientationScanner @Inject constructor(blobManager: BlobManager) : TextOrientationScanner {

    private val textOrientationRecognizer: TextOrientationRecognizer

    init {
        textOrientationRecognizer = TextOrientationRecognizer(try {
            blobManager.ocrBlobsDirectory.path
        } catch (e: IOException) {
            // An IOException while resolving the blob directory becomes an unchecked exception, so
            // construction, and with it injection, fails instead of producing a scanner without a
            // recognizer.
            throw RuntimeException("OCR blob is not available.")
        })
    }

    override fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation {
        return textOrientationRecognizer.recognizeBitmap(bitmap, requestedConfidence)
    }

    override fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation {
        return textOrientationRecognizer.recognizeJPEG(jpeg, width, height, requestedConfidence)
    }
}
