/*
 * Fixes the option names of the multiple-objects detector configuration as enum constants, so
 * writers and readers of the map share one spelling per key.
 */
package io.gallero.sdk.ui.view.multiple_objects.configuration

/**
 * Keys of [MultipleObjectsDetectorConfiguration]. Each key string is the map key of its value.
 */
enum class MultipleObjectsDetectorConfigurationParams(val key: String) {
    /**
     * The string, not the constant name, is what the map holds, so changing a string leaves values
     * put under the old one unfound, and no two constants may share a string.
     */
    FLASH_ENABLED("flashEnabled"),
    BATCH_ENABLED("batchEnabled"),
    MAX_NUMBER_OF_OBJECTS("maxNumberOfObjects"),
    CAMERA_PREVIEW_MODE("cameraPreviewMode"),
    ORIENTATION_LOCK_MODE("orientationLockMode"),
    POLYGON_COLOR("polygonColor"),
    POLYGON_LINE_WIDTH("polygonLineWidth"),
    POLYGON_BACKGROUND_COLOR("polygonBackgroundColor"),
    SHUTTER_BUTTON_OUTER_COLOR("shutterButtonOuterColor"),
    SHUTTER_BUTTON_INNER_COLOR("shutterButtonInnerColor"),
    SHUTTER_SOUND_ENABLED("shutterSoundEnabled"),
    TOP_BAR_BACKGROUND_COLOR("topBarBackgroundColor"),
    TOP_BAR_BUTTONS_ACTIVE_COLOR("topBarButtonsActiveColor"),
    TOP_BAR_BUTTONS_INACTIVE_COLOR("topBarButtonsInactiveColor"),
    BOTTOM_BAR_BACKGROUND_COLOR("bottomBarBackgroundColor"),
    BOTTOM_BAR_BUTTONS_COLOR("bottomBarButtonsColor"),
    CAMERA_BACKGROUND_COLOR("cameraBackgroundColor"),
    BATCH_BUTTON_HIDDEN("batchButtonHidden"),
    FLASH_BUTTON_HIDDEN("flashButtonHidden"),
    CANCEL_BUTTON_TITLE("cancelButtonTitle"),
    PAGE_COUNTER_BUTTON_TITLE_FORMAT("pageCounterButtonTitleFormat"),
    BATCH_BUTTON_TITLE("batchButtonTitle"),
    FLASH_BUTTON_TITLE("flashButtonTitle"),
    ENABLE_CAMERA_EXPLANATION_TEXT("enableCameraExplanationText"),
    ENABLE_CAMERA_BUTTON_TITLE("enableCameraButtonTitle"),
    DETECT_OBJECT_ASPECT_RATIO_RANGE("detectObjectAspectRatioRange")
}
