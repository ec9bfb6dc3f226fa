package io.gallero.sdk.ui.view.barcode.configuration

/**
 * Defines configuration parameters for the [BarcodeScannerConfiguration] configuration object.
 */
enum class BarcodeScannerConfigurationParams(val key: String) {
    /** An array of barcode types that are accepted for barcode detection. */
    BARCODE_FORMATS_FILTER("barcodeFormatsFilter"),

    /** Type of the image creation for barcode scanner result. */
    BARCODE_IMAGE_GENERATION_TYPE("barcodeImageGenerationType"),

    /** Should the flash be enabled? */
    FLASH_ENABLED("flashEnabled"),

    /** The orientation lock mode for barcode scanning. */
    ORIENTATION_LOCK_MODE("orientationLockMode"),

    /** Should the success beep sound be played on successful scan? */
    SUCCESS_BEEP_ENABLED("successBeepEnabled"),

    /** The background color for the top bar in the camera. */
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),

    /** The button color for the top bar in the camera. */
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),

    /** The color of the area outside of the autoSnapping area. */
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),

    /** The width of the auto snapping area */
    FINDER_WIDTH("finderWidth"),

    /** The height of the auto snapping area */
    FINDER_HEIGHT("finderHeight"),

    /** The width of the line around the auto snapping area */
    FINDER_LINE_WIDTH("finderLineWidth"),

    /** The color of the line around the auto snapping area */
    FINDER_LINE_COLOR("finderLineColor"),

    /** The color of the hint text around the auto snapping area */
    FINDER_TEXT_HINT_COLOR("finderTextHintColor"),

    /** The title for the cancel button in the bottom bar of the barcode scanner camera view */
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),

    /** The hint text which appears above the auto snapping area */
    FINDER_TEXT_HINT("FinderTextHint"),

    /** The text which explains why we need the permission for using the camera */
    ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),

    /** The title field of the button which tries to enable the request for the camera permission */
    ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle")
}
