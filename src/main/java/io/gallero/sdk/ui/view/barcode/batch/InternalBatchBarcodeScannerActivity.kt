/*
 * Hosts the batch barcode camera fragment and forwards back presses, result delivery, new-barcode
 * notices and camera permission requests to it. On first creation it reads the configuration
 * bundle and the mapper class from the launch Intent, builds the fragment through the subclass's
 * createFragment, and adds it under a fixed tag. After recreation it looks the fragment up again
 * by that tag instead of creating a second one.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.os.Bundle

import androidx.fragment.app.Fragment

import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.BaseBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfigurationParams

import java.io.Serializable

abstract class InternalBatchBarcodeScannerActivity :
    BaseBarcodeScannerActivity<InternalBatchBarcodeCameraFragment>() {

    abstract fun createFragment(
        configuration: Map<String, Serializable>,
        customMapper: Class<out FormattedBarcodeDataMapper>
    ): InternalBatchBarcodeCameraFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_barcode_camera)
        if (savedInstanceState == null) {
            var configuration: MutableMap<String, Serializable> = mutableMapOf()
            var customMapper: Class<out FormattedBarcodeDataMapper> = FormattedBarcodeDataMapper.DEFAULT.javaClass

            if (intent.hasExtra("CUSTOM_CONFIGURATION")) {
                val bundleExtra = intent.getBundleExtra("CUSTOM_CONFIGURATION")
                configuration = HashMap<String,Serializable>()

                // keep only the entries whose keys are known configuration params
                BatchBarcodeScannerConfigurationParams.values()
                    .filter { bundleExtra.containsKey(it.key) }
                    .forEach {
                        // The !! throws if a known key is present but the value stored under it is
                        // null.
                        configuration[it.key] = bundleExtra.getSerializable(it.key)!!
                    }
            }

            if(intent.hasExtra("FORMATTED_DATA_MAPPER")) {
                // Unchecked cast of the extra to a mapper class; without the extra, the class of
                // FormattedBarcodeDataMapper.DEFAULT is kept.
                customMapper = intent.getSerializableExtra("FORMATTED_DATA_MAPPER") as Class<out FormattedBarcodeDataMapper>
            }

            barcodeCameraFragment = createFragment(configuration, customMapper)
            addFragment(R.id.fragmentContainer, barcodeCameraFragment, "BarcodeCameraFragmentTAG")
        } else {
            // The same tag as the one passed to addFragment above, so the fragment restored by the
            // fragment manager is found.
            val fragment: Fragment? = supportFragmentManager.findFragmentByTag("BarcodeCameraFragmentTAG")
            barcodeCameraFragment = (fragment as InternalBatchBarcodeCameraFragment)
        }
    }

    override fun onBackPressed() {
        // The fragment handles the back press first; the activity's default back handling runs
        // only when the fragment returns false.
        if (!barcodeCameraFragment.onBackPressed()) {
            super.onBackPressed()
        }
    }

    fun finishWithResult(barcodes: List<BarcodeItem>) {
        barcodeCameraFragment.finishWithResult(barcodes)
    }

    fun newBarcodeProcessed() {
        barcodeCameraFragment.newBarcodeProcessed()
    }

    override fun requestCameraPermission() {
        barcodeCameraFragment.requestCameraPermission()
    }

}
