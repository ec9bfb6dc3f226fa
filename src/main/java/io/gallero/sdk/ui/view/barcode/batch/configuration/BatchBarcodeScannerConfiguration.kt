/*
 * Adds batch-scanner text and color settings on top of the base barcode scanner configuration. The
 * constructor hands its map to the base class, so these setters and the inherited ones write into
 * the same barcodeCameraConfiguration map. Each setter stores its argument under a key from
 * BatchBarcodeScannerConfigurationParams, and calling a setter again replaces the earlier value.
 */
package io.gallero.sdk.ui.view.barcode.batch.configuration

import android.os.Parcelable
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * Configuration object for the batch barcode scanner UI component.
 */
@Parcelize
open class BatchBarcodeScannerConfiguration(
    /** The inherited barcodeCameraConfiguration, named here so that the parcel carries it. */
    private val configuration: MutableMap<String, Serializable> = HashMap()
) : BarcodeScannerConfiguration(configuration), Parcelable {
    /**
     * The key "clearButtonTitle" matches no BarcodeScannerConfigurationParams key, so this entry
     * can't overwrite a base setting, and isBarcodeParam is false for it.
     */
    fun setClearButtonTitle(clearButtonTitle: String) {
        barcodeCameraConfiguration
            .put(BatchBarcodeScannerConfigurationParams.BARCODE_CLEAR_BUTTON_TITLE.key, clearButtonTitle)
    }

    fun setEmptyListText(emptyListText: String) {
        barcodeCameraConfiguration
            .put(BatchBarcodeScannerConfigurationParams.BARCODE_NO_BARCODE_TITLE.key, emptyListText)
    }

    fun setSubmitButtonTitle(submitButtonTitle: String) {
        barcodeCameraConfiguration
            .put(BatchBarcodeScannerConfigurationParams.BARCODE_SUBMIT_BUTTON_TITLE.key, submitButtonTitle)
    }

    /**
     * Only stores the Int; nothing here checks that it is a valid color.
     */
    fun setDetailsBackgroundColor(color: Int) {
        barcodeCameraConfiguration.put(BatchBarcodeScannerConfigurationParams.DETAILS_BACKGROUND_COLOR.key, color)
    }

    fun setDetailsPrimaryColor(color: Int) {
        barcodeCameraConfiguration.put(BatchBarcodeScannerConfigurationParams.DETAILS_PRIMARY_COLOR.key, color)
    }

    fun setDetailsActionColor(color: Int) {
        barcodeCameraConfiguration.put(BatchBarcodeScannerConfigurationParams.DETAILS_ACTION_COLOR.key, color)
    }

    /**
     * The placeholder is stored unchanged; no count is filled in here.
     */
    fun setBarcodeCountTextPlaceholder(placeholder: String) {
        barcodeCameraConfiguration
            .put(BatchBarcodeScannerConfigurationParams.BARCODE_COUNT_TEXT_PLACEHOLDER.key, placeholder)
    }

    fun setBarcodeCountTextColor(color: Int) {
        barcodeCameraConfiguration.put(BatchBarcodeScannerConfigurationParams.BARCODE_COUNT_TEXT_COLOR.key, color)
    }

    fun setBarcodeFetchingStateText(text: String) {
        barcodeCameraConfiguration
            .put(BatchBarcodeScannerConfigurationParams.BARCODE_FETCHING_STATE_TEXT.key, text)
    }
}
