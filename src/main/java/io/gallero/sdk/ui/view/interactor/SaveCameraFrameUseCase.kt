/*
 * Converts a raw NV21 camera frame to JPEG bytes and passes them to the draft pages repository
 * together with orientation, scale, required aspect ratios, region of interest and size limit. The
 * Page that addTakenPicture returns is emitted. Each tuning parameter defaults to the matching
 * value from PageStorageProcessor.Configuration.DEFAULT(). An IOException is logged and the
 * Flowable completes without a Page.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.YuvImage
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import java.io.ByteArrayOutputStream
import java.io.IOException
import javax.inject.Inject
import net.syvodor.snap.lib.detector.PageAspectRatio
import net.syvodor.snap.util.log.LoggerProvider

class SaveCameraFrameUseCase @Inject constructor(
    private val draftSnapRepository: DraftPagesRepository
) {

    fun saveCameraFrame(
        nv21Image: ByteArray,
        imageWidth: Int,
        imageHeight: Int,
        imageOrientation: Int = PageStorageProcessor.Configuration.DEFAULT().imageOrientation,
        imageScale: Float = PageStorageProcessor.Configuration.DEFAULT().imageScale,
        requiredAspectRatios: List<PageAspectRatio> = PageStorageProcessor.Configuration.DEFAULT().getRequiredAspectRatios(),
        rectOfInterest: RectF = PageStorageProcessor.Configuration.DEFAULT().rectOfInterest,
        documentImageSizeLimit: PageStorageProcessor.Configuration.Size = PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit
    ): Flowable<Page> {
        return Flowable.create({
            try {
                // Only the format changes here. The JPEG keeps the frame's size and pixel order,
                // and orientation, scale, ratios, rect and limit are just forwarded.
                it.onNext(draftSnapRepository.addTakenPicture(convertNV21ToJPEG(nv21Image, imageWidth, imageHeight), imageOrientation, imageScale, requiredAspectRatios, rectOfInterest, documentImageSizeLimit))
            } catch (e: IOException) {
                LoggerProvider.getLogger().logException(e)
            }
            it.onComplete()
        }, BackpressureStrategy.DROP)
    }

    /**
     * Null strides make YuvImage treat rows as packed at imageWidth. The buffer must therefore
     * hold width*height*3/2 bytes, e.g. 3,110,400 for 1920x1080.
     */
    private fun convertNV21ToJPEG(nv21Image: ByteArray, imageWidth: Int, imageHeight: Int): ByteArray {
        ByteArrayOutputStream().use { baos ->
            val yuvImage = YuvImage(nv21Image, ImageFormat.NV21, imageWidth, imageHeight, null)
            // The crop rect covers the full frame, so the JPEG has the same dimensions as the
            // input.
            yuvImage.compressToJpeg(Rect(0, 0, imageWidth, imageHeight), 100, baos)
            // Returning inside use still closes the stream, and the returned array is a copy that
            // closing does not affect.
            return baos.toByteArray()
        }
    }
}
