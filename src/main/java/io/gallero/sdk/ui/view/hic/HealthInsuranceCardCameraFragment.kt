/*
 * Runs the health insurance card camera screen inside HealthInsuranceCardScannerActivity. onCreate
 * builds a dependency component and injects the presenter. onCreateView inflates the layout and
 * pushes the caller's options onto the view and presenter. From onStart to onStop the presenter is
 * tied to the view and the navigator to the activity, so the presenter's events become calls on
 * the activity. Permission requests run the other way: the activity asks this fragment to request,
 * and the answer comes back here and goes to the presenter as granted or denied.
 */
package io.gallero.sdk.ui.view.hic

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat

import io.gallero.sdk.R
import io.gallero.sdk.ui.di.components.DaggerHealthInsuranceCardCameraComponent
import io.gallero.sdk.ui.di.components.HealthInsuranceCardCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfigurationParams
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

import javax.inject.Inject

/**
 * Hosts the [HealthInsuranceCardCameraView] with its presenter in a [HealthInsuranceCardScannerActivity].
 */
class HealthInsuranceCardCameraFragment : BaseFragment(), Navigable {

    /**
     * Both are set by component.inject in onCreate, which the framework runs before onCreateView
     * and onStart, the first places they are read.
     */
    @Inject lateinit var presenter: HealthInsuranceCardCameraPresenter
    @Inject lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Built once per instance: a retained fragment skips onCreate when its activity is recreated,
     * so the same graph and presenter carry on.
     */
    private lateinit var component: HealthInsuranceCardCameraComponent
    private val navigator = HealthInsuranceCardCameraNavigator()
    /**
     * Replaced on each onCreateView, since a retained fragment still gets a new view after its
     * activity is recreated.
     */
    private lateinit var cameraView: HealthInsuranceCardCameraView
    /**
     * Empty by default, in which case applyConfiguration changes nothing and the layout keeps its
     * own defaults.
     */
    private var configuration: Map<String, Any> = hashMapOf<String, Any>()

