/*
 * Binarizes a bitmap for the OCR PDF renderer by running it through the injected ImageProcessor
 * with one BINARIZED filter, then optionally recycling the source bitmap.
 */
package net.syvodor.snap.binarize

import android.graphics.Bitmap
import io.gallero.sdk.process.FilterOperation
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.ImageProcessor
import net.syvodor.snap.intelligence.OcrPdfRenderer
import javax.inject.Inject

class ImageProcessorBinarizer @Inject constructor(
  private val imageProcessor: ImageProcessor
) : OcrPdfRenderer.BitmapBinarizer {

  override fun binarizeBitmap(bitmap: Bitmap, recycle: Boolean): Bitmap {
    val binarizedBitmap = imageProcessor.process(bitmap, listOf(FilterOperation(ImageFilterType.BINARIZED)))
    // The source is recycled only after processing has read it, so callers passing true must not
    // use the original bitmap afterwards.
    if (recycle) bitmap.recycle()
    // If the processor returns null, this throws a NullPointerException.
    return binarizedBitmap!!
  }
}
