/*
 * Hosts the barcode camera fragment and provides the UI component that its fragments inject from.
 * newIntent copies the configuration map into a bundle extra. On a fresh start onCreate copies
 * back only the keys BarcodeScannerConfigurationParams knows, hands them to a new fragment and
 * adds it; after recreation it looks up the restored fragment by tag instead. The component is
 * built lazily from an SDK component made for the application.
 */
package io.gallero.sdk.ui.view.barcode

import android.content.Context
import android.content.Intent
import android.os.Bundle

import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams

/**
 * An activity with a barcode camera that scans one barcode, configured via
 * [BarcodeScannerConfiguration] (see [newIntent]). It finishes with RESULT_OK and the result under
 * [SCANNED_BARCODE_EXTRA], with the image paths when an image generation type is set.
 *
 * THIS SCREEN REQUIRES CAMERA PERMISSION:
 * Ensure that you have requested the CAMERA permission prior starting this Screen
 */
class BarcodeScannerActivity : InternalBarcodeScannerActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built once, on the first read of component, and reused after that.
     */
    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
            .rXModule(RXModule())
            .sdkComponent(GalleroSDK(application).sdkComponent).build()
    }

    override val component: SDKUIComponent
        get() = sdkUIComponent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_barcode_camera)
        // A fresh start; after recreation the fragment manager restores the fragment itself, and
        // adding another would give two.
        if (savedInstanceState == null) {
            barcodeCameraFragment = BarcodeCameraFragment()
            // Without the extra the fragment keeps its default configuration. Unknown keys are
            // dropped, and a known key stored with a null value makes the !! throw.
            intent.getBundleExtra(CUSTOM_CONFIGURATION)?.let { bundle ->
                // Only the keys of BarcodeScannerConfigurationParams are kept.
                barcodeCameraFragment.configuration = BarcodeScannerConfigurationParams.values()
                    .filter { bundle.containsKey(it.key) }
                    .associate { it.key to bundle.getSerializable(it.key)!! }
            }
            addFragment(R.id.fragmentContainer, barcodeCameraFragment, FRAGMENT_TAG)
        } else {
            // Throws if no fragment carries FRAGMENT_TAG.
            barcodeCameraFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) as InternalBarcodeCameraFragment
        }
    }

    companion object {
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val FRAGMENT_TAG = "BarcodeCameraFragmentTAG"

        @JvmStatic
        fun newIntent(context: Context, scannerConfiguration: BarcodeScannerConfiguration): Intent =
            Intent(context, BarcodeScannerActivity::class.java).also { intent ->
                val bundle = Bundle()
                // Each entry goes in under its own key, so a map with one flag becomes a bundle
                // with that one key.
                scannerConfiguration.barcodeCameraConfiguration.forEach { bundle.putSerializable(it.key, it.value) }
                intent.putExtra(CUSTOM_CONFIGURATION, bundle)
            }
    }
}
