/*
 * Hosts the multiple-objects detector fragment, passes the caller's camera configuration into it
 * and returns the snapped pages as the activity result. `newIntent` puts each configuration entry
 * into a nested Bundle as a Serializable value. On first creation, `onCreate` copies back only the
 * keys that match a `MultipleObjectsDetectorConfigurationParams` entry and gives that map to the
 * fragment. The finishing methods end the activity with `RESULT_OK` plus a `Page` array, with
 * `RESULT_CANCELED`, or with `RESULT_LICENSE_INVALID`. `parseActivityResult` turns the result
 * intent back into a list.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams

class MultipleObjectsDetectorActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    /**
     * Built lazily on first access, wiring a fresh `RXModule` to the SDK component of a
     * `GalleroSDK` made from the application.
     */
    override val component: SDKUIComponent by lazy {
        DaggerSDKUIComponent.builder().rXModule(RXModule())
            .sdkComponent(GalleroSDK(application).sdkComponent)
            .build()
    }

    private lateinit var fragment: MultipleObjectsDetectorFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_camera)

        // A null bundle means first creation. Otherwise the fragment manager has already restored
        // the fragment, so the field is pointed at that instance by `TAG` instead of adding a
        // second one.
        if (savedInstanceState == null) {
            fragment = MultipleObjectsDetectorFragment()
            if (intent.hasExtra(MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION)) {
                // custom configuration provided

                val customConfig = intent.getBundleExtra(
                    MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION
                )!!
                val customConfigHashMap = HashMap<String, Any>()
                // Keys in the bundle that are not enum params are dropped. Params the caller did
                // not set are simply absent from the map.
                MultipleObjectsDetectorConfigurationParams.values()
                    .filter { customConfig.containsKey(it.key) }
                    .forEach { customConfigHashMap[it.key] = customConfig[it.key]!! }
                fragment.setConfiguration(customConfigHashMap)
            }
            addFragment(R.id.fragmentContainer, fragment, MultipleObjectsDetectorFragment.TAG)
        } else {
            fragment = supportFragmentManager.findFragmentByTag(MultipleObjectsDetectorFragment.TAG) as MultipleObjectsDetectorFragment
        }

    }

    fun onCancelSnapping() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /**
     * Uses 502 so callers can tell a license failure from `RESULT_OK` (-1) and `RESULT_CANCELED`
     * (0).
     */
    fun onCancelSnappingLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun requestCameraPermission() {
        fragment.requestCameraPermission()
    }

    fun saveAndCloseSnapping(data: MultipleObjectsDetectorPresenter.Companion.SaveAndFinishSnapping) {
        val intent = Intent()
        // Stored as an array so that `parseActivityResult` can read it back with
        // `getParcelableArrayExtra`.
        val extra = data.snappedObjects.toTypedArray()
        intent.putExtra(SNAPPED_OBJECTS_EXTRA, extra)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    companion object {
        private const val SNAPPED_OBJECTS_EXTRA = "SNAPPED_OBJECTS_EXTRA"
        const val RESULT_LICENSE_INVALID = 502
        private const val MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION =
            "MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION"

        /**
         * @return Intent.
         */
        @JvmStatic
        fun newIntent(context: Context, multipleObjectsDetectorConfiguration: MultipleObjectsDetectorConfiguration): Intent {
            return Intent(context, MultipleObjectsDetectorActivity::class.java).apply {
                val customConfigBundle = Bundle()
                multipleObjectsDetectorConfiguration.getCameraConfiguration().forEach {
                    customConfigBundle.putSerializable(
                        it.key,
                        it.value
                    )
                }

                putExtra(MULTIPLE_OBJECTS_DETECTOR_CUSTOM_CONFIGURATION, customConfigBundle)
            }
        }

        /**
         * Parses activity result.
         *
         * @return A list of the scanned [Page] objects or empty list.
         */
        @JvmStatic
        fun parseActivityResult(intent: Intent?): List<Page> = intent?.let {
            // A missing extra gives null here, and a null intent skips the block; both end in an
            // empty list.
            val extra = it.getParcelableArrayExtra(SNAPPED_OBJECTS_EXTRA)
            extra?.map { parcelable -> parcelable as Page }
        } ?: emptyList()
    }
}
