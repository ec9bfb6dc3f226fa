package io.gallero.sdk.ui.view.hic.configuration

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.ColorInt

import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

import java.io.Serializable
import java.util.HashMap

import kotlinx.android.parcel.Parcelize

/**
 * Stored values must be Serializable. Each setter writes one entry under its key, so options that
 * were never set are absent from the map.
 */
@Parcelize
class HealthInsuranceCardScannerConfiguration(
    /**
     * Keys are the key strings of HealthInsuranceCardScannerConfigurationParams. Setting an option
     * again overwrites the earlier value, so the last call wins. A constructor property, so that
     * the parcel carries it.
     */
    val hicCameraConfiguration: MutableMap<String, Serializable> = HashMap<String, Serializable>()
) : Parcelable {

    /**
     * Flashlight configuration.
     * @param flashEnabled Whether the flash light is on.
     */
    fun setFlashEnabled(flashEnabled: Boolean) {
        // The Boolean is boxed and stored as the map value.
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FLASH_ENABLED.key] = flashEnabled
    }


    /**
     * Set validation type for HIC scan results
     */
    fun setValidationType(validationType: HealthInsuranceCardValidationType) {
        // Stores the enum value itself, not its name. Readers must cast it back to
        // HealthInsuranceCardValidationType.
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.VALIDATION_TYPE.key] = validationType
    }


    /**
     * Set orientation lock mode for the HIC scanner.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        // Stores the CameraOrientationMode value itself, so readers cast it back to that type.
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.ORIENTATION_LOCK_MODE.key] = cameraOrientationMode
    }


    /**
     * Set color of the top bar background.
     * @param color Color value of top bar background.
     */
    fun setTopBarBackgroundColor(@ColorInt color: Int) {
        // Colors are stored as packed ARGB Ints, as @ColorInt marks. No value is rejected.
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key] = color
    }


    /**
     * Set colors of top bar buttons.
     * @param color Color value of top bar buttons.
     */
    fun setTopBarButtonsColor(@ColorInt color: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] = color
    }


    /**
     * Set a color of the camera overlay that is visible in region around the HIC zone during the HIC detection.
     * @param color Color value of camera overlay.
     */
    fun setCameraOverlayColor(@ColorInt color: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key] = color
    }


    /**
     * Set a width of the corner lines of the camera view around the detected HIC object.
     * @param width Width value of corner lines.
     */
    fun setFinderLineWidth(width: Int) {
        // There is no range check, so zero or a negative width is stored exactly as given.
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_WIDTH.key] = width
    }

    /**
     * Set a color of the corner lines of the camera view during the HIC document detection.
     * @param color Color value of corner lines.
     */
    fun setFinderLineColor(@ColorInt color: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FINDER_LINE_COLOR.key] = color
    }


    /**
     * Set a color of the text hint that is visible in the HIC mask center during HIC detection.
     * @param color Color value of TextHint.
     */
    fun setFinderTextHintColor(@ColorInt color: Int) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key] = color
    }


    /**
     * Set a text for the 'Cancel' button.
     * @param cancelButtonTitle String value.
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // Texts are stored as given, and an empty string is kept as an entry.
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_TITLE.key] = cancelButtonTitle
    }


    /**
     * Configure the hint text that is visible in the HIC mask center.
     * @param finderTextHint String value.
     */
    fun setFinderTextHint(finderTextHint: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT.key] = finderTextHint
    }


    /**
     * Sets the text for the explanation of enabling the HIC camera to the user.
     * @param enableCameraExplanationText String value.
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key] = enableCameraExplanationText
    }


    /**
     * Sets the explanation text for the button to enable the HIC camera.
     * @param enableCameraButtonTitle String value.
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key] = enableCameraButtonTitle
    }


    /**
     * Sets the status text for the HIC detection status when no HIC document was detected in the camera view.
     * @param detectionStatusFailedDetectionText String value.
     */
    fun setDetectionStatusFailedDetectionText(detectionStatusFailedDetectionText: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_DETECTION_TEXT.key] = detectionStatusFailedDetectionText
    }


    /**
     * Sets the status text for the HIC detection status when a HIC document was detected but was not precise enough.
     * @param detectionStatusFailedValidationText String value.
     */
    fun setDetectionStatusFailedValidationText(detectionStatusFailedValidationText: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_VALIDATION_TEXT.key] = detectionStatusFailedValidationText
    }


    /**
     * Sets the status text for the HIC detection status when a HIC document was successfully detected in the camera view.
     * @param detectionStatusSuccessText String value.
     */
    fun setDetectionStatusSuccessText(detectionStatusSuccessText: String) {
        hicCameraConfiguration[HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_SUCCESS_TEXT.key] = detectionStatusSuccessText
    }

}
