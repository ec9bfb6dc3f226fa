/*
 * Hosts the batch barcode scanner: a camera view from the base fragment, a barcode list view
 * driven by BatchBarcodeListPresenter, and a navigator that turns presenter events into calls on
 * the host activity. Custom settings come in as a Bundle under CUSTOM_CONFIGURATION, are copied
 * into the base configuration in onCreate, and are applied to the views in onCreateView. Between
 * onStart and onStop the list presenter is bound to the list view. When the list reports that
 * scanning has finished, the activity closes with the barcodes packed into its result Intent.
 */
package io.gallero.sdk.ui.view.barcode.batch

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.core.app.ActivityCompat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.barcode.BarcodeCameraPresenter
import io.gallero.sdk.ui.view.barcode.BaseBarcodeCameraFragment
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfigurationParams
import java.io.Serializable
import javax.inject.Inject

/**
 * Batch barcode scanning fragment with list of barcode items
 */
open class InternalBatchBarcodeCameraFragment : BaseBarcodeCameraFragment<InternalBatchBarcodeCameraFragment.BarcodeCameraNavigator>(), Navigable {

    /**
     * Must be injected before onStart runs, because reading an unset lateinit property throws.
     */
    @Inject lateinit var batchBarcodeListPresenter: BatchBarcodeListPresenter
    private lateinit var batchBarcodeListView: BatchBarcodeListView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through the activity's inflater rather than the one passed in, so the `!!`
        // below throws if the fragment has no activity at this point.
        val rootView = activity?.layoutInflater?.inflate(R.layout.gallero_sdk_fragment_batch_barcode_camera, container, false)

        // Camera view:
        barcodeCameraView = rootView!!.findViewById(R.id.barcodeCameraView)

        // Barcode List View:
        batchBarcodeListView = rootView.findViewById<View>(R.id.batchBarcodeListView) as BatchBarcodeListView

        // Runs only after both views are assigned, because every branch of applyConfiguration
        // reads barcodeCameraView or batchBarcodeListView.
        applyConfiguration()

