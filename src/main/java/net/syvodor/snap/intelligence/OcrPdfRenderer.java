package net.syvodor.snap.intelligence;

import android.graphics.Bitmap;

/**
 * Renders OCR'ed pages into a PDF.
 */
public class OcrPdfRenderer {

  /**
   * Makes the black-and-white image a page is recognized on.
   */
  public interface BitmapBinarizer {
    /**
     * @param recycle whether the source bitmap is recycled once binarized
     */
    Bitmap binarizeBitmap(Bitmap bitmap, boolean recycle);
  }
}
