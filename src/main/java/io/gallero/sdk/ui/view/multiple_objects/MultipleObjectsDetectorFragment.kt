/*
 * Hosts a multiple-object camera screen and connects it to an injected presenter and a navigator
 * that turns presenter events into actions on the hosting MultipleObjectsDetectorActivity.
 * onCreate builds the Dagger component and injects the presenter, so it must run before
 * onCreateView. onCreateView inflates the layout and pushes every entry of the stored
 * configuration map onto the presenter and child views. onStart binds the navigator and resumes
 * the presenter with the camera view, and onStop undoes both in reverse order. The configuration
 * map must be set before the view is created to take effect.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.Manifest
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.R
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.di.components.DaggerMultipleObjectsDetectorComponent
import io.gallero.sdk.ui.di.components.MultipleObjectsDetectorComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.CheckableTextView
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams

import javax.inject.Inject

import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.ui.MultiplePolygonsView

/**
 * Retained fragment whose styling and behaviour come from a key/value map. Each key is read once
 * per view creation, and the navigator routes presenter events to the activity only between
 * onStart and onStop.
 */
class MultipleObjectsDetectorFragment : BaseFragment(), Navigable {

    @Inject lateinit var presenter: MultipleObjectsDetectorPresenter
    @Inject lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    private lateinit var component: MultipleObjectsDetectorComponent
    /**
     * Created with the fragment and reused across start/stop cycles; it reaches an activity only
     * while bound.
     */
    private val navigator = MultipleObjectsDetectorNavigator()
    private lateinit var cameraView: MultipleObjectsDetectorView
    /**
     * Starts empty, so without setConfiguration every branch of applyConfiguration is skipped
     * except the shared top-bar color branch, which then falls back to resource colors.
     */
    private var componentConfiguration: Map<String, Any> = hashMapOf<String, Any>()

    init {
        // A retained instance keeps the component, presenter and configuration map across
        // configuration changes, while onCreateView still runs again for each new view, so the
        // stored map is reapplied to every fresh layout.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The SDK-wide component supplies shared dependencies, and NavigatorModule receives this
        // fragment, which is the Navigable whose navigator the module can expose.
        component = DaggerMultipleObjectsDetectorComponent.builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .build()
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through the activity's inflater rather than the one passed in, so a detached
        // fragment gets a null view here and the !! on the next line throws.
        val view = activity?.layoutInflater?.inflate(R.layout.gallero_sdk_fragment_multiple_objects_detector, container, false)
        cameraView = view!!.findViewById(R.id.multipleObjectsDetectorView)
        // Needs both cameraView and the injected presenter, which is why it runs after the view
        // lookup and relies on onCreate having run first.
        applyConfiguration()

        return view
    }

    override fun onStart() {
        super.onStart()
        navigator.bind(activity)
        // The use case is handed over on every start, before resume, so the presenter has it in
        // place by the time it starts working with the view.
        presenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        presenter.resume(cameraView)
    }

    fun setConfiguration(map: Map<String, Any>) {
        // The map is only stored here; applyConfiguration reads it only from onCreateView, so
        // calling this after the view exists changes nothing until the view is created again.
        this.componentConfiguration = map
    }

