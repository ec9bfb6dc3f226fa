/*
 * Copies the input into a mutable ARGB_8888 bitmap and folds each operation over it in list order,
 * so later steps see the output of earlier ones; binarization edits its bitmap in place while
 * rotation builds a new one.
 */
package io.gallero.sdk.process

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import javax.inject.Inject

/**
 * Applies filters and rotations to a bitmap, one operation after the other.
 */
class ImageProcessor @Inject constructor() {

    /**
     * Returns a new bitmap; the source is left as it is.
     */
    fun process(bitmap: Bitmap, operations: List<Operation>): Bitmap? {
        // A mutable copy is needed because filter writes pixels into it; when copy returns null,
        // so does process.
        var result = bitmap.copy(Bitmap.Config.ARGB_8888, true) ?: return null
        for (operation in operations) {
            result = when (operation) {
                is FilterOperation -> filter(result, operation.filterType)
                is RotateOperation -> rotate(result, operation.degrees)
                else -> result
            }
        }
        return result
    }

    private fun rotate(bitmap: Bitmap, degrees: Int): Bitmap {
        // Multiples of 360, negatives included, skip the matrix; -90 or 450 still rotate.
        if (degrees % 360 == 0) return bitmap
        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    private fun filter(bitmap: Bitmap, filterType: ImageFilterType): Bitmap {
        if (filterType != ImageFilterType.BINARIZED) return bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val luminance = IntArray(pixels.size) { luminance(pixels[it]) }
        // Black below the mean brightness of the image, white from it on.
        val threshold = if (luminance.isEmpty()) 0 else luminance.average().toInt()
        for (i in pixels.indices) {
            pixels[i] = if (luminance[i] < threshold) Color.BLACK else Color.WHITE
        }
        bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return bitmap
    }

    private fun luminance(color: Int): Int =
        (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000
}
