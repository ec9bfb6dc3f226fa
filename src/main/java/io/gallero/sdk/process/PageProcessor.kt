/*
 * Rebuilds a page's document images from the stored original: it reads the original bytes, lets
 * the contour detector crop them to a polygon, rotates the crop and writes it through
 * PageStorageProcessor's helpers, so file format and preview size match pages made by createPage.
 */
package io.gallero.sdk.process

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
    private val contourDetector: ContourDetector,
    private val imageProcessor: ImageProcessor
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
        // The crop comes from the file bytes, so rotation applies after cropping; the !! throws
        // when the copy inside process fails.
        val document = imageProcessor.process(contourDetector.processImageF(original, polygon, 0), listOf(RotateOperation(rotation)))!!
        pageStorageProcessor.saveBitmapTo(pageStorage.getDocumentImage(page.pageId), document)
        pageStorageProcessor.createPreviewTo(pageStorage.getDocumentImagePreview(page.pageId), document)
        pageStorageProcessor.saveBitmapTo(pageStorage.getUnfilteredDocumentImage(page.pageId), document)
        pageStorageProcessor.createPreviewTo(pageStorage.getUnfilteredDocumentImagePreview(page.pageId), document)
        // Only the polygon changes on the returned copy; the rotation lives in the image files.
        return page.copy(polygon = polygon)
    }
}
