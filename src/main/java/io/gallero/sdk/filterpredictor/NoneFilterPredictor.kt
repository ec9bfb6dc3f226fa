package io.gallero.sdk.filterpredictor

import android.graphics.Bitmap
import io.gallero.sdk.process.ImageFilterType

/**
 * Dummy filter predictor which returns always None filter type.
 */
class NoneFilterPredictor : FilterPredictor {
    /**
     * Ignores the bitmap entirely, so no model file is needed.
     */
    override fun predict(bitmap: Bitmap): ImageFilterType = ImageFilterType.NONE
}
