/*
 * Runs the health insurance card scan as a screen that finishes with a result. newIntent packs the
 * caller's options into a bundle extra. onCreate copies the known keys into a map for a new camera
 * fragment, or after recreation finds the retained fragment by tag. The fragment's navigator later
 * calls one of the public methods, which set the result code and finish, while
 * requestCameraPermission is forwarded back to the fragment.
 */
package io.gallero.sdk.ui.view.hic

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.R
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationParams

/**
 * Health insurance card scanning screen, which hosts the [HealthInsuranceCardCameraFragment].
 */
class HealthInsuranceCardScannerActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built on first read and then reused for this activity instance; a recreated activity builds
     * its own.
     */
    override val component: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().rXModule(RXModule())
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    /**
     * Set on both branches of onCreate, so the public methods can use it once onCreate has run.
     */
    private lateinit var fragment: HealthInsuranceCardCameraFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_camera)
        if (savedInstanceState == null) {
            fragment = HealthInsuranceCardCameraFragment()
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                // The !! relies on the hasExtra check just above.
                val configurationBundle = intent.getBundleExtra(CUSTOM_CONFIGURATION)!!
                // Only the keys of HealthInsuranceCardScannerConfigurationParams are copied.
                fragment.setConfiguration(HealthInsuranceCardScannerConfigurationParams.values()
                    .filter { configurationBundle.containsKey(it.key) }
                    .associate { it.key to configurationBundle[it.key]!! })
            }
            // Only on first creation; after recreation the retained fragment is already in the
            // container.
            addFragment(R.id.fragmentContainer, fragment, HealthInsuranceCardCameraFragment.TAG)
        } else {
            // The cast fails if no fragment carries this tag.
            fragment = supportFragmentManager.findFragmentByTag(HealthInsuranceCardCameraFragment.TAG) as HealthInsuranceCardCameraFragment
        }
    }

    fun onCancelSnapping() {
        // The result is set before finish so that it is the one delivered to the caller.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelSnappingLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun requestCameraPermission() {
        fragment.requestCameraPermission()
    }

    fun onHealthInsuranceCardScanned(result: HealthInsuranceCardRecognitionResult) {
        // A caller seeing RESULT_OK reads the card from the returned intent under
        // HEALTH_INSURANCE_CARD_RESULT_EXTRA.
        setResult(Activity.RESULT_OK, Intent().putExtra(HEALTH_INSURANCE_CARD_RESULT_EXTRA, result))
        finish()
    }

    companion object {
        /**
         * Key of the scanned card (a [HealthInsuranceCardRecognitionResult]) in the result intent.
         */
        const val HEALTH_INSURANCE_CARD_RESULT_EXTRA = "HEALTH_INSURANCE_CARD_RESULT_EXTRA"
        /**
         * Result code when the license is invalid, distinct from RESULT_OK and RESULT_CANCELED.
         */
        const val RESULT_LICENSE_INVALID = 502
        private const val CUSTOM_CONFIGURATION = "HEALTH_INSURANCE_CARD_SCANNER_CUSTOM_CONFIGURATION"

        @JvmStatic
        fun newIntent(context: Context, configuration: HealthInsuranceCardScannerConfiguration): Intent {
            val configurationBundle = Bundle()
            configuration.hicCameraConfiguration.forEach { configurationBundle.putSerializable(it.key, it.value) }
            return Intent(context, HealthInsuranceCardScannerActivity::class.java)
                .putExtra(CUSTOM_CONFIGURATION, configurationBundle)
        }
    }
}
