/*
 * Lists the keys of the workflow scanner configuration map, each with the type its value must
 * have. Keys are matched as exact strings, so spelling and case matter. Most equal the document
 * scanner's keys, but polygonColorOK, polygonBackgroundColorOK and textHintOK end in an upper-case
 * OK where those keys end in Ok.
 */
package io.gallero.sdk.ui.view.camera.configuration

/**
 * Parameters of the workflow scanner screen: keys of WorkflowScannerConfiguration's map, with the
 * type of their value.
 */
enum class WorkflowScannerConfigurationParams(val key: String) {
    /** Double. */
    ACCEPTED_ANGLE_SCORE("acceptedAngleScore"),
    /** Double. */
    ACCEPTED_SIZE_SCORE("acceptedSizeScore"),
    /** Int colour. */
    SHUTTER_BUTTON_MANUAL_INNER_COLOR("shutterButtonManualInnerColor"),
    /**
     * Int colour, like the inner manual colour above.
     */
    SHUTTER_BUTTON_MANUAL_OUTER_COLOR("shutterButtonManualOuterColor"),
    SHUTTER_BUTTON_AUTO_OUTER_COLOR("shutterButtonAutoOuterColor"),
    SHUTTER_BUTTON_AUTO_INNER_COLOR("shutterButtonAutoInnerColor"),
    /** Float. */
    IMAGE_SCALE("imageScale"),
    /** Boolean. */
    IGNORE_BAD_ASPECT_RATIO("ignoreBadAspectRatio"),
    /** CameraOrientationMode. */
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    /** CameraPreviewMode. */
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    /** Float, 0..1. */
    AUTO_SNAPPING_SENSITIVITY("autoSnappingSensitivity"),
    /** Boolean. */
    FLASH_ENABLED("flashEnabled"),
    /** PageStorageProcessor.Configuration.Size. */
    DOCUMENT_IMAGE_SIZE_LIMIT("documentImageSizeLimit"),
    /** Boolean: remove the stored pages when the user cancels. */
    CLEANUP_ON_CANCEL("cleanupOnCancel"),
    /** Boolean. */
    SUCCESS_BEEP_ENABLED("successBeepEnabled"),
    /** Boolean. */
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),
    /** Int colours and sizes (px) of the polygon. */
    POLYGON_COLOR("polygonColor"),
    /**
     * Upper-case OK, unlike the document scanner's polygonColorOk, so a map filled for one screen
     * does not set this value on the other.
     */
    POLYGON_COLOR_OK("polygonColorOK"),
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),
    /**
     * The same upper-case OK as polygonColorOK.
     */
    POLYGON_BACKGROUND_COLOR_OK("polygonBackgroundColorOK"),
    POLYGON_CORNER_RADIUS("polygonCornerRadius"),
    /** Int colours of the finder and the step's texts. */
    FINDER_LINE_COLOR("finderLineColor"),
    FINDER_BACKGROUND_COLOR("finderBackgroundColor"),
    TITLE_TEXT_COLOR("titleTextColor"),
    MESSAGE_TEXT_COLOR("messageTextColor"),
    /** Int colour and size (px) of the hint. */
    HINT_BACKGROUND_COLOR("hintBackgroundColor"),
    HINT_CORNER_RADIUS("hintCornerRadius"),
    /**
     * Int colours too, for the user guidance.
     */
    USER_GUIDANCE_BACKGROUND_COLOR("userGuidanceBackgroundColor"),
    USER_GUIDANCE_TEXT_COLOR("userGuidanceTextColor"),
    /** Int colours of the bars. */
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    /** Boolean. */
    FLASH_BUTTON_HIDDEN("flashButtonHidden"),
    /** Strings. */
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    /**
     * Upper-case OK here as well, unlike the document scanner's textHintOk.
     */
    TEXT_HINT_OK("textHintOK"),
    TEXT_HINT_TOO_SMALL("textHintTooSmall"),
    TEXT_HINT_BAD_ANGLES("textHintBadAngles"),
    TEXT_HINT_BAD_ASPECT_RATIO("textHintBadAspectRatio"),
    /**
     * A hint key that the document scanner keys lack.
     */
    TEXT_HINT_OFF_CENTER("textHintOffCenter"),
    TEXT_HINT_NOTHING_DETECTED("textHintNothingDetected"),
    TEXT_HINT_TOO_NOISY("textHintTooNoisy"),
    TEXT_HINT_TOO_DARK("textHintTooDark"),
    /**
     * Strings as well, like the hints above.
     */
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle")
}
