// Stand-in for the TensorFlow filter predictor: it runs no model and always predicts the code of
// ImageFilterType.NONE (0).
package io.gallero.filterpredictor;

import android.graphics.Bitmap;

public class FilterPredictor {
    private static final int FILTER_CODE_NONE = 0;

    /** @param modelPath the model file; not read by the stand-in */
    public FilterPredictor(String modelPath) {
    }

    /** The code of the predicted ImageFilterType. */
    public int predict(Bitmap bitmap) {
        return FILTER_CODE_NONE;
    }
}
