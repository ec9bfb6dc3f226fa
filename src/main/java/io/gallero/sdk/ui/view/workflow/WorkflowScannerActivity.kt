/*
 * Hosts the workflow camera fragment and returns the outcome of a workflow run to the calling
 * activity. `newIntent` packs the camera configuration entries into a `Bundle`, along with the
 * `Workflow` and a map from step class to scanner class. On first creation, `onCreate` unpacks
 * these, keeps only keys known to `WorkflowScannerConfigurationParams`, and adds the fragment. On
 * recreation it looks the fragment up again by tag. The public methods either end the activity
 * with `RESULT_CANCELED`, `RESULT_LICENSE_INVALID` or `RESULT_OK`, or forward to the fragment, so
 * `workflowFragment` must be assigned in `onCreate` before any of them is called.
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.gallero.sdk.R
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.ui.di.HasComponent
import io.gallero.sdk.ui.di.components.DaggerSDKUIComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.RXModule
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.view.base.BaseActivity
import io.gallero.sdk.ui.view.camera.configuration.WorkflowScannerConfigurationParams
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import java.io.Serializable

class WorkflowScannerActivity : BaseActivity(), HasComponent<SDKUIComponent> {

    companion object {

        const val WORKFLOW_EXTRA = "WORKFLOW_EXTRA"
        const val WORKFLOW_RESULT_EXTRA = "WORKFLOW_RESULT_EXTRA"

        /**
         * Use this method to get Intent for the workflow scanner module.
         *
         * @param documentScannerConfiguration - configuration for document scanning
         */
        @JvmStatic
        public fun newIntent(
            context: Context,
            documentScannerConfiguration: WorkflowScannerConfiguration,
            workflow: Workflow,
            workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
        ): Intent {
            val intent = Intent(context, WorkflowScannerActivity::class.java)
            val configBundle = Bundle()
            // Each configuration entry is stored as a `Serializable` under its own key. `onCreate`
            // reads back only the keys that match a `WorkflowScannerConfigurationParams` key, so
            // any other entry is carried in the intent but ignored.
            for ((key, value) in documentScannerConfiguration.cameraConfiguration) {
                configBundle.putSerializable(key, value)
            }
            intent.putExtra(CUSTOM_CONFIGURATION, configBundle)
            intent.putExtra(WORKFLOW, workflow)
            // The map travels as a `Serializable` extra, since `HashMap` and `Class` are both
            // serializable. `onCreate` casts it back with an unchecked cast, so the key and value
            // types are not rechecked on the way out.
            intent.putExtra(CUSTOM_WORKFLOW_SCANNERS, workflowScanners)
            return intent
        }

        private const val PACKAGE_SCHEME: String = "package"
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        private const val WORKFLOW = "WORKFLOW"
        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"
        /**
         * Indicates that the license has not been set or is not usable anymore.
         */
        const val RESULT_LICENSE_INVALID = 502
    }

    /**
     * Built on first access, this wires a fresh `RXModule` into the SDK component taken from a new
     * `GalleroSDK` created for this application.
     */
    override val component: SDKUIComponent by lazy {
        DaggerSDKUIComponent
            .builder()
            .rXModule(RXModule())
            .sdkComponent(GalleroSDK(this@WorkflowScannerActivity.application).sdkComponent).build()
    }

    private lateinit var workflowFragment: WorkflowCameraFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallero_sdk_activity_workflow_camera)
        // `savedInstanceState` is null only on first creation. After recreation the fragment
        // manager has already restored the fragment, so adding it again would create a second
        // copy.
        if (savedInstanceState == null) {
            var params = mutableMapOf<String, Serializable>()
            var customScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = hashMapOf()
            if (intent.hasExtra(CUSTOM_CONFIGURATION)) {
                val configBundle = intent.getBundleExtra(CUSTOM_CONFIGURATION)
                // The map holds the intersection of the known parameter keys and the bundle's
                // keys. For example, a bundle with one known key and one unknown key yields a
                // one-entry map. The `!!` throws if a known key is present but mapped to null.
                params = configBundle.run {
                    WorkflowScannerConfigurationParams.values().filter {
                        configBundle.containsKey(it.key)
                    }.map {
                        it.key to configBundle.getSerializable(it.key)!!
                    }
                }.toMap().toMutableMap()
            }
            // The workflow is read at the `newInstance` call below, so an intent without the
            // `WORKFLOW` extra makes that read throw because the variable was never initialised.
            lateinit var workflow: Workflow
            if (intent.hasExtra(WORKFLOW)) {
                workflow = intent.getParcelableExtra<Workflow>(
                    WORKFLOW
                ) as Workflow
            }
            if (intent.hasExtra(CUSTOM_WORKFLOW_SCANNERS)) {
                customScanners = intent.getSerializableExtra(CUSTOM_WORKFLOW_SCANNERS) as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
            }
            workflowFragment =
                WorkflowCameraFragment.newInstance(params, workflow, customScanners)
            addFragment(R.id.fragmentContainer, workflowFragment, WorkflowCameraFragment.TAG)
        } else {
            // This relies on the fragment having been added under `WorkflowCameraFragment.TAG` in
            // the first creation. The cast throws if no fragment is found under that tag.
            workflowFragment =
                supportFragmentManager.findFragmentByTag(WorkflowCameraFragment.TAG) as WorkflowCameraFragment
        }

    }

    fun onCancelSnapping() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun onCancelSnappingLicenseInvalid() {
        setResult(RESULT_LICENSE_INVALID)
        finish()
    }

    fun finishWorkflow(workflowResult: WorkflowCameraPresenter.FinishWorkflow) {
        val resultIntent = Intent().apply {
            putExtra(WORKFLOW_EXTRA, workflowResult.workflow)
            // The results are copied into an `ArrayList` because `putParcelableArrayListExtra`
            // accepts only that type. The caller reads them back under `WORKFLOW_RESULT_EXTRA`,
            // and the workflow under `WORKFLOW_EXTRA`.
            putParcelableArrayListExtra(
                WORKFLOW_RESULT_EXTRA,
                ArrayList(workflowResult.workflowResults)
            )
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finish()
    }

    fun requestCameraPermission() {
        workflowFragment.requestCameraPermission()
    }

    fun playBeep() {
        workflowFragment.playBeep()
    }

    override fun onBackPressed() {
        // The fragment is notified first, then the default handling finishes the activity without
        // setting a result.
        workflowFragment.onBackPressed()
        super.onBackPressed()
    }

}
