package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PointF

import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor

import java.io.IOException

import javax.inject.Inject

import net.syvodor.snap.lib.detector.ContourDetector

/**
 * Makes a stored page's document image anew from its original image.
 */
class PageProcessor @Inject constructor(
    private val pageStorage: PageStorage,
    private val pageStorageProcessor: PageStorageProcessor,
    private val contourDetector: ContourDetector
) {

    /**
     * Crops the original image to the polygon (normalized corners), rotates the result clockwise by
     * [rotation] degrees and stores it as the document and unfiltered document image with previews.
     *
     * @return the page with the new polygon.
     */
    @Throws(IOException::class)
    fun cropAndRotate(page: Page, rotation: Int, polygon: List<PointF>): Page {
        val original = pageStorage.getOriginalImage(page.pageId).readBytes()
        var document = contourDetector.processImageF(original, polygon, 0)
        if (rotation % 360 != 0) {
            val matrix = Matrix()
            matrix.postRotate(rotation.toFloat())
            document = Bitmap.createBitmap(document, 0, 0, document.width, document.height, matrix, true)
        }
        pageStorageProcessor.saveBitmapTo(pageStorage.getDocumentImage(page.pageId), document)
        pageStorageProcessor.createPreviewTo(pageStorage.getDocumentImagePreview(page.pageId), document)
        pageStorageProcessor.saveBitmapTo(pageStorage.getUnfilteredDocumentImage(page.pageId), document)
        pageStorageProcessor.createPreviewTo(pageStorage.getUnfilteredDocumentImagePreview(page.pageId), document)
        return page.copy(polygon = polygon)
    }
}
