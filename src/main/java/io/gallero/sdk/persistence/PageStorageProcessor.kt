/*
 * Stores a picture as a new page under a random id: it rotates and optionally shrinks the image
 * and saves it as the original, then, when a polygon is asked for, detects the page on a JPEG of
 * that original and crops to it. The document image is limited in size and saved as both the
 * document and the unfiltered document, every image with a preview at most 600 pixels on a side.
 * PageProcessor reuses the public save and preview helpers.
 */
package io.gallero.sdk.persistence

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.RectF

import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.RotateOperation

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.util.UUID

import javax.inject.Inject

import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * Turns a picture into a stored page: the original image, the document image (cropped to the
 * page found in it when asked, and kept within the size limit) and the unfiltered document image,
 * each with its preview.
 */
class PageStorageProcessor @Inject constructor(
    private val pageStorage: PageStorage,
    private val pageStorageSettings: PageStorageSettings,
    private val contourDetector: ContourDetector,
    private val imageProcessor: ImageProcessor
) {

    class Configuration(
        val imageOrientation: Int = 0,
        val documentImageSizeLimit: Size = Size(),
        maxImageScale: Float = 1f,
        private val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        val rectOfInterest: RectF = RectF(),
        val polygonIsNeeded: Boolean = false
    ) {
        /**
         * Only factors strictly between 0 and 1 shrink the original; the default 1 keeps its full
         * size.
         */
        val imageScale: Float = maxImageScale

        fun getRequiredAspectRatios(): List<PageAspectRatio> = requiredAspectRatios

        /** The same size as the page's own limit. */
        typealias Size = Page.Size

        companion object {
            fun DEFAULT(): Configuration = Configuration()
        }
    }

    @Throws(IOException::class)
    fun createPage(image: ByteArray, configuration: Configuration): Page {
        // decodeByteArray returns null for bytes it cannot decode, which becomes an IOException
        // here.
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
            ?: throw IOException("The image cannot be decoded.")
        return createPage(bitmap, configuration)
    }

    @Throws(IOException::class)
    fun createPage(image: Bitmap, configuration: Configuration): Page {
        val pageId = UUID.randomUUID().toString()
        pageStorage.getPageDir(pageId).mkdirs()

        // Rotation comes before scaling: orientation 90 turns 4000x3000 into 3000x4000, and scale
        // 0.5 then gives 1500x2000. The !! throws if process returns null after a failed copy.
        val original = scale(imageProcessor.process(image, listOf(RotateOperation(configuration.imageOrientation)))!!, configuration.imageScale)
        saveBitmapTo(pageStorage.getOriginalImage(pageId), original)
        createPreviewTo(pageStorage.getOriginalImagePreview(pageId), original)

        var polygon = emptyList<android.graphics.PointF>()
        var detectionResult = DetectionResult.OK
        var document = original
        if (configuration.polygonIsNeeded) {
            val jpeg = toJpeg(original)
            contourDetector.setRequiredAspectRatios(configuration.getRequiredAspectRatios().toMutableList())
            if (!configuration.rectOfInterest.isEmpty) contourDetector.setRectOfInterest(configuration.rectOfInterest)
            detectionResult = contourDetector.detect(jpeg)
            // Only a four-corner polygon crops; otherwise the whole original stays the document
            // and the polygon stays empty, while detectionResult keeps what detect returned.
            if (contourDetector.polygonF.size == 4) {
                polygon = contourDetector.polygonF
                document = contourDetector.processImageF(jpeg, polygon, 0)
            }
        }
        // Limiting comes after cropping: a 3000x4000 document under a 1500x1500 limit takes factor
        // min(0.5, 0.375) = 0.375 and becomes 1125x1500.
        document = limit(document, configuration.documentImageSizeLimit)
        saveBitmapTo(pageStorage.getDocumentImage(pageId), document)
        createPreviewTo(pageStorage.getDocumentImagePreview(pageId), document)
        // The unfiltered copy is the same image, matching the NONE filter recorded on the page.
        saveBitmapTo(pageStorage.getUnfilteredDocumentImage(pageId), document)
        createPreviewTo(pageStorage.getUnfilteredDocumentImagePreview(pageId), document)

        return Page(pageId, polygon, detectionResult, ImageFilterType.NONE, configuration.documentImageSizeLimit)
    }

    @Throws(IOException::class)
    fun createPreviewTo(file: File, image: ByteArray): Bitmap {
        val bitmap = BitmapFactory.decodeByteArray(image, 0, image.size)
            ?: throw IOException("The image cannot be decoded.")
        return createPreviewTo(file, bitmap)
    }

    /**
     * Writes a copy no larger than [PREVIEW_SIZE] on its longer side and returns it.
     */
    @Throws(IOException::class)
    fun createPreviewTo(file: File, image: Bitmap): Bitmap {
        // A 1125x1500 document gets factor 0.4 and a 450x600 preview; an image already within 600
        // is saved at its own size.
        val preview = limit(image, Page.Size(PREVIEW_SIZE, PREVIEW_SIZE))
        saveBitmapTo(file, preview)
        return preview
    }

    /**
     * Writes the encoded image as it is.
     */
    @Throws(IOException::class)
    fun saveBitmapTo(file: File, image: ByteArray) {
        file.parentFile?.mkdirs()
        file.writeBytes(image)
    }

    /**
     * Encodes the bitmap in the format of the page storage settings.
     */
    @Throws(IOException::class)
    fun saveBitmapTo(file: File, image: Bitmap) {
        file.parentFile?.mkdirs()
        val format = if (pageStorageSettings.imageFormat == CameraImageFormat.PNG) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        // PNG ignores the quality value; use closes the stream even when compress throws.
        file.outputStream().use { image.compress(format, JPEG_QUALITY, it) }
    }

    private fun toJpeg(bitmap: Bitmap): ByteArray {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
        return out.toByteArray()
    }

    private fun scale(bitmap: Bitmap, factor: Float): Bitmap {
        if (factor <= 0f || factor >= 1f) return bitmap
        // Each side is kept at least 1 pixel, as createScaledBitmap rejects a zero width or
        // height.
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, (bitmap.width * factor).toInt()), Math.max(1, (bitmap.height * factor).toInt()), true)
    }

    /**
     * Scales the bitmap down, keeping its aspect ratio, until it fits in the size.
     */
    private fun limit(bitmap: Bitmap, size: Page.Size): Bitmap {
        // The smaller ratio makes both sides fit; a limit bigger than the image gives a factor
        // above 1, which scale ignores.
        val factor = Math.min(size.width.toFloat() / bitmap.width, size.height.toFloat() / bitmap.height)
        return scale(bitmap, factor)
    }

    private companion object {
        const val PREVIEW_SIZE = 600
        const val JPEG_QUALITY = 90
    }
}
