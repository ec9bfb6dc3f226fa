/*
 * Each filter pairs a numeric code with a lowercase name; getByCode turns a code back into its
 * constant.
 */
package io.gallero.sdk.process

/**
 * The filters a page image can get. The code is what the filter predictor answers, and the name
 * completes the file name of the page's filtered preview.
 */
enum class ImageFilterType(val code: Int, val filterName: String) {
    NONE(0, "none"),
    BINARIZED(1, "binarized");

    companion object {
        /**
         * An unknown code such as 2 throws IllegalStateException rather than giving NONE.
         */
        @JvmStatic
        fun getByCode(code: Int): ImageFilterType =
            values().firstOrNull { it.code == code } ?: throw IllegalStateException("No filter with code $code")
    }
}
