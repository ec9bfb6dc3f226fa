package io.gallero.sdk.ui.view.camera

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.R
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import java.io.Serializable

/**
 * Document snapping activity screen which hosts the [CameraFragment].
 */
class DocumentScannerActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    private val sdkUIComponent: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder()
                .rXModule(RXModule())
                .sdkComponent(GalleroSDK(application).sdkComponent)
                .build()
    }

    override val component: SDKUIComponent
        get() = sdkUIComponent

    private lateinit var cameraFragment: CameraFragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_camera)
        // The configuration is applied only on first creation; a recreated fragment keeps its own
        // restored state.
        if (savedInstanceState == null) {
            cameraFragment = CameraFragment()
            // Set snapping configuration
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val configurationBundle = intent.getBundleExtra(CUSTOM_CONFIGURATION)!!
                // Only keys named by DocumentScannerConfigurationParams and present in the bundle
                // are copied; other keys are dropped, and a key present with a null value throws.
                val configMap = DocumentScannerConfigurationParams.values().filter { configurationBundle.containsKey(it.key) }.map { it.key to configurationBundle[it.key]!! }.toMap()
                cameraFragment.setConfiguration(configMap)
            }
            addFragment(
                    R.id.fragmentContainer,
                    cameraFragment,
                    CameraFragment.TAG
            )
        } else {
            // After recreation the FragmentManager has already restored the fragment, so it is
            // looked up by the tag used in addFragment rather than created again, which would
            // stack a second one.
            cameraFragment = supportFragmentManager.findFragmentByTag(CameraFragment.TAG) as CameraFragment
        }
    }

    /**
     * Cancels the snapping and finishes with [RESULT_CANCELED].
     */
    fun onCancelSnapping() {
        setResult(RESULT_CANCELED)
        finish()
    }

    /**
     * Cancels the snapping flow because of an invalid license.
     */
    fun onCancelSnappingLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    /**
     * Passes the snapped pages back as the activity result and finishes.
     */
    fun closeSnapping(closeSnapping: CameraPresenter.CloseSnapping) {
        val data = Intent()
        data.putExtra(SNAPPED_PAGE_EXTRA, closeSnapping.snappedPages.toTypedArray())
        setResult(RESULT_OK, data)
        finish()
    }

    /**
     * Lets the camera fragment request the CAMERA runtime permission.
     */
    fun requestCameraPermission() {
        // cameraFragment is set in both onCreate branches, so calling this before onCreate throws.
        cameraFragment.requestCameraPermission()
    }

    companion object {
        /**
         * Key string to be used in order to extract snapped pages from the result intent data
         */
        const val SNAPPED_PAGE_EXTRA = "SNAPPED_PAGE_EXTRA"
        /**
         * Key string to be used in order to extract the custom configuration from intent
         */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        private const val PACKAGE_SCHEME = "package"

        /**
         * Result code delivered by this activity when the license is invalid.
         */
        const val RESULT_LICENSE_INVALID = 502

        @JvmStatic
        fun newIntent(context: Context, documentScannerConfiguration: DocumentScannerConfiguration): Intent {
            val intent = Intent(context, DocumentScannerActivity::class.java)
            val configurationBundle = Bundle()
            for (entry in documentScannerConfiguration.getCameraConfiguration()) {
                // Each value is stored under its key, and onCreate reads back only keys matching
                // DocumentScannerConfigurationParams.
                configurationBundle.putSerializable(entry.key, entry.value)
            }
            intent.putExtra(CUSTOM_CONFIGURATION, configurationBundle)
            return intent
        }
    }
}
