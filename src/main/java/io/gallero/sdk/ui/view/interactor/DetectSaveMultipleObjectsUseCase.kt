/*
 * Finds several objects in one camera picture and makes each one its own stored, cropped page.
 * detectAndSave decodes and rotates the bytes once, runs the multiple-objects detector on the
 * upright bitmap, then, for each detection, adds the full bitmap to page storage and crops that
 * page to the detected polygon. The pages come back as one list through a Flowable.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.PageProcessor
import io.gallero.sdk.process.RotateOperation

import java.io.IOException

import javax.inject.Inject

import net.syvodor.snap.lib.detector.DetectionResult

class DetectSaveMultipleObjectsUseCase @Inject constructor(
        private val pageProcessor: PageProcessor,
        private val pageFileStorage: PageFileStorage,
        private val imageProcessor: ImageProcessor,
        private val multipleObjectsDetector: MultipleObjectsDetector
) {

    fun detectAndSave(
            image: ByteArray,
            imageOrientation: Int =
                    PageStorageProcessor.Configuration.DEFAULT().imageOrientation
    ): Flowable<List<Page>> {
        return Flowable.create<List<Page>>({
            // An IOException from storage or cropping ends the stream with onError instead of a
            // list.
            try {
                val bitmap = encodeAndRotateImage(image, imageOrientation)
                it.onNext(detectObjectsIntoPages(bitmap))
                it.onComplete()
            } catch (e: IOException) {
                it.onError(e)
            }
        }, BackpressureStrategy.DROP)
    }

    private fun encodeAndRotateImage(
            image: ByteArray,
            imageOrientation: Int =
                    PageStorageProcessor.Configuration.DEFAULT().imageOrientation
    ): Bitmap {
        return BitmapFactory.decodeByteArray(image, 0, image.size).let {
            // The single rotate operation turns the picture upright here, and the !! throws if the
            // processor returns null.
            imageProcessor.process(it, listOf(RotateOperation(imageOrientation)))!!
        }
    }

    @Throws(IOException::class)
    private fun detectObjectsIntoPages(bitmap: Bitmap): MutableList<Page> {
        val detectionOnBitmap = multipleObjectsDetector.detectOnBitmap(bitmap)
        // No detections give an empty list, while three detections store the same bitmap three
        // times, one file per page.
        return detectionOnBitmap.map {
            val page = Page(
                    pageFileStorage.add(bitmap),
                    emptyList(),
                    DetectionResult.OK,
                    ImageFilterType.NONE
            )
            // The angle is 0 because the bitmap is already upright, and this detection's polygon
            // sets the crop.
            pageProcessor.cropAndRotate(page, 0, it.polygonF)
        }.toMutableList()
    }
}