    init {
        // Kept across activity recreation, with its presenter and configuration.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built and injected before onCreateView, which already calls the presenter through
        // applyConfiguration.
        component = DaggerHealthInsuranceCardCameraComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .build()
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.gallero_sdk_fragment_hic_camera, container, false)
        cameraView = view.findViewById(R.id.hicCameraView)
        // Runs only after cameraView is found, since most options go to it or its children; it
        // runs again for each new view, so options are reapplied after recreation, presenter ones
        // included.
        applyConfiguration()
        return view
    }

    override fun onStart() {
        super.onStart()
        // bind comes before resume, and in onStop pause comes before unbind, so the presenter only
        // runs while the navigator is bound.
        navigator.bind(activity)
        // The presenter drops the use case on every pause, so it is set again before each resume.
        presenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        presenter.resume(cameraView)
    }

    override fun onStop() {
        presenter.pause()
        navigator.unbind()
        super.onStop()
    }

    /**
     * Read in onCreateView, so it must be set before the view is created.
     */
    fun setConfiguration(map: Map<String, Any>) {
        // Nothing is applied here; a map set after the view exists takes effect only at the next
        // onCreateView.
        this.configuration = map
    }

    /**
     * Applies the options the view and the presenter can take; the others (overlay colour, finder
     * line, camera explanation text, validation type) have no taker here.
     */
    private fun applyConfiguration() {
        // Keys not listed below are skipped. Each value is cast to the type its option needs, so a
        // wrong type throws: FLASH_ENABLED given the string "true" fails with ClassCastException.
        configuration.forEach { (key, value) ->
            when (key) {
                HealthInsuranceCardScannerConfigurationParams.FLASH_ENABLED.key -> presenter.setFlashEnabled(value as Boolean)
                HealthInsuranceCardScannerConfigurationParams.ORIENTATION_LOCK_MODE.key -> cameraView.setCameraOrientationMode(value as CameraOrientationMode)
                HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_DETECTION_TEXT.key -> cameraView.detectionStatusFailedDetectionText = value as String
                HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_FAILED_VALIDATION_TEXT.key -> cameraView.detectionStatusFailedValidationText = value as String
                HealthInsuranceCardScannerConfigurationParams.DETECTION_STATUS_SUCCESS_TEXT.key -> cameraView.detectionStatusSuccessText = value as String
                HealthInsuranceCardScannerConfigurationParams.CANCEL_BUTTON_TITLE.key -> cameraView.findViewById<TextView>(R.id.cancelBtn).text = value as String
                HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BUTTONS_COLOR.key -> {
                    // This cast also makes value an Int for the next line, so both buttons get the
                    // same colour.
                    cameraView.findViewById<TextView>(R.id.cancelBtn).setTextColor(value as Int)
                    cameraView.findViewById<TextView>(R.id.flashBtn).setTextColor(value)
                }
                HealthInsuranceCardScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR.key -> cameraView.findViewById<View>(R.id.cameraTopToolbar).setBackgroundColor(value as Int)
                // The hint stays until the first detection status replaces the text.
                HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT.key -> cameraView.findViewById<TextView>(R.id.finder_description).text = value as String
                HealthInsuranceCardScannerConfigurationParams.FINDER_TEXT_HINT_COLOR.key -> cameraView.findViewById<TextView>(R.id.finder_description).setTextColor(value as Int)
                HealthInsuranceCardScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE.key -> cameraView.findViewById<TextView>(R.id.enableCameraBtn).text = value as String
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Answers to other request codes are left alone here.
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // Only one permission is asked, so only the first result is read; an empty array, as
            // an interrupted request yields, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                presenter.cameraPermissionGranted()
            } else {
                presenter.cameraPermissionDenied()
            }
        }
    }

    fun requestCameraPermission() {
        // Nothing is requested while the fragment has no activity; otherwise the answer arrives in
        // onRequestPermissionsResult under PERMISSIONS_REQUEST_CAMERA.
        activity?.let {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    override fun getNavigator(): Navigator = navigator

    /**
     * One node for each event of [HealthInsuranceCardCameraPresenter], run on the bound activity.
     */
    internal class HealthInsuranceCardCameraNavigator : NodeNavigator<HealthInsuranceCardScannerActivity>(listOf(
            Nodes.actionNode<HealthInsuranceCardScannerActivity>(Nodes.anyOf(listOf(HealthInsuranceCardCameraPresenter.NAVIGATE_CANCEL_SNAPPING))) { activity, _ ->
                activity.onCancelSnapping()
            },
            Nodes.actionNode<HealthInsuranceCardScannerActivity>(Nodes.anyOf(listOf(HealthInsuranceCardCameraPresenter.NAVIGATE_CANCEL_LICENSE_INVALID))) { activity, _ ->
                activity.onCancelSnappingLicenseInvalid()
            },
            Nodes.actionNode<HealthInsuranceCardScannerActivity>({ event -> event is HealthInsuranceCardCameraPresenter.HealthInsuranceCardScanned }) { activity, data ->
                activity.onHealthInsuranceCardScanned((data as HealthInsuranceCardCameraPresenter.HealthInsuranceCardScanned).healthInsuranceCardRecognitionResult)
            },
            Nodes.actionNode<HealthInsuranceCardScannerActivity>(Nodes.anyOf(listOf(HealthInsuranceCardCameraPresenter.NAVIGATE_CAMERA_PERMISSION_SETTINGS))) { activity, _ ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    // The rationale flag is true after a denial the user can still reverse, so the
                    // system dialog is asked for again.
                    activity.requestCameraPermission()
                } else {
                    // No rationale means the permission was never asked or was refused for good;
                    // either way the app's settings screen is opened.
                    activity.openPermissionSettings()
                }
            },
            Nodes.actionNode<HealthInsuranceCardScannerActivity>(Nodes.anyOf(listOf(HealthInsuranceCardCameraPresenter.NAVIGATE_REQUEST_CAMERA_PERMISSION))) { activity, _ ->
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    // Asks only when no rationale is due, that is before the first request or
                    // after a permanent refusal; after a plain denial this event does nothing.
                    activity.requestCameraPermission()
                }
            }
    ))

    companion object {
        // The activity adds the fragment under this tag and finds it by it after recreation.
        const val TAG = "HealthInsuranceCardCameraFragmentTAG"
        // Matched in onRequestPermissionsResult; fragment request codes must fit in the lower 16
        // bits, which 2798 does.
        const val PERMISSIONS_REQUEST_CAMERA = 2798
    }
}
