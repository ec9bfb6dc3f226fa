/*
 * Predicts an image filter type for a bitmap by running a model loaded from the blob manager's
 * file and mapping the returned code through ImageFilterType.getByCode.
 */
package io.gallero.sdk.filterpredictor

import android.graphics.Bitmap
import io.gallero.sdk.process.ImageFilterType
import java.io.IOException
import javax.inject.Inject
import net.syvodor.snap.blob.BlobManager

class TensorFlowFilterPredictor @Inject constructor(blobManager: BlobManager) : FilterPredictor {

    private val predictor: io.gallero.filterpredictor.FilterPredictor

    init {
        // An IOException while locating the model is rethrown unchecked, so construction fails.
        val progModelPath = try {
            blobManager.filterPredictionModelFile.path
        } catch (e: IOException) {
            throw RuntimeException("Filter prediction TensorFlow model file is not available.")
        }
        predictor = io.gallero.filterpredictor.FilterPredictor(progModelPath)
    }

    override fun predict(bitmap: Bitmap): ImageFilterType {
        return ImageFilterType.getByCode(predictor.predict(bitmap))
    }
}
