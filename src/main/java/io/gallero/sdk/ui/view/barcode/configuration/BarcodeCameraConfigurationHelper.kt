/*
 * Applies a map of barcode scanner options to a camera view and its presenter, one option per
 * call. A caller assigns `configuration`, then calls applyConfigurationValue with a
 * BarcodeScannerConfigurationParams entry. Each branch looks up that entry's key, casts the stored
 * value to the type it expects, and passes it to the presenter, the view, or a child view found by
 * id. Most branches do nothing when the key is missing; the top-bar buttons color falls back to
 * the accent color instead. The success beep flag is only stored here and is read back through
 * isPlaySuccessBeep.
 */
package io.gallero.sdk.ui.view.barcode.configuration

import android.content.Context
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.camera.BaseFinderOverlayView
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter
import io.gallero.sdk.ui.view.barcode.BarcodeCameraView
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode

class BarcodeCameraConfigurationHelper {

    /**
     * Assigning replaces the whole map rather than merging into it. Values are read only inside
     * applyConfigurationValue, so a new map has no visible effect until the parameters are applied
     * again.
     */
    var configuration: Map<String, Any>
        get() = barcodeCameraConfiguration
        set(map) {
            barcodeCameraConfiguration = map
        }

    /**
     * Starts empty, so until a map is assigned every branch is skipped except
     * TOP_BAR_BUTTONS_COLOR, which still applies its default.
     */
    private var barcodeCameraConfiguration: Map<String, Any> = HashMap()
    /**
     * Stays true unless a SUCCESS_BEEP_ENABLED entry is applied.
     */
    private var playSuccessBeep: Boolean = true

    fun isPlaySuccessBeep(): Boolean = playSuccessBeep