        return rootView
    }

    /**
     * Copies only the keys that BatchBarcodeScannerConfigurationParams defines, so unknown keys in
     * the Bundle are dropped.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.getBundle(CUSTOM_CONFIGURATION)?.let { configParams ->
            val config = HashMap<String, Serializable>()
            BatchBarcodeScannerConfigurationParams.values().filter { configParams.containsKey(it.key) }.forEach {
                // The `!!` means a key that is present must hold a non-null value.
                config[it.key] = configParams.getSerializable(it.key)!!
            }
            configuration = config
        }
    }

    /**
     * Binds the presenter to the list view created in onCreateView; onStop releases it with pause,
     * so the two calls must stay paired.
     */
    override fun onStart() {
        super.onStart()
        batchBarcodeListPresenter.resume(batchBarcodeListView)
    }

    override fun onStop() {
        super.onStop()
        batchBarcodeListPresenter.pause()
    }

    /**
     * Returns whatever the list view reports for the back press, with no logic of its own.
     */
    fun onBackPressed(): Boolean {
        return batchBarcodeListView.onBackPressed()
    }

    /**
     * Walks every parameter. Camera-level ones go to the helper, and list-level ones are set only
     * when their key is in the helper's configuration.
     */
    private fun applyConfiguration() {
        barcodeCameraConfigurationHelper.configuration.let { config ->
            BatchBarcodeScannerConfigurationParams.values().forEach {
                if (it.isBarcodeParam) {
                    // Called for every barcode parameter, whether or not its key is in the
                    // configuration.
                    barcodeCameraConfigurationHelper.applyConfigurationValue(it.toBarcodeParam(), barcodeCameraPresenter, barcodeCameraView, context!!)
                } else {
                    when (it) {
                        BatchBarcodeScannerConfigurationParams.BARCODE_CLEAR_BUTTON_TITLE -> checkIfValuePresented(it) { _ ->
                            val clearButton: Button = batchBarcodeListView.findViewById(R.id.batch_barcode_clear_button)
                            // Each cast expects a String for title and text keys and an Int for
                            // color keys; any other value type throws ClassCastException.
                            clearButton.text = config[it.key] as String
                        }

                        BatchBarcodeScannerConfigurationParams.BARCODE_NO_BARCODE_TITLE -> checkIfValuePresented(it) { _ ->
                            val emptyTextView: TextView = batchBarcodeListView.findViewById(R.id.batch_barcode_vertical_empty_view)
                            emptyTextView.text = config[it.key] as String
                        }

                        BatchBarcodeScannerConfigurationParams.BARCODE_SUBMIT_BUTTON_TITLE -> checkIfValuePresented(it) { _ ->
                            val submitButton: Button = batchBarcodeListView.findViewById(R.id.batch_barcode_submit_button)
                            submitButton.text = config[it.key] as String
                        }

                        BatchBarcodeScannerConfigurationParams.DETAILS_BACKGROUND_COLOR -> checkIfValuePresented(it) { _ ->
                            batchBarcodeListView.setBottomSheetBackgroundColor(config[it.key] as Int)
                        }

                        BatchBarcodeScannerConfigurationParams.DETAILS_PRIMARY_COLOR -> checkIfValuePresented(it) { _ ->
                            batchBarcodeListView.setBottomSheetPrimaryColor(config[it.key] as Int)
                        }

                        BatchBarcodeScannerConfigurationParams.BARCODE_COUNT_TEXT_PLACEHOLDER -> checkIfValuePresented(it) { _ ->
                            batchBarcodeListView.setItemsCountTextPlaceholder(config[it.key] as String)
                        }

                        BatchBarcodeScannerConfigurationParams.BARCODE_COUNT_TEXT_COLOR -> checkIfValuePresented(it) { _ ->
                            batchBarcodeListView.setItemsCountTextColor(config[it.key] as Int)
                        }

                        BatchBarcodeScannerConfigurationParams.BARCODE_FETCHING_STATE_TEXT -> checkIfValuePresented(it) { _ ->
                            batchBarcodeListView.setItemsLoadingText(config[it.key] as String)
                        }
                        BatchBarcodeScannerConfigurationParams.DETAILS_ACTION_COLOR -> checkIfValuePresented(it) { _ ->
                            val submitButton: Button = batchBarcodeListView.findViewById(R.id.batch_barcode_submit_button)
                            val color = config[it.key] as Int

                            // The first state set matches disabled buttons and the empty set
                            // matches all other states. Because ColorStateList takes the first
                            // match, the order of the two sets matters.
                            val enabled = intArrayOf(-android.R.attr.state_enabled)
                            val default = intArrayOf()
                            // The disabled color keeps the configured RGB but sets alpha to 100 of
                            // 255. For example, 0xFF2196F3 becomes 0x642196F3 when the button is
                            // disabled.
                            val colorList = ColorStateList(arrayOf(enabled, default), intArrayOf(
                                    Color.argb(DISABLED_SUBMIT_ALPHA, Color.red(color), Color.green(color), Color.blue(color)),
                                    color
                            ))

                            submitButton.setTextColor(colorList)
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    // Invokes the function only if the helper's configuration contains the param's key
    private fun checkIfValuePresented(param: BatchBarcodeScannerConfigurationParams, function: (Any) -> Unit): Boolean? =
            barcodeCameraConfigurationHelper.configuration.containsKey(param.key).takeIf { it }?.let {
                // The lambda only runs when containsKey returned true, so it always receives true.
                // The callers ignore that argument.
                function(it)
                // Returns true when the function ran and null when the key is absent.
                it
            }

    private fun buildResultIntent(barcodes: List<BarcodeItem>): Intent {
        val intent = Intent()
        // The caller must read the result under the key "scannedBarcode", where the list arrives
        // wrapped in a BarcodeScanningResult.
        intent.putExtra(
                "scannedBarcode",
                BarcodeScanningResult(barcodes)
        )
        return intent
    }

    fun finishWithResult(barcodes: List<BarcodeItem>) {
        // Sets RESULT_OK before finish so the result reaches the caller. If there is no activity,
        // both calls do nothing.
        activity?.setResult(Activity.RESULT_OK, buildResultIntent(barcodes))
        activity?.finish()
    }

    fun newBarcodeProcessed() {
        // Beeps only if the helper enables success beeps; a null mediaPlayer also stays silent.
        if (barcodeCameraConfigurationHelper.isPlaySuccessBeep()) {
            mediaPlayer?.start()
        }
    }

    override fun createNavigator(): BarcodeCameraNavigator = BarcodeCameraNavigator()

    /**
     * Maps navigation events to host-activity calls: string events for cancelling and camera
     * permission, and typed presenter events for scans, processed barcodes and the finished batch.
     */
    class BarcodeCameraNavigator : NodeNavigator<InternalBatchBarcodeScannerActivity>(
            listOf(
                    cancelSnapping(),
                    cancelSnappingLicenseInvalid(),
                    activateCameraPermission(),
                    requestCameraPermission(),
                    barcodeScanned(),
                    barcodeProcessed(),
                    barcodesScanFinished()
            )
    ) {
        // The node factories live in the companion because the list is built as a superclass
        // constructor argument, where instance members cannot be used yet.
        companion object {
            private fun cancelSnapping(): NodeNavigator.NavigationNode<InternalBatchBarcodeScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING"))) { activity: InternalBatchBarcodeScannerActivity, _: Any ->
                        activity.onCancelScanning()
                    }

            private fun cancelSnappingLicenseInvalid(): NodeNavigator.NavigationNode<InternalBatchBarcodeScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID"))) { activity: InternalBatchBarcodeScannerActivity, _: Any ->
                        activity.onCancelScanningLicenseInvalid()
                    }

            /**
             * If the system says a rationale should be shown, the permission is requested again;
             * otherwise the user is sent to the permission settings screen.
             */
            private fun activateCameraPermission(): NodeNavigator.NavigationNode<InternalBatchBarcodeScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS"))) { activity: InternalBatchBarcodeScannerActivity, _: Any ->
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                            activity.requestCameraPermission()
                        } else {
                            activity.openPermissionSettings()
                        }
                    }

            /**
             * Requests only when no rationale is needed; otherwise the event does nothing.
             */
            private fun requestCameraPermission(): NodeNavigator.NavigationNode<InternalBatchBarcodeScannerActivity> =
                    Nodes.actionNode(Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION"))) { activity: InternalBatchBarcodeScannerActivity, _: Any ->
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                            activity.requestCameraPermission()
                        }
                    }

            /**
             * Matches BarcodeScanned events with an action that does nothing.
             */
            private fun barcodeScanned(): NodeNavigator.NavigationNode<InternalBatchBarcodeScannerActivity> =
                    Nodes.actionNode({ event: Any -> event is BarcodeCameraPresenter.BarcodeScanned }) { _: InternalBatchBarcodeScannerActivity, _: Any -> }
            private fun barcodeProcessed(): NodeNavigator.NavigationNode<InternalBatchBarcodeScannerActivity> =
                    Nodes.actionNode({ event: Any -> event is BatchBarcodeListPresenter.NewBarcodeProcessed }) { activity: InternalBatchBarcodeScannerActivity, _: Any ->
                        activity.newBarcodeProcessed()
                    }
            /**
             * The cast cannot fail because the node's predicate only matches BarcodesScanFinished
             * events.
             */
            private fun barcodesScanFinished(): NodeNavigator.NavigationNode<InternalBatchBarcodeScannerActivity> =
                    Nodes.actionNode({ event: Any -> event is BatchBarcodeListPresenter.BarcodesScanFinished }) { activity: InternalBatchBarcodeScannerActivity, event: Any ->
                        activity.finishWithResult((event as BatchBarcodeListPresenter.BarcodesScanFinished).barcodes)
                    }
        }
    }

    companion object {
        /**
         * Arguments key holding the Bundle that onCreate reads.
         */
        const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"
        const val FORMATTED_DATA_MAPPER = "FORMATTED_DATA_MAPPER"
        /**
         * Alpha for the disabled submit-button text color on the 0–255 scale.
         */
        private const val DISABLED_SUBMIT_ALPHA = 100
    }
}
