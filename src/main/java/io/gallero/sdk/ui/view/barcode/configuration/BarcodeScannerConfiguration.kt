package io.gallero.sdk.ui.view.barcode.configuration

import android.os.Parcelable
import androidx.annotation.ColorInt
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Base configuration object for the barcode scanner UI component.
 */
@Parcelize
open class BarcodeScannerConfiguration(
    /**
     * Keys are the key strings from the params enums, and a later put with the same key replaces
     * the earlier value. Values must be Serializable. Int and Boolean arguments are boxed to
     * java.lang.Integer and java.lang.Boolean, which qualify, and enums and ArrayList qualify too.
     * A constructor property, so that the parcel carries it.
     */
    val barcodeCameraConfiguration: MutableMap<String, Serializable> = HashMap()
) : Parcelable {

    /**
     * Sets an array of barcode types that are accepted for barcode detection.
     *
     * You can choose multiple barcode types and set them by this method.
     *
     * @param barcodeFormat types of barcodes.
     */
    fun setBarcodeFormatsFilter(barcodeFormat: java.util.ArrayList<BarcodeFormat>) {
        // The parameter is typed ArrayList rather than List because the map only takes
        // Serializable values. HashMap stores the reference, so the caller's later edits to this
        // list show up here.
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER.key, barcodeFormat)
    }

    /**
     * Define a type of barcode image creation for barcode scanner result
     *
     * You can choose one of the `BarcodeImageGenerationType` options for it.
     *
     * @param imageType type of barcode image creation.
     */
    fun setBarcodeImageGenerationType(imageType: BarcodeImageGenerationType) {
        // Enum constants are Serializable, so the value is stored directly.
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.BARCODE_IMAGE_GENERATION_TYPE.key, imageType)
    }

    /**
     * Enables/disables flash button and flash in general.
     */
    fun setFlashEnabled(enabled: Boolean) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.FLASH_ENABLED.key, enabled)
    }

    /**
     * Sets orientation lock mode.
     */
    fun setOrientationLockMode(cameraOrientationMode: CameraOrientationMode) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE.key, cameraOrientationMode)
    }

    /**
     * Enables or disables the success scan beep.
     */
    fun setSuccessBeepEnabled(enabled: Boolean) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED.key, enabled)
    }

    /**
     * The background color for the top bar in the camera.
     */
    fun setTopBarBackgroundColor(@ColorInt topBarBackgroundColor: Int) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key, topBarBackgroundColor)
    }

    /**
     * The button color for the top bar in the camera.
     */
    fun setTopBarButtonsColor(@ColorInt topBarButtonsColor: Int) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key, topBarButtonsColor)
    }

    /**
     * The color of the area outside of the autoSnapping area.
     */
    fun setCameraOverlayColor(@ColorInt cameraOverlayColor: Int) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR.key, cameraOverlayColor)
    }

    /**
     * The width of the auto snapping area
     */
    fun setFinderWidth(finderWidth: Int) {
        // The Int is stored as given. Zero or negative values are accepted at this point.
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.FINDER_WIDTH.key, finderWidth)
    }

    /**
     * The height of the auto snapping area
     */
    fun setFinderHeight(finderHeight: Int) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.FINDER_HEIGHT.key, finderHeight)
    }

    /**
     * The width of the line around the auto snapping area
     */
    fun setFinderLineWidth(finderLineWidth: Int) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH.key, finderLineWidth)
    }

    /**
     * The color of the line around the auto snapping area
     */
    fun setFinderLineColor(@ColorInt finderLineColor: Int) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.FINDER_LINE_COLOR.key, finderLineColor)
    }

    /**
     * The color of the hint text around the auto snapping area
     */
    fun setFinderTextHintColor(@ColorInt finderTextHintColor: Int) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key, finderTextHintColor)
    }

    /**
     * The title for the cancel button in the bottom bar of the barcode scanner
     */
    fun setCancelButtonTitle(cancelButtonTitle: String) {
        // This key and the three after it start with an uppercase letter, unlike the rest. Key
        // lookups are case-sensitive, so readers must use the enum key rather than a retyped
        // string.
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE.key, cancelButtonTitle)
    }

    /**
     * The hint text which appears above the auto snapping area
     */
    fun setFinderTextHint(finderTextHint: String) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.FINDER_TEXT_HINT.key, finderTextHint)
    }

    /**
     * The text which explains why we need the permission for using the camera
     */
    fun setEnableCameraExplanationText(enableCameraExplanationText: String) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT.key, enableCameraExplanationText)
    }

    /**
     * The title field of the button which tries to enable the request for the camera permission
     */
    fun setEnableCameraButtonTitle(enableCameraButtonTitle: String) {
        barcodeCameraConfiguration.put(BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key, enableCameraButtonTitle)
    }
}
