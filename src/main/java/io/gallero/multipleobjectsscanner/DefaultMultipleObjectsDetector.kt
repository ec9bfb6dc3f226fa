/*
 * Runs polygon detection on NV21 camera frames or bitmaps by passing them, with the current
 * aspect-ratio bounds, to native methods, and logs how long each call took. setParams replaces the
 * bounds for later calls; before it is called the Params defaults apply.
 */
package io.gallero.multipleobjectsscanner

import android.graphics.Bitmap
import android.util.Log
import io.gallero.multipleobjectsscanner.model.Polygon

class DefaultMultipleObjectsDetector : MultipleObjectsDetector {

    private var params = MultipleObjectsDetector.Params()

    override fun setParams(params: MultipleObjectsDetector.Params) {
        this.params = params
    }

    override fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int): List<Polygon> {
        val start = System.currentTimeMillis()
        try {
            // The time is logged in finally, so it is written even when the native call throws;
            // milliseconds divided by 1000.0f give seconds, so 1250 ms logs 1.25.
            return detectNV21(nv21, width, height, orientation, params.minAspectRatio, params.maxAspectRatio)
        } finally {
            val finish = System.currentTimeMillis()
            Log.d("MultipleObjectsDetector", "Total recognition (sec): ${(finish - start) / 1000.0f}")
        }
    }

    override fun detectOnBitmap(image: Bitmap, orientation: Int): List<Polygon> {
        val start = System.currentTimeMillis()
        try {
            return detectBitmap(image, orientation, params.minAspectRatio, params.maxAspectRatio)
        } finally {
            val finish = System.currentTimeMillis()
            Log.d("MultipleObjectsDetector", "Total recognition (sec): ${(finish - start) / 1000.0f}")
        }
    }

    /**
     * Declared external, so the body is supplied through JNI at run time rather than in Kotlin.
     */
    private external fun detectNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int, minAspectRatio: Float, maxAspectRatio: Float): List<Polygon>
    private external fun detectBitmap(bitmap: Bitmap, orientation: Int, minAspectRatio: Float, maxAspectRatio: Float): List<Polygon>
}
