package io.gallero.sdk.ui.view.camera.configuration

/**
 * The keys of [DocumentScannerConfiguration], each with the type of its value. CameraFragment applies
 * them in this order, so SHUTTER_BUTTON_HIDDEN comes after AUTO_SNAPPING_ENABLED and
 * AUTO_SNAPPING_BUTTON_HIDDEN, which it overrides.
 */
enum class DocumentScannerConfigurationParams(val key: String) {
    /** Boolean. */
    AUTO_SNAPPING_ENABLED("autoSnappingEnabled"),

    /** Boolean. */
    FLASH_ENABLED("flashEnabled"),

    /** Boolean. */
    MULTI_PAGE_ENABLED("multiPageEnabled"),

    /** Int. */
    MAX_NUMBER_OF_PAGES("maxNumberOfPages"),

    /** Float. */
    AUTO_SNAPPING_SENSITIVITY("autoSnappingSensitivity"),

    /** CameraPreviewMode. */
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),

    /** CameraOrientationMode. */
    ORIENTATION_LOCK_MODE("orientationLockMode"),

    /** Boolean. */
    IGNORE_BAD_ASPECT_RATIO("ignoreBadAspectRatio"),

    /** Double. */
    ACCEPTED_ANGLE_SCORE("acceptedAngleScore"),

    /** Double. */
    ACCEPTED_SIZE_SCORE("acceptedSizeScore"),

    /** Float. */
    IMAGE_SCALE("imageScale"),

    /** PageStorageProcessor.Configuration.Size. */
    DOCUMENT_IMAGE_SIZE_LIMIT("documentImageSizeLimit"),

    /** Int. */
    POLYGON_COLOR("polygonColor"),

    /** Int. */
    POLYGON_COLOR_OK("polygonColorOk"),

    /** Int. */
    POLYGON_LINE_WIDTH("polygonLineWidth"),

    /** Int. */
    POLYGON_CORNER_RADIUS("polygonCornerRadius"),

    /** Int. */
    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),

    /** Int. */
    POLYGON_BACKGROUND_COLOR_OK("polygonBackgroundColorOk"),

    /** Int. */
    SHUTTER_BUTTON_AUTO_OUTER_COLOR("shutterButtonAutoOuterColor"),

    /** Int. */
    SHUTTER_BUTTON_AUTO_INNER_COLOR("shutterButtonAutoInnerColor"),

    /** Int. */
    SHUTTER_BUTTON_MANUAL_OUTER_COLOR("shutterButtonManualOuterColor"),

    /** Int. */
    SHUTTER_BUTTON_MANUAL_INNER_COLOR("shutterButtonManualInnerColor"),

    /** Boolean. */
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),

    /** Int. */
    USER_GUIDANCE_BACKGROUND_COLOR("userGuidanceBackgroundColor"),

    /** Int. */
    USER_GUIDANCE_TEXT_COLOR("userGuidanceTextColor"),

    /** Int. */
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),

    /** Int. */
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),

    /** Int. */
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),

    /** Int. */
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),

    /** Int. */
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),

    /** Int. */
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),

    /** Boolean. */
    MULTI_PAGE_BUTTON_HIDDEN("multiPageButtonHidden"),

    /** Boolean. */
    FLASH_BUTTON_HIDDEN("flashButtonHidden"),

    /** Boolean. */
    AUTO_SNAPPING_BUTTON_HIDDEN("autoSnappingButtonHidden"),

    /** String. */
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),

    /** String. */
    PAGE_COUNTER_BUTTON_TITLE("pageCounterButtonTitle"),

    /** String. */
    TEXT_HINT_OK("textHintOk"),

    /** String. */
    TEXT_HINT_TOO_SMALL("textHintTooSmall"),

    /** String. */
    TEXT_HINT_BAD_ANGLES("textHintBadAngles"),

    /** String. */
    TEXT_HINT_BAD_ASPECT_RATIO("textHintBadAspectRatio"),

    /** String. */
    TEXT_HINT_NOTHING_DETECTED("textHintNothingDetected"),

    /** String. */
    TEXT_HINT_TOO_NOISY("textHintTooNoisy"),

    /** String. */
    TEXT_HINT_TOO_DARK("textHintTooDark"),

    /** String. */
    MULTI_PAGE_BUTTON_TITLE("multiPageButtonTitle"),

    /** String. */
    FLASH_BUTTON_TITLE("flashButtonTitle"),

    /** String. */
    AUTO_SNAPPING_BUTTON_TITLE("autoSnappingButtonTitle"),

    /** String. */
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),

    /** String. */
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),

    /** Boolean. */
    SHUTTER_BUTTON_HIDDEN("shutterButtonHidden");
}
