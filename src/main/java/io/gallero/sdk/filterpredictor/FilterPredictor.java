package io.gallero.sdk.filterpredictor;

import android.graphics.Bitmap;

import io.gallero.sdk.process.ImageFilterType;

import org.jetbrains.annotations.NotNull;

/**
 * Picks one image filter for a bitmap. The annotations promise a non-null result and require a
 * non-null bitmap.
 */
public interface FilterPredictor {

    /**
     * Predict filter type for bitmap provided as param
     *
     * @param bitmap {@link Bitmap}
     * @return {@link ImageFilterType} of filter for provided bitmap
     */
    @NotNull
    ImageFilterType predict(@NotNull final Bitmap bitmap);

}
