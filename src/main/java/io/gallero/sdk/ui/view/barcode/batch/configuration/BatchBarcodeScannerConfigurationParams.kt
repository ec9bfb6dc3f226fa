package io.gallero.sdk.ui.view.barcode.batch.configuration

import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams

/**
 * Defines configuration parameters for the [BatchBarcodeScannerConfiguration] configuration object.
 */
enum class BatchBarcodeScannerConfigurationParams(val key: String) {
    /** The title for the barcode scanner list clear button */
    BARCODE_CLEAR_BUTTON_TITLE("clearButtonTitle"),

    /** The text displayed in case of an empty barcode scanner list in the barcode scanner details screen. */
    BARCODE_NO_BARCODE_TITLE("noBarcodesTitle"),

    /** The title for the barcode scanner list submit button */
    BARCODE_SUBMIT_BUTTON_TITLE("submitButtonTitle"),

    /** The background color for barcode scanner details screen. */
    DETAILS_BACKGROUND_COLOR("detailsBackgroundColor"),

    /** The primary text color for barcode scanner details screen. */
    DETAILS_PRIMARY_COLOR("detailsPrimaryColor"),

    /** The action items tint color for barcode scanner details screen. */
    DETAILS_ACTION_COLOR("detailsActionColor"),

    /** The placeholder for the count text label. */
    BARCODE_COUNT_TEXT_PLACEHOLDER("barcodesCountText"),

    /** The color for the text label that displays the count of barcodes in the list. */
    BARCODE_COUNT_TEXT_COLOR("barcodesCountTextColor"),

    /** The text that is displayed while fetching/scanning data from the barcode. */
    BARCODE_FETCHING_STATE_TEXT("fetchingStateText"),

    /**
     * From here on, each entry reuses the base enum's key string, so both enums address the same
     * map entry for these settings.
     */
    BARCODE_FORMATS_FILTER(BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER.key),
    FLASH_ENABLED(BarcodeScannerConfigurationParams.FLASH_ENABLED.key),
    ORIENTATION_LOCK_MODE(BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE.key),
    SUCCESS_BEEP_ENABLED(BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key),
    TOP_BAR_BACKGROUND_COLOR(BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key),
    TOP_BAR_BUTTONS_COLOR(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key),
    CAMERA_OVERLAY_COLOR(BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key),
    FINDER_WIDTH(BarcodeScannerConfigurationParams.FINDER_WIDTH.key),
    FINDER_HEIGHT(BarcodeScannerConfigurationParams.FINDER_HEIGHT.key),
    FINDER_LINE_WIDTH(BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH.key),
    FINDER_LINE_COLOR(BarcodeScannerConfigurationParams.FINDER_LINE_COLOR.key),
    FINDER_TEXT_HINT_COLOR(BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key),
    CANCEL_BUTTON_TITLE(BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE.key),
    FINDER_TEXT_HINT(BarcodeScannerConfigurationParams.FINDER_TEXT_HINT.key),
    ENABLE_CAMERA_EXPLANATION_TEXT(BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key),
    ENABLE_CAMERA_BUTTON_TITLE(BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key);

    /**
     * True when this key equals any key in BarcodeScannerConfigurationParams. For example,
     * FLASH_ENABLED is true and BARCODE_CLEAR_BUTTON_TITLE is false. It scans every base entry on
     * each read.
     */
    val isBarcodeParam
        get() = BarcodeScannerConfigurationParams.values().map { it.key }.contains(key)

    /**
     * Throws NoSuchElementException when no base key matches, as for the batch-only entries above.
     * Check isBarcodeParam first.
     */
    fun toBarcodeParam() = BarcodeScannerConfigurationParams.values().first { it.key == key }
}
