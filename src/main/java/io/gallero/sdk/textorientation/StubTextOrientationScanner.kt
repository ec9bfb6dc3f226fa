/*
 * Supplies a scanner that never recognizes orientation: both methods run the OCR license check on
 * the optional manager, then return TEXT_ORIENTATION_NOTRECOGNIZED whatever image or confidence is
 * passed.
 */
package io.gallero.sdk.textorientation

import android.graphics.Bitmap
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.textorientation.model.TextOrientation
import javax.inject.Inject

class StubTextOrientationScanner
@Inject constructor(private val sapManager: SapManager?) : TextOrientationScanner {

    override fun recognizeBitmap(bitmap: Bitmap, requestedConfidence: Float): TextOrientation {
        // With a null manager the check is skipped, and the image is never read.
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
    }

    override fun recognizeJPEG(jpeg: ByteArray, width: Int, height: Int, requestedConfidence: Float): TextOrientation {
        sapManager?.checkLicenseStatus(SdkFeature.OCR)
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED
    }
}
