/*
 * Implements the detector contract without doing any work: parameters are ignored and every
 * detection returns an empty list, so callers see no polygons.
 */
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import io.gallero.multipleobjectsscanner.model.Polygon

class StubMultipleObjectsDetector : MultipleObjectsDetector {

    override fun setParams(params: MultipleObjectsDetector.Params) {
        // empty
    }

    override fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): List<Polygon> {
        return emptyList()
    }

    override fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon> {
        return emptyList()
    }
}
