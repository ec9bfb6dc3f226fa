package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.textorientation.model.TextOrientation

/**
 * DefaultTextOrientationScanner runs the recognizer on the OCR blobs. StubTextOrientationScanner
 * only checks the license and reports no orientation. Callers must handle
 * TEXT_ORIENTATION_NOTRECOGNIZED as a normal result.
 */
interface TextOrientationScanner {

    /**
     * Recognizes [TextOrientation] in given [bitmap]
     *
     * @param bitmap an image from which to extract orientation.
     * @param requestedConfidence the value to be compared to recognition confidence.
     * @return text orientation found in specific [bitmap]
     */
    fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation

    /**
     * Recognizes [TextOrientation] in given JPEG image
     *
     * @param jpeg image in JPEG format from which to extract orientation.
     * @param width width of the JPEG image in pixels.
     * @param height height of the JPEG image in pixels.
     * @param requestedConfidence the value to be compared to recognition confidence.
     * @return text orientation found in specific JPEG image
     */
    fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation
}