    /**
     * Handles exactly one parameter per call. Each `as` cast throws ClassCastException if the
     * stored value has another type; for example, a Long given for a color that is read as Int
     * fails. Each `!!` after findViewById throws if the view has no child with that id.
     */
    fun applyConfigurationValue(
        parameter: BarcodeScannerConfigurationParams,
        barcodeCameraPresenter: BarcodeCameraPresenter,
        barcodeCameraView: BarcodeCameraView,
        context: Context
    ) {
        when (parameter) {
            BarcodeScannerConfigurationParams.BARCODE_FORMATS_FILTER -> {
                // Only the ArrayList type is checked at runtime, because of generic erasure. The
                // element type is not checked here, so a list holding other objects still passes
                // this cast.
                checkIfValuePresented(parameter) { barcodeCameraView.setBarcodeFormatsFilter(barcodeCameraConfiguration[parameter.key] as ArrayList<BarcodeFormat>) }
            }
            BarcodeScannerConfigurationParams.BARCODE_IMAGE_GENERATION_TYPE -> {
                checkIfValuePresented(parameter) {
                    (barcodeCameraConfiguration[parameter.key] as BarcodeImageGenerationType).let {
                        // The same generation type goes to both the view and the presenter, which
                        // keeps the two in step.
                        barcodeCameraView.setBarcodeImageGenerationType(it)
                        barcodeCameraPresenter.setBarcodeImageGenerationType(it)
                    }
                }
            }
            BarcodeScannerConfigurationParams.FLASH_ENABLED -> {
                checkIfValuePresented(parameter) { barcodeCameraPresenter.setFlashEnabled(barcodeCameraConfiguration[parameter.key] as Boolean) }
            }
            BarcodeScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                // Nothing is played here. The flag only changes what isPlaySuccessBeep returns.
                checkIfValuePresented(parameter) { playSuccessBeep = barcodeCameraConfiguration[parameter.key] as Boolean }
            }
            BarcodeScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                checkIfValuePresented(parameter) { barcodeCameraView.setCameraOrientationMode(barcodeCameraConfiguration[parameter.key] as CameraOrientationMode) }
            }
            BarcodeScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                checkIfValuePresented(parameter)
                {
                    // One color is used for both the toolbar and the camera permission layout, so
                    // their backgrounds match.
                    barcodeCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar)!!
                        .setBackgroundColor(barcodeCameraConfiguration[parameter.key] as Int)
                    barcodeCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView)!!
                        .setBackgroundColor(barcodeCameraConfiguration[parameter.key] as Int)
                }
            }
            // This branch does not use checkIfValuePresented, so it runs even when the key is
            // missing. In that case the color resolves from R.color.colorAccent through the given
            // context. Five views get the color: two icons are tinted through a color filter, and
            // three views get it as text color.
            BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR -> {
                //If user doesn't add element to map we should use default color
                val barButtonsColorValue: Int =
                    if (barcodeCameraConfiguration.containsKey(BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key))
                        barcodeCameraConfiguration[BarcodeScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key] as Int
                    else ContextCompat.getColor(context, R.color.colorAccent)
                barcodeCameraView.findViewById<CheckableImageButton>(R.id.flash_icon)!!
                    .setColorFilter(barButtonsColorValue)
                barcodeCameraView.findViewById<TextView>(R.id.cancelBtn)!!.setTextColor(
                    barButtonsColorValue
                )

                barcodeCameraView.findViewById<TextView>(R.id.camera_permission_description)!!
                    .setTextColor(barButtonsColorValue)
                barcodeCameraView.findViewById<Button>(R.id.enableCameraBtn)!!.setTextColor(
                    barButtonsColorValue
                )

                barcodeCameraView.findViewById<ImageView>(R.id.camera_permission_icon)!!
                    .setColorFilter(barButtonsColorValue)
            }
            BarcodeScannerConfigurationParams.CAMERA_OVERLAY_COLOR -> {
                checkIfValuePresented(parameter) {
                    // The overlay color and the finder settings below all go to the same
                    // finder_overlay view.
                    barcodeCameraView.findViewById<BaseFinderOverlayView>(R.id.finder_overlay)!!
                        .setOverlayColor(barcodeCameraConfiguration[parameter.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.FINDER_LINE_COLOR -> {
                checkIfValuePresented(parameter) {
                    barcodeCameraView.findViewById<BaseFinderOverlayView>(R.id.finder_overlay)!!
                        .setStrokeColor(
                            (barcodeCameraConfiguration[parameter.key] as Int)
                        )
                }
            }
            BarcodeScannerConfigurationParams.FINDER_TEXT_HINT_COLOR -> {
                checkIfValuePresented(parameter)
                {
                    barcodeCameraView.findViewById<TextView>(
                        R.id.finder_description
                    )!!.setTextColor(
                        (barcodeCameraConfiguration[parameter.key] as Int)
                    )
                }
            }
            BarcodeScannerConfigurationParams.FINDER_WIDTH -> {
                checkIfValuePresented(parameter)
                {
                    // The key is named directly here, but inside this branch it equals
                    // parameter.key, and the same holds for FINDER_HEIGHT below.
                    barcodeCameraView.findViewById<BaseFinderOverlayView>(R.id.finder_overlay)!!
                        .setFixedFinderWidth(barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_WIDTH.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.FINDER_HEIGHT -> {
                checkIfValuePresented(parameter)
                {
                    barcodeCameraView.findViewById<BaseFinderOverlayView>(R.id.finder_overlay)!!
                        .setFixedFinderHeight(barcodeCameraConfiguration[BarcodeScannerConfigurationParams.FINDER_HEIGHT.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.FINDER_LINE_WIDTH -> {
                checkIfValuePresented(parameter)
                {
                    barcodeCameraView.findViewById<BaseFinderOverlayView>(R.id.finder_overlay)!!
                        .setStrokeWidth(barcodeCameraConfiguration[parameter.key] as Int)
                }
            }
            BarcodeScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                checkIfValuePresented(parameter) {
                    // The four String branches that follow replace the text of their view
                    // completely.
                    barcodeCameraView.findViewById<TextView>(R.id.cancelBtn)!!
                        .text = barcodeCameraConfiguration[parameter.key] as String
                }
            }
            BarcodeScannerConfigurationParams.FINDER_TEXT_HINT -> {
                checkIfValuePresented(parameter) {
                    barcodeCameraView.findViewById<TextView>(R.id.finder_description)!!
                        .text = barcodeCameraConfiguration[parameter.key] as String
                }
            }
            BarcodeScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                checkIfValuePresented(parameter) {
                    barcodeCameraView.findViewById<TextView>(R.id.camera_permission_description)!!.text =
                        barcodeCameraConfiguration[parameter.key] as String
                }
            }
            BarcodeScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                checkIfValuePresented(parameter) {
                    barcodeCameraView.findViewById<Button>(R.id.enableCameraBtn)!!.text =
                        barcodeCameraConfiguration[parameter.key] as String
                }
            }
        }
    }

    /**
     * Runs `function` only when the key exists. The argument it receives is the result of
     * containsKey, which is always true whenever the function runs. The lambdas ignore that
     * argument and read the value from the map themselves. Because the function is inline, the
     * lambda bodies are placed at the call site, so they can assign playSuccessBeep directly.
     */
    private inline fun checkIfValuePresented(params: BarcodeScannerConfigurationParams, function: (Any) -> Unit) {
        barcodeCameraConfiguration.containsKey(params.key).let {
            if (it) {
                function.invoke(it)
            }
        }
    }
}
