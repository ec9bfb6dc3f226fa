/*
 * Hosts the barcode camera view in its scanner activity and returns a scan result to the caller
 * through an activity result Intent. At view creation it applies every configuration parameter to
 * the camera view and presenter. Events go to BarcodeCameraNavigator, which maps event names to
 * cancel and camera-permission actions on the hosting activity. It sends a BarcodeScanned event to
 * the activity's finishWithResult, which hands it to its fragment's finishWithResult. When the
 * success beep is on, setting the result and finishing wait for the media player to complete.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.app.ActivityCompat

import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator.NavigationNode
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.barcode.InternalBarcodeScannerActivity.Companion.SCANNED_BARCODE_EXTRA
import io.gallero.sdk.ui.view.barcode.InternalBarcodeScannerActivity.Companion.SCANNED_BARCODE_IMAGE_PATH_EXTRA
import io.gallero.sdk.ui.view.barcode.InternalBarcodeScannerActivity.Companion.SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfigurationParams

open class InternalBarcodeCameraFragment : BaseBarcodeCameraFragment<InternalBarcodeCameraFragment.BarcodeCameraNavigator>() {

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Uses the activity's inflater, not the supplied one, with attachToRoot false because the
        // fragment framework attaches the returned view; a null activity gives a null view, which
        // makes the next line throw.
        val view = activity?.layoutInflater?.inflate(R.layout.gallero_sdk_fragment_barcode_camera, container, false)
        // Must be assigned before applyConfiguration, because each parameter is applied to this
        // view.
        barcodeCameraView = view!!.findViewById(R.id.barcodeCameraView)

        applyConfiguration()
        return view
    }

    private fun applyConfiguration() {
        // Goes over all enum entries in declaration order; context!! throws if the fragment is not
        // attached.
        BarcodeScannerConfigurationParams.values()
            .forEach { parameter ->
                barcodeCameraConfigurationHelper.applyConfigurationValue(
                    parameter,
                    barcodeCameraPresenter,
                    barcodeCameraView,
                    context = context!!
                )
            }
    }

    fun finishWithResult(barcodeScanningResult: BarcodeScanningResult,
                                 barcodeImagePath: String? = null,
                                 barcodePreviewFramePath: String? = null) {
        // With the beep on, setResult and finish run only inside the completion listener, so the
        // activity closes after playback ends rather than cutting the sound off.
        if(barcodeCameraConfigurationHelper.isPlaySuccessBeep()) {
            mediaPlayer?.setOnCompletionListener {
                activity?.setResult(Activity.RESULT_OK, buildResultIntent(
                        barcodeScanningResult,
                        barcodeImagePath,
                        barcodePreviewFramePath))
                activity?.finish()
            }
            mediaPlayer?.start()
        } else {
            activity?.setResult(Activity.RESULT_OK, buildResultIntent(
                    barcodeScanningResult,
                    barcodeImagePath,
                    barcodePreviewFramePath))
            activity?.finish()
        }
    }

    /**
     * Null paths are left out rather than stored as null extras, so the caller finds those keys
     * absent.
     */
    private fun buildResultIntent(barcodeScanningResult: BarcodeScanningResult,
                                  barcodeImagePath: String? = null,
                                  barcodeFramePath: String? = null): Intent {
        return Intent().also {
            it.putExtra(SCANNED_BARCODE_EXTRA, barcodeScanningResult)

            if (barcodeImagePath != null) {
                it.putExtra(SCANNED_BARCODE_IMAGE_PATH_EXTRA, barcodeImagePath)
            }

            if (barcodeFramePath != null) {
                it.putExtra(SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA, barcodeFramePath)
            }
        }
    }

    override fun createNavigator(): BarcodeCameraNavigator {
        return BarcodeCameraNavigator()
    }

    /**
     * Each node pairs an event matcher with an action run on the hosting
     * InternalBarcodeScannerActivity; four match fixed event names and one matches by event type.
     */
    class BarcodeCameraNavigator : NodeNavigator<InternalBarcodeScannerActivity>(
            listOf(
                    cancelSnapping(),
                    cancelSnappingLicenseInvalid(),
                    activateCameraPermission(),
                    requestCameraPermission(),
                    barcodeScanned()
            )
    ) {
        companion object {
            private fun cancelSnapping(): NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(
                            Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING"))
                    ) { activity, _ ->
                        activity.onCancelScanning()
                    }

            private fun cancelSnappingLicenseInvalid(): NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(
                            Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID"))
                    ) { activity, _ ->
                        activity.onCancelScanningLicenseInvalid()
                    }

            /**
             * shouldShowRequestPermissionRationale is true after an earlier denial that was not
             * permanent, so the request is repeated. Otherwise the app settings screen is opened,
             * where the user can grant a permanently denied permission.
             */
            private fun activateCameraPermission(): NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(
                            Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS"))
                    ) { activity, _ ->
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                        Manifest.permission.CAMERA)) {
                            activity.requestCameraPermission()
                        } else {
                            activity.openPermissionSettings()
                        }
                    }

            /**
             * Requests only when no rationale is due, that is, on a first request or after a
             * permanent denial. When a rationale is due, this node does nothing.
             */
            private fun requestCameraPermission(): NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(
                            Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION"))
                    ) { activity, _ ->
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                        Manifest.permission.CAMERA)) {
                            activity.requestCameraPermission()
                        }
                    }

            /**
             * Matches on the event object's type instead of a name. The cast below relies on this
             * predicate having matched a BarcodeScanned.
             */
            private fun barcodeScanned(): NavigationNode<InternalBarcodeScannerActivity> =
                    Nodes.actionNode(
                            { event -> event is BarcodeCameraPresenter.BarcodeScanned },
                            { activity, data ->
                                val barcodeScanned = data as BarcodeCameraPresenter.BarcodeScanned
                                activity.finishWithResult(
                                        barcodeScanned.result,
                                        barcodeScanned.barcodeImagePath,
                                        barcodeScanned.barcodePreviewFramePath
                                )
                            }
                    )
        }
    }
}
