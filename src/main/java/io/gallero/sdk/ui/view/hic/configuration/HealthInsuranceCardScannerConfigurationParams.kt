/*
 * Lists the key under which each setter of HealthInsuranceCardScannerConfiguration stores its
 * value in the configuration map. Keys are matched as exact strings, so renaming one stops values
 * stored under the old key from being found.
 */
package io.gallero.sdk.ui.view.hic.configuration

internal enum class HealthInsuranceCardScannerConfigurationParams(val key: String) {
    FLASH_ENABLED("flashEnabled"),
    VALIDATION_TYPE("validationType"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_COLOR("topBarButtonsColor"),
    CAMERA_OVERLAY_COLOR("cameraOverlayColor"),
    FINDER_LINE_WIDTH("finderLineWidth"),
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_TEXT_HINT_COLOR("finderTextHintColor"),
    /**
     * From this entry onward the keys begin with an upper-case letter, and lookups must match that
     * case.
     */
    CANCEL_BUTTON_TITLE("CancelButtonTitle"),
    FINDER_TEXT_HINT("FinderTextHint"),
    ENABLE_CAMERA_EXPLANATION_TEXT("EnableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("EnableCameraButtonTitle"),
    DETECTION_STATUS_FAILED_DETECTION_TEXT("DetectionStatusFailedDetectionText"),
    DETECTION_STATUS_FAILED_VALIDATION_TEXT("DetectionStatusFailedValidationText"),
    DETECTION_STATUS_SUCCESS_TEXT("DetectionStatusSuccessText")
}
