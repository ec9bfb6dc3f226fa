package io.gallero.sdk.ui.view.barcode.configuration

/**
 * Defines a type of barcode image creation for barcode scanner result
 */
enum class BarcodeImageGenerationType {
    /** Do not create the barcode image */
    NONE,

    /** Create the barcode image from a camera preview frame */
    VIDEO_FRAME,

    /** Create the barcode image from the captured image */
    CAPTURED_IMAGE
}
