/*
 * Contract for detectors that return the polygons found in a frame or bitmap, limited to an
 * aspect-ratio range set through Params.
 */
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import io.gallero.multipleobjectsscanner.model.Polygon

interface MultipleObjectsDetector {

    fun setParams(params: Params)

    fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): List<Polygon>

    fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon>

    fun detectOnBitmap(image: Bitmap): List<Polygon> = detectOnBitmap(image, 0)

    class Params (val minAspectRatio: Float = 1f, val maxAspectRatio: Float = 2f) {

        init {
            // The negated comparison also rejects equal bounds, such as 2 and 2, and NaN, since
            // any comparison with NaN is false.
            if (!(maxAspectRatio > minAspectRatio)) {
                throw IllegalArgumentException("maxAspectRatio must be greater than minAspectRatio")
            }
        }
    }
}
