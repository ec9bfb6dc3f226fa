package io.gallero.sdk.persistence

import android.graphics.RectF

import java.io.IOException

import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * The repository that persists scanned draft pages.
 */
class DraftPagesRepository(private val pageStorageProcessor: PageStorageProcessor) {

    /**
     * Creates a page from the taken picture.
     *
     * @throws IOException                             thrown when some IO error occurs
     */
    @Throws(IOException::class)
    fun addTakenPicture(image: ByteArray,
                        imageOrientation: Int,
                        imageScale: Float,
                        requiredAspectRatios: List<PageAspectRatio>,
                        rectOfInterest: RectF,
                        documentImageSizeLimit: Page.Size): Page {
        // polygonIsNeeded is always true here, so every taken picture is processed with a polygon
        // requested.
        val config = PageStorageProcessor.Configuration(
            imageOrientation = imageOrientation,
            documentImageSizeLimit = documentImageSizeLimit,
            maxImageScale = imageScale,
            requiredAspectRatios = requiredAspectRatios,
            rectOfInterest = rectOfInterest,
            polygonIsNeeded = true
        )

        // The retry happens exactly once, with the same bytes and config. A second
        // OutOfMemoryError propagates to the caller, and IOException is never retried.
        return try {
            addTakenPicture(image, config)
        } catch (ignore: OutOfMemoryError) {
            // Retry once after running out of memory
            addTakenPicture(image, config)
        }
    }

    /**
     * Both attempts go through this single call, so the retry repeats exactly the same work.
     */
    @Throws(IOException::class)
    private fun addTakenPicture(image: ByteArray, config: PageStorageProcessor.Configuration): Page =
        pageStorageProcessor.createPage(image, config)
}
