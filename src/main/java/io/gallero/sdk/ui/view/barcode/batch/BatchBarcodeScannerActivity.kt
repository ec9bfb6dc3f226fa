package io.gallero.sdk.ui.view.barcode.batch

import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration

import java.io.Serializable

/**
 * An activity with a barcode camera that scans barcodes in batch.
 *
 * The scanner is configured via [BatchBarcodeScannerConfiguration] and an optional
 * [FormattedBarcodeDataMapper] passed in the starting [Intent] (see [newIntent]).
 *
 * THIS SCREEN REQUIRES CAMERA PERMISSION:
 * Ensure that you have requested the CAMERA permission prior starting this Screen
 *
 */
internal class BatchBarcodeScannerActivity : InternalBatchBarcodeScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built lazily on first access, because `application` is not set until the activity is
     * attached, so it cannot be read when the activity is constructed.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .rXModule(RXModule())
            .sdkComponent(GalleroSDK(application).sdkComponent).build()
    }

    override val component: SDKUIComponent get() = sdkUIComponent

    override fun createFragment(
        configuration: Map<String, Serializable>,
        customMapper: Class<out FormattedBarcodeDataMapper>
    ): InternalBatchBarcodeCameraFragment =
        BatchBarcodeCameraFragment.newInstance(configuration, customMapper)

    companion object {
        /**
         * Custom Configuration to set your own configuration in the screen.
         *
         * A configuration object contains a configuration key (String) that must be matched with the [BatchBarcodeScannerConfigurationParams.getKey] and its value (object) 
         */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        /**
         * Custom Mapper Class to set your own mapping of these formatted strings in result list.
         */
        private const val FORMATTED_DATA_MAPPER = "FORMATTED_DATA_MAPPER"

        /** Call this static method to create a properly configured starting [Intent].
         *
         * @param   context A Context that is used to build the [Intent].
         *
         * @param   scannerConfiguration The configuration for the barcode scanner instance.
         *
         * @param   formattedDataMapper Optional custom implementation of [FormattedBarcodeDataMapper].
         *
         * @see     [BatchBarcodeScannerConfiguration]
         *
         *
         */
        @Suppress("unused")
        @JvmStatic
        fun newIntent(
            context: Context,
            scannerConfiguration: BatchBarcodeScannerConfiguration,
            formattedDataMapper: Class<out FormattedBarcodeDataMapper> = FormattedBarcodeDataMapper.DEFAULT.javaClass
        ): Intent {
            // Each configuration entry goes into a nested Bundle under its own key. onCreate
            // copies only keys that match a BatchBarcodeScannerConfigurationParams key and
            // silently drops any others.
            return Intent(context, BatchBarcodeScannerActivity::class.java).also { intent ->
                val bundle = Bundle().apply {
                    // set configuration values
                    scannerConfiguration.barcodeCameraConfiguration.forEach {
                        putSerializable(it.key, it.value)
                    }
                }
                // InternalBatchBarcodeScannerActivity.onCreate reads these two extras by the
                // literal strings "CUSTOM_CONFIGURATION" and "FORMATTED_DATA_MAPPER". Renaming
                // either constant's value means changing those reads too.
                intent.putExtra(CUSTOM_CONFIGURATION, bundle)
                // A Class object is Serializable, so the mapper travels as its class rather than
                // as an instance. If the caller omits it, the DEFAULT mapper's class is sent.
                intent.putExtra(FORMATTED_DATA_MAPPER, formattedDataMapper)
            }
        }

        @Suppress("unused")
        const val RESULT_LICENSE_INVALID = 503
    }
}