    private fun applyConfiguration() {
        // Walks every parameter instead of every map entry, so keys with no matching parameter are
        // ignored and parameters absent from the map leave the layout defaults alone.
        MultipleObjectsDetectorConfigurationParams.values().forEach { parameter ->
            when (parameter) {
                // flags
                MultipleObjectsDetectorConfigurationParams.FLASH_ENABLED -> ifSet<Boolean>(parameter) { presenter.setFlashEnabled(it) }
                MultipleObjectsDetectorConfigurationParams.BATCH_ENABLED -> ifSet<Boolean>(parameter) { presenter.setBatchEnabled(it) }
                // Any Number is accepted and truncated by toInt, so 5.9 becomes a limit of 5.
                MultipleObjectsDetectorConfigurationParams.MAX_NUMBER_OF_OBJECTS -> ifSet<Number>(parameter) { presenter.setMaxScannedObjects(it.toInt()) }
                MultipleObjectsDetectorConfigurationParams.CAMERA_PREVIEW_MODE -> cameraView.let { view ->
                    ifSet<CameraPreviewMode>(parameter) { view.setCameraPreviewMode(it) }
                }
                MultipleObjectsDetectorConfigurationParams.ORIENTATION_LOCK_MODE -> cameraView.let { view ->
                    ifSet<CameraOrientationMode>(parameter) { view.setCameraOrientationMode(it) }
                }
                // colors
                MultipleObjectsDetectorConfigurationParams.POLYGON_COLOR ->
                    ifSet<Number>(parameter) { cameraView.findViewById<MultiplePolygonsView>(R.id.polygonView).strokeColor = it.toInt() }
                MultipleObjectsDetectorConfigurationParams.POLYGON_LINE_WIDTH ->
                    ifSet<Number>(parameter) { cameraView.findViewById<MultiplePolygonsView>(R.id.polygonView).strokeWidth = it.toInt() }
                MultipleObjectsDetectorConfigurationParams.POLYGON_BACKGROUND_COLOR -> cameraView.findViewById<MultiplePolygonsView>(R.id.polygonView).let { polygonView ->
                    ifSet<Number>(parameter) { polygonView.fillColor = it.toInt() }
                }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_OUTER_COLOR -> cameraView.findViewById<ShutterButton>(R.id.shutterButton).let { shutterButton ->
                    ifSet<Number>(parameter) { shutterButton.setShutterButtonManualOuterColor(it.toInt()) }
                }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_BUTTON_INNER_COLOR -> cameraView.findViewById<ShutterButton>(R.id.shutterButton).let { shutterButton ->
                    ifSet<Number>(parameter) { shutterButton.setShutterButtonManualInnerColor(it.toInt()) }
                }
                MultipleObjectsDetectorConfigurationParams.SHUTTER_SOUND_ENABLED -> ifSet<Boolean>(parameter) { presenter.setShutterSoundEnabled(it) }
                // top bar
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BACKGROUND_COLOR ->
                    ifSet<Number>(parameter) { cameraView.findViewById<Toolbar>(R.id.topToolbar).setBackgroundColor(it.toInt()) }
                // Both parameters share one branch, so it runs twice per configuration pass, and
                // it runs even when neither key is set. Each missing key falls back to its own
                // resource color, so either color can be overridden alone.
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR,
                MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {
                    // Like the other colors, any Number is taken and converted with toInt.
                    val topBarActiveColor = if (componentConfiguration.containsKey(MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key)) {
                        (componentConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Number).toInt()
                    } else {
                        ContextCompat.getColor(context!!, R.color.colorAccent)
                    }

                    val topBarInactiveColor = if (componentConfiguration.containsKey(MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        (componentConfiguration[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Number).toInt()
                    } else {
                        ContextCompat.getColor(context!!, R.color.camera_tool_button_color_inactive)
                    }

                    // ColorStateList picks the first state set that matches, in this order. A
                    // pressed button shows the active color even while unchecked, a checked one
                    // shows it too, and any other unchecked button shows the inactive color.
                    val colorStateList = ColorStateList(
                            arrayOf(
                                    intArrayOf(android.R.attr.state_pressed),
                                    intArrayOf(android.R.attr.state_checked),
                                    intArrayOf(-android.R.attr.state_checked)
                            ),
                            intArrayOf(
                                    topBarActiveColor,
                                    topBarActiveColor,
                                    topBarInactiveColor)
                    )

                    // The same list goes to the icons as a color filter and to the labels as text
                    // color, so the flash and batch toggles stay in step with their checked state.
                    cameraView.findViewById<CheckableImageButton>(R.id.flashButtonIcon).setColorFilter(colorStateList)
                    cameraView.findViewById<CheckableTextView>(R.id.flashButtonText).setTextColor(colorStateList)
                    cameraView.findViewById<CheckableImageButton>(R.id.batchButtonIcon).setColorFilter(colorStateList)
                    cameraView.findViewById<CheckableTextView>(R.id.batchButtonText).setTextColor(colorStateList)
                }
                // bottom bar
                MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR ->
                    ifSet<Number>(parameter) { color ->
                        cameraView.findViewById<Toolbar>(R.id.bottomToolbar).setBackgroundColor(color.toInt())
                        // The camera permission panel takes the bottom bar's background, so the
                        // two areas match when permission is missing.
                        cameraView.findViewById<LinearLayout>(R.id.cameraPermissionView).setBackgroundColor(color.toInt())
                    }
                MultipleObjectsDetectorConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR ->
                    ifSet<Number>(parameter) { color ->
                        cameraView.findViewById<TextView>(R.id.saveButton).setTextColor(color.toInt())
                        // Compound drawable slots that are empty come back null and are skipped.
                        // SRC_IN replaces the drawable's own colors with the given color while
                        // keeping its shape.
                        cameraView.findViewById<TextView>(R.id.saveButton).compoundDrawables.forEach { it?.setColorFilter(color.toInt(), PorterDuff.Mode.SRC_IN) }
                        cameraView.findViewById<TextView>(R.id.cancelButton).setTextColor(color.toInt())

                        // The same color also covers the permission panel's text, button and icon,
                        // so one setting styles every bottom-area control.
                        cameraView.findViewById<TextView>(R.id.camera_permission_description).setTextColor(color.toInt())
                        cameraView.findViewById<Button>(R.id.enableCameraBtn).setTextColor(color.toInt())
                        cameraView.findViewById<ImageView>(R.id.camera_permission_icon).setColorFilter(color.toInt())
                    }
                // camera preview background
                MultipleObjectsDetectorConfigurationParams.CAMERA_BACKGROUND_COLOR ->
                    ifSet<Number>(parameter) { color -> cameraView.findViewById<ConstraintLayout>(R.id.multipleObjectsDetectorRootView).setBackgroundColor(color.toInt()) }
                // buttons
                MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_HIDDEN -> ifSet<Boolean>(parameter) { hide ->
                    cameraView.findViewById<CheckableFrameLayout>(R.id.batchButton).visibility =
                            if (hide) View.GONE else View.VISIBLE
                }
                // GONE rather than INVISIBLE removes the button from layout, so the remaining
                // top-bar items can take its space.
                MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_HIDDEN -> ifSet<Boolean>(parameter) { hide ->
                    cameraView.findViewById<CheckableFrameLayout>(R.id.flashButton).visibility =
                            if (hide) View.GONE else View.VISIBLE
                }
                // button text / title
                MultipleObjectsDetectorConfigurationParams.CANCEL_BUTTON_TITLE -> ifSet<String>(parameter) { title -> cameraView.findViewById<TextView>(R.id.cancelButton).text = title }
                // Delegated to the view instead of setting text directly, because the save button
                // label is formatted there.
                MultipleObjectsDetectorConfigurationParams.PAGE_COUNTER_BUTTON_TITLE_FORMAT -> cameraView.let { view ->
                    ifSet<String>(parameter) { format -> view.setSaveButtonFormat(format) }
                }
                MultipleObjectsDetectorConfigurationParams.BATCH_BUTTON_TITLE -> ifSet<String>(parameter) { title -> cameraView.findViewById<CheckableTextView>(R.id.batchButtonText).text = title }
                MultipleObjectsDetectorConfigurationParams.FLASH_BUTTON_TITLE -> ifSet<String>(parameter) { title -> cameraView.findViewById<CheckableTextView>(R.id.flashButtonText).text = title }
                MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> ifSet<String>(parameter) { text -> cameraView.findViewById<TextView>(R.id.camera_permission_description).text = text }
                MultipleObjectsDetectorConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> ifSet<String>(parameter) { text -> cameraView.findViewById<Button>(R.id.enableCameraBtn).text = text }

                // The range's minimum and maximum become the detector's Params in that order,
                // replacing whatever aspect-ratio limits the view had.
                MultipleObjectsDetectorConfigurationParams.DETECT_OBJECT_ASPECT_RATIO_RANGE ->
                    ifSet<MultipleObjectsDetectorConfiguration.AspectRatioRange>(parameter) { range ->
                        cameraView.setMultipleObjectsDetectorParams(MultipleObjectsDetector.Params(
                                range.minimumAspectRatio,
                                range.maximumAspectRatio))
                    }

            }
        }
    }

    /**
     * Inline and reified so that the cast to T is checked at run time. A value of the wrong type,
     * such as a String under a color key, throws ClassCastException instead of reaching the
     * setter.
     */
    private inline fun <reified T> ifSet(params: MultipleObjectsDetectorConfigurationParams, function: (t: T) -> Unit) {
        if (componentConfiguration.containsKey(params.key)) {
            // Presence is tested with containsKey before the lookup, so the !! fails only if a
            // caller puts a null value under a key.
            function(componentConfiguration[params.key]!! as T)
        }
    }

    override fun onStop() {
        // Pauses the presenter before unbinding, so events it emits while stopping can still reach
        // the activity.
        presenter.pause()
        navigator.unbind()
        super.onStop()
    }

    override fun getNavigator(): Navigator = navigator

    /**
     * Each node pairs an event matcher with an action on the bound
     * MultipleObjectsDetectorActivity. String events are matched by name, and the save event is
     * matched by its class.
     */
    internal class MultipleObjectsDetectorNavigator : NodeNavigator<MultipleObjectsDetectorActivity>(listOf(
            cancel(),
            cancelSnappingLicenseInvalid(),
            activateCameraPermission(),
            saveAndCloseSnapping(),
            requestCameraPermission()
    )) {
        companion object {
            private fun cancel() = Nodes.actionNode<MultipleObjectsDetectorActivity>(Nodes.anyOf(listOf("MULTIPLE_DETECTOR_NAVIGATE_CANCEL_SNAPPING"))) { activity, _ -> activity.onCancelSnapping() }

            private fun cancelSnappingLicenseInvalid() = Nodes.actionNode<MultipleObjectsDetectorActivity>(Nodes.anyOf(listOf("MULTIPLE_DETECTOR_NAVIGATE_CANCEL_LICENSE_INVALID"))) { activity, _ -> activity.onCancelSnappingLicenseInvalid() }

            private fun activateCameraPermission() = Nodes.actionNode<MultipleObjectsDetectorActivity>(Nodes.anyOf(listOf("MULTIPLE_DETECTOR_NAVIGATE_CAMERA_PERMISSION_SETTINGS"))) { activity, _ ->
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    activity.requestCameraPermission()
                } else {
                    activity.openPermissionSettings()
                }
            }

            /**
             * The predicate checks the event's type, which makes the cast of data in the action
             * hold for every event this node accepts.
             */
            private fun saveAndCloseSnapping() = Nodes.actionNode<MultipleObjectsDetectorActivity>({ event -> event is MultipleObjectsDetectorPresenter.Companion.SaveAndFinishSnapping }) { activity, data -> activity.saveAndCloseSnapping(data as MultipleObjectsDetectorPresenter.Companion.SaveAndFinishSnapping) }

            private fun requestCameraPermission() = Nodes.actionNode<MultipleObjectsDetectorActivity>(Nodes.anyOf(listOf("MULTIPLE_DETECTOR_NAVIGATE_REQUEST_CAMERA_PERMISSION"))) { activity, _ ->
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    activity.requestCameraPermission()
                }
            }
        }
    }

    fun requestCameraPermission() {
        // Skipped when the fragment has no activity, because requestPermissions needs a host.
        activity?.let {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    companion object {
        const val TAG = "MultipleObjectsDetectorFragmentTAG"
        /**
         * Request code passed to requestPermissions, so the permission result can be matched back
         * to this request.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2797
    }
}
