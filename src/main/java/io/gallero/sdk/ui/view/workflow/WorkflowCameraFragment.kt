/*
 * Runs the camera screen of a scanning workflow. newInstance packs a configuration map, a Workflow
 * and a step-to-scanner class map into the fragment arguments, and onCreate unpacks them before
 * building a Dagger component that injects the presenter, the permission use case and the scanner
 * factory. onCreateView inflates the layout, pushes every configured value onto child views or the
 * presenter, and hands the workflow to the presenter. Between onStart and onStop the fragment
 * holds an optional beep player, binds its CameraNavigator to the host activity and keeps the
 * presenter resumed. Camera permission requests and their results pass through this fragment to
 * the presenter.
 */
package io.gallero.sdk.ui.view.workflow

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import io.gallero.sdk.R
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.di.components.DaggerWorkflowCameraComponent
import io.gallero.sdk.ui.di.components.SDKUIComponent
import io.gallero.sdk.ui.di.components.WorkflowCameraComponent
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.di.modules.WorkflowModule
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.utils.CheckableImageButton
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.utils.navigator.NodeNavigator
import io.gallero.sdk.ui.utils.navigator.Nodes
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.base.configuration.CameraOrientationMode
import io.gallero.sdk.ui.view.camera.configuration.WorkflowScannerConfigurationParams
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

import java.io.Serializable

import javax.inject.Inject

import net.syvodor.snap.camera.CameraPreviewMode

/**
 * Needs onCreate to run before onCreateView, because the view setup reads the injected fields and
 * the parsed configuration; as Navigable it exposes one CameraNavigator instance for its whole
 * life.
 */
class WorkflowCameraFragment : BaseFragment(), Navigable {

    /**
     * Navigator with six action nodes for WorkflowScannerActivity; five are matched by a string
     * key through Nodes.anyOf and the finish node by FinishWorkflowEventFilter. Each
     * CameraNavigator builds its own node list from the companion factories.
     */
    internal class CameraNavigator : NodeNavigator<WorkflowScannerActivity>(
        listOf(
            cancelSnapping(), cancelSnappingLicenseInvalid(), finishWorkflow(), playBeep(),
            activateCameraPermission(), requestCameraPermission()
        )
    ) {
        /**
         * Factories are private, so only this navigator's constructor uses them, and each call
         * makes a new node.
         */
        companion object {

            /**
             * The key string is the only link between an emitted event and this node, so it must
             * equal the string used on the sending side; a typo routes nothing and raises no
             * error.
             */
            private fun cancelSnapping() = Nodes.actionNode<WorkflowScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_CANCEL_SNAPPING")), CancelSnapping
            )

            /**
             * The activity hands the beep to its fragment.
             */
            private fun playBeep() = Nodes.actionNode<WorkflowScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_PLAY_BEEP")), PlayBeep
            )

            /**
             * Ends the screen with RESULT_LICENSE_INVALID.
             */
            private fun cancelSnappingLicenseInvalid() = Nodes.actionNode<WorkflowScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_CANCEL_LICENSE_INVALID")), CancelSnappingLicenseInvalid
            )

            /**
             * Matches on the payload type rather than a string key: a FinishWorkflow ends the
             * workflow with its results.
             */
            private fun finishWorkflow() = Nodes.actionNode<WorkflowScannerActivity>(
                FinishWorkflowEventFilter, FinishWorkflowAction
            )

            /**
             * Asks for the camera permission again when a rationale is due, otherwise opens this
             * app's system settings page, where the user can grant it by hand.
             */
            private fun activateCameraPermission() = Nodes.actionNode<WorkflowScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS")), ActivateCameraPermission
            )

            /**
             * Asks only when no rationale is due.
             */
            private fun requestCameraPermission() = Nodes.actionNode<WorkflowScannerActivity>(
                Nodes.anyOf(listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION")), RequestCameraPermission
            )
        }

    }

    /**
     * Keys and codes shared between newInstance, onCreate and the permission callbacks.
     */
    companion object {
        const val TAG = "CameraFragmentTAG"
        /**
         * Sent with the permission request in requestCameraPermission and checked in
         * onRequestPermissionsResult; results carrying any other code are ignored.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2727

        /**
         * The three argument keys are written in newInstance and read in onCreate, so both sides
         * must use the same constants.
         */
        private const val CUSTOM_CONFIGURATION = "CUSTOM_CONFIGURATION"

        private const val WORKFLOW = "WORKFLOW"

        private const val CUSTOM_WORKFLOW_SCANNERS = "CUSTOM_WORKFLOW_SCANNERS"

        /**
         * Builds the fragment only through arguments, so its inputs survive framework re-creation.
         * The scanner map defaults to an empty HashMap, so CUSTOM_WORKFLOW_SCANNERS is always
         * present and customWorkflowScanners is always set in onCreate.
         */
        fun newInstance(
            documentScannerConfiguration: Map<String, Serializable>,
            workflow: Workflow,
            workflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = HashMap()
        ): WorkflowCameraFragment {
            val fragment = WorkflowCameraFragment()
            val args = Bundle()
            // Configuration goes into its own nested Bundle, so its caller-chosen keys cannot
            // clash with WORKFLOW or CUSTOM_WORKFLOW_SCANNERS in the outer bundle.
            val configurationArgs = Bundle()

            // Every entry is copied here, but onCreate later keeps only keys that match a
            // WorkflowScannerConfigurationParams key.
            for ((key, value) in documentScannerConfiguration) {
                configurationArgs.putSerializable(key, value)
            }
            args.putBundle(CUSTOM_CONFIGURATION, configurationArgs)
            args.putParcelable(WORKFLOW, workflow)
            // Stored as Serializable, because HashMap and Class both implement it.
            args.putSerializable(CUSTOM_WORKFLOW_SCANNERS, workflowScanners)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Injected in onCreate and handed to the presenter again on every onStart.
     */
    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    @Inject
    lateinit var workflowCameraPresenter: WorkflowCameraPresenter

    private lateinit var workflowCameraComponent: WorkflowCameraComponent

    /**
     * Set in onCreateView; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var workflowCameraView: WorkflowCameraView

    /**
     * Bound to the activity in onStart and unbound in onStop; getNavigator returns this same
     * instance.
     */
    private val navigator: NodeNavigator<WorkflowScannerActivity> = CameraNavigator()

    /**
     * Set in onCreate only when the arguments hold WORKFLOW, which newInstance always writes;
     * onCreateView reads it.
     */
    internal lateinit var workflow: Workflow

    /**
     * Injected, then given to the view in onCreateView before any configuration is applied.
     */
    @Inject
    lateinit var workflowScannersFactory: WorkflowScannersFactory

    /**
     * Passed into WorkflowModule when the component is built, so changing it after onCreate has no
     * effect on injection.
     */
    internal lateinit var customWorkflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>

    /**
     * Starts true and can be turned off by SUCCESS_BEEP_ENABLED in applyConfiguration. That runs
     * in onCreateView, before onStart, so a disabled beep means no MediaPlayer is ever created.
     */
    private var playSuccessBeep = true

    /**
     * Non-null only between onStart and onStop, and only if creation succeeded.
     */
    private var mediaPlayer: MediaPlayer? = null

    /**
     * Replaced as a whole, from the arguments in onCreate or through setConfiguration, and never
     * changed in place.
     */
    private var cameraConfiguration: Map<String, Any> = HashMap()

    init {
        // The instance is kept across configuration changes, so onCreate and its injection run
        // once while onCreateView and applyConfiguration run again for each new view.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Only the nested configuration bundle is read here; the outer keys are handled below.
            it.takeIf { it.containsKey(CUSTOM_CONFIGURATION) }?.let {

                val configurationArgs = it.getBundle(CUSTOM_CONFIGURATION)
                val parsedConfig = mutableMapOf<String, Any>()
                // Walks the enum rather than the bundle, so unknown keys are dropped. For example,
                // a bundle with FLASH_ENABLED and a key "foo" yields a map with only the
                // FLASH_ENABLED entry.
                WorkflowScannerConfigurationParams.values()
                    .filter { configurationArgs.containsKey(it.key) }
                    .forEach { parsedConfig[it.key] = configurationArgs.getSerializable(it.key) as Serializable }

                cameraConfiguration = parsedConfig
            }
            it.takeIf { it.containsKey(WORKFLOW) }?.let {
                workflow = it.getParcelable<Workflow>(WORKFLOW) as Workflow
            }

            it.takeIf { it.containsKey(CUSTOM_WORKFLOW_SCANNERS) }?.let {
                // The cast is unchecked because the generic types are erased; wrong element types
                // only fail later, where the map is used.
                customWorkflowScanners = it.getSerializable(CUSTOM_WORKFLOW_SCANNERS) as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
            }
        }

        // Both scores stay null unless configured, and are handed to WorkflowModule as they are.
        var angleScore: Double? = null
        var sizeScore: Double? = null

        cameraConfiguration[WorkflowScannerConfigurationParams.ACCEPTED_ANGLE_SCORE.key]?.let {
            // The stored value must be a boxed Double; a Float or Int here throws
            // ClassCastException.
            angleScore = it as Double
        }

        cameraConfiguration[WorkflowScannerConfigurationParams.ACCEPTED_SIZE_SCORE.key]?.let {
            sizeScore = it as Double
        }


        // Joins the SDK-wide UI component with the per-screen modules: the workflow module carries
        // the custom scanners and the two scores, and the navigator module gets this fragment.
        workflowCameraComponent = DaggerWorkflowCameraComponent.builder()
            .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
            .workflowModule(
                WorkflowModule(
                    customWorkflowScanners,
                    angleScore,
                    sizeScore
                )
            )
            .navigatorModule(
                NavigatorModule(this)
            )
            .build()
        // Fills every @Inject field; onCreateView and onStart rely on this having run.
        workflowCameraComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through the activity's inflater, so it throws if the fragment is not attached;
        // attachToRoot is false because the framework adds the returned view itself.
        val view = activity!!.layoutInflater.inflate(R.layout.gallero_sdk_fragment_workflow_camera, container, false)
        workflowCameraView = view.findViewById(R.id.workflowCameraView)
        // Must be set before applyConfiguration and before the presenter gets the view.
        workflowCameraView.workflowScannersFactory = workflowScannersFactory
        // Needs workflowCameraView and the injected presenter, so it has to follow the two lines
        // above and the injection in onCreate.
        applyConfiguration()
        workflowCameraPresenter.workflow = workflow
        return view
    }

    override fun onStart() {
        super.onStart()


        if (playSuccessBeep) {
            // MediaPlayer.create returns null on failure; playBeep then does nothing because of
            // the safe call.
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        // The navigator is bound before the presenter resumes, so it already holds the activity
        // when the presenter starts working with the view.
        navigator.bind(activity)
        workflowCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        // The use case is re-assigned before each resume, so the presenter always has it when it
        // runs.
        workflowCameraPresenter.resume(workflowCameraView)
    }

    /**
     * Undoes onStart: frees the player, pauses the presenter, then drops the activity from the
     * navigator.
     */
    override fun onStop() {
        super.onStop()

        if (playSuccessBeep) {
            mediaPlayer?.release()
            mediaPlayer = null
        }

        workflowCameraPresenter.pause()
        navigator.unbind()
    }

    override fun getNavigator(): Navigator {
        return navigator
    }

    /**
     * Only takes effect at the next applyConfiguration, which means the next onCreateView. If
     * called before onCreate, it is overwritten by the arguments, which newInstance always fills.
     * The angle and size scores are read only in onCreate.
     */
    fun setConfiguration(map: Map<String, Any>) {
        cameraConfiguration = map
    }

    /**
     * Does nothing when the beep is disabled or outside onStart..onStop. After a playback
     * finishes, start plays the clip again from the beginning.
     */
    fun playBeep() {
        if (playSuccessBeep) {
            mediaPlayer?.start()
        }
    }

    /**
     * Only runs if the host forwards back presses here; the presenter decides what cancelling
     * means.
     */
    fun onBackPressed() {
        workflowCameraPresenter.onCancelClicked()
    }

    /**
     * Visits every enum value once. Most branches act only when checkIfValuePresented finds the
     * key. Each value is cast to the type its setter needs (Int colors, Float scales, Boolean
     * flags, String texts), and a value of the wrong type throws ClassCastException.
     */
    private fun applyConfiguration() {
        for (param in WorkflowScannerConfigurationParams.values()) {
            when (param) {
                // Shutter colors are ARGB Ints set on the ShutterButton found inside the camera
                // view.
                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<ShutterButton>(R.id.shutterBtn)
                            .setShutterButtonManualInnerColor(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<ShutterButton>(R.id.shutterBtn)
                            .setShutterButtonManualOuterColor(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<ShutterButton>(R.id.shutterBtn)
                            .setShutterButtonAutoOuterColor(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<ShutterButton>(R.id.shutterBtn)
                            .setShutterButtonAutoInnerColor(cameraConfiguration[param.key] as Int)
                    }
                }
                // Goes to the presenter, not the view, and must be a Float.
                WorkflowScannerConfigurationParams.IMAGE_SCALE -> {
                    checkIfValuePresented(param) {
                        workflowCameraPresenter.setImageScale(cameraConfiguration[param.key] as Float)
                    }
                }
                WorkflowScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.setIgnoreBadAspectRatio(cameraConfiguration[param.key] as Boolean)
                    }
                }
                WorkflowScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.setCameraOrientationMode(cameraConfiguration[param.key] as CameraOrientationMode)

                    }
                }
                WorkflowScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.setCameraPreviewMode(cameraConfiguration[param.key] as CameraPreviewMode)
                    }
                }
                WorkflowScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.setAutosnappingSensitivity(cameraConfiguration[param.key] as Float)
                    }
                }
                WorkflowScannerConfigurationParams.FLASH_ENABLED -> {
                    checkIfValuePresented(param) {
                        workflowCameraPresenter.setFlashEnabled(cameraConfiguration[param.key] as Boolean)
                    }
                }
                WorkflowScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT -> {
                    checkIfValuePresented(param) {
                        workflowCameraPresenter.setDocumentImageSizeLimit(cameraConfiguration[param.key] as PageStorageProcessor.Configuration.Size)
                    }
                }
                WorkflowScannerConfigurationParams.CLEANUP_ON_CANCEL -> {
                    checkIfValuePresented(param) {
                        workflowCameraPresenter.setCleanupOnCancel(cameraConfiguration[param.key] as Boolean)
                    }
                }

                // This only flips the field; it takes effect in the next onStart, when the player
                // is created or skipped.
                WorkflowScannerConfigurationParams.SUCCESS_BEEP_ENABLED -> {
                    checkIfValuePresented(param) {
                        playSuccessBeep = cameraConfiguration[param.key] as Boolean
                    }
                }
                WorkflowScannerConfigurationParams.SHUTTER_SOUND_ENABLED -> {
                    checkIfValuePresented(param) {
                        workflowCameraPresenter.setShutterSoundEnabled(cameraConfiguration[param.key] as Boolean)
                    }
                }

                // Polygon View
                WorkflowScannerConfigurationParams.POLYGON_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView)
                            .setStrokeColor(cameraConfiguration[param.key] as Int)
                    }
                }
                // Also tints the progress spinner's indeterminate drawable with SRC_IN, so the
                // spinner shows the same color as an accepted polygon.
                WorkflowScannerConfigurationParams.POLYGON_COLOR_OK -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<ProgressBar>(R.id.progressView)
                            .indeterminateDrawable.setColorFilter(
                                cameraConfiguration[param.key] as Int, PorterDuff.Mode.SRC_IN
                            )
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView)
                            .setStrokeColorOK(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_LINE_WIDTH -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView)
                            .setStrokeWidth(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView)
                            .setFillColor(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView)
                            .setFillColorOK(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.POLYGON_CORNER_RADIUS -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<WorkflowPolygonView>(R.id.polygonView)
                            .setCornerRadius(cameraConfiguration[param.key] as Int)
                    }
                }

                // Finder View
                WorkflowScannerConfigurationParams.FINDER_LINE_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay)
                            .setStrokeColor(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.FINDER_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<WorkflowFinderOverlayView>(R.id.finder_overlay)
                            .setOverlayColor(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.TITLE_TEXT_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<TextView>(R.id.finder_title)
                            .setTextColor(cameraConfiguration[param.key] as Int)
                    }
                }
                WorkflowScannerConfigurationParams.MESSAGE_TEXT_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<TextView>(R.id.finder_message)
                            .setTextColor(cameraConfiguration[param.key] as Int)
                    }
                }

                // Hint View
                WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR, WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS -> {
                    checkIfValuePresented(param) {
                        val cornerRadius = if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS.key))
                            cameraConfiguration[WorkflowScannerConfigurationParams.HINT_CORNER_RADIUS.key] as Int
                        else context!!.resources.getDimensionPixelSize(
                            R.dimen.default_hint_corner_radius)

                        val backgroundColor = if (cameraConfiguration.containsKey(WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR.key))
                            cameraConfiguration[WorkflowScannerConfigurationParams.HINT_BACKGROUND_COLOR.key] as Int
                        else ContextCompat.getColor(context!!, R.color.workflow_camera_hint_bg)

                        // A fresh rectangle replaces the hint's background, which overwrites any
                        // color set earlier by USER_GUIDANCE_BACKGROUND_COLOR.
                        val shape = GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            setCornerRadius(cornerRadius.toFloat())
                            setColor(backgroundColor)
                        }

                        workflowCameraView.findViewById<TextView>(R.id.hint)
                            .background = shape
                    }
                }
                // Needs the hint background to be a GradientDrawable. Because the hint branch
                // above replaces that drawable, whichever branch comes later in values() order
                // decides the final hint color.
                WorkflowScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        val backgroundDrawable =
                            (workflowCameraView.findViewById<TextView>(R.id.hint).background as GradientDrawable)
                        val backgroundColor = cameraConfiguration[param.key] as Int
                        // Two equal gradient colors give a solid fill; mutate keeps the change off
                        // other drawables that share the same constant state.
                        val colors = intArrayOf(backgroundColor, backgroundColor)
                        (backgroundDrawable.mutate() as GradientDrawable).setColors(colors)
                    }
                }
                WorkflowScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<TextView>(R.id.hint)
                            .setTextColor(cameraConfiguration[param.key] as Int)
                    }
                }

                // Background
                WorkflowScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    // The permission view shares the top bar's background color.
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<Toolbar>(R.id.cameraTopToolbar)
                            .setBackgroundColor(cameraConfiguration[param.key] as Int)

                        workflowCameraView.findViewById<LinearLayout>(R.id.cameraPermissionView)
                            .setBackgroundColor(cameraConfiguration[param.key] as Int)
                    }
                }

                WorkflowScannerConfigurationParams.CAMERA_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<ConstraintLayout>(R.id.cameraHolder)
                            .setBackgroundColor(cameraConfiguration[param.key] as Int)
                    }
                }

                WorkflowScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<LinearLayout>(R.id.info_bottom_bar)
                            .setBackgroundColor(cameraConfiguration[param.key] as Int)
                    }
                }
                // No presence check here, so this branch always runs, twice per pass, filling
                // unset colors from resources. The state list picks the first matching row:
                // pressed gives active, checked gives active, unchecked gives inactive. For
                // example, a pressed, unchecked flash icon shows the active color.
                WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR, WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {

                    val buttonColorActive = if (cameraConfiguration.containsKey(
                            WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key)
                    ) {
                        cameraConfiguration[WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                    } else ContextCompat.getColor(
                        context!!, R.color.colorAccent)

                    val buttonColorInactive = if (cameraConfiguration.containsKey(
                            WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)
                    ) {
                        cameraConfiguration[WorkflowScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else ContextCompat.getColor(
                        context!!, R.color.camera_tool_button_color_inactive)

                    val colorStates = ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_pressed),
                            intArrayOf(android.R.attr.state_checked),
                            intArrayOf(-android.R.attr.state_checked)
                        ),
                        intArrayOf(buttonColorActive, buttonColorActive, buttonColorInactive)
                    )

                    workflowCameraView.findViewById<CheckableImageButton>(R.id.flash_icon)
                        .setColorFilter(colorStates)

                    // Only the active color is used for the cancel text and the permission texts,
                    // icon and button.
                    workflowCameraView.findViewById<TextView>(R.id.cancelBtn)
                        .setTextColor(buttonColorActive)

                    workflowCameraView.findViewById<TextView>(R.id.camera_permission_description)
                        .setTextColor(buttonColorActive)

                    workflowCameraView.findViewById<Button>(R.id.enableCameraBtn)
                        .setTextColor(buttonColorActive)

                    workflowCameraView.findViewById<ImageView>(R.id.camera_permission_icon)
                        .setColorFilter(buttonColorActive)
                }
                WorkflowScannerConfigurationParams.FLASH_BUTTON_HIDDEN -> {
                    checkIfValuePresented(param) {
                        // true hides the flash button with GONE, so it also takes no space; false
                        // shows it.
                        workflowCameraView.findViewById<CheckableFrameLayout>(R.id.flashBtn).visibility = if ((cameraConfiguration[param.key] as Boolean)) View.GONE else View.VISIBLE
                    }
                }

                // Cancel Button Title
                WorkflowScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<TextView>(R.id.cancelBtn)
                            .text = cameraConfiguration[param.key] as String
                    }
                }

                // TEXT_HINT_OK is stored in hintDontMove; the hint texts are kept on the view and
                // not shown here.
                WorkflowScannerConfigurationParams.TEXT_HINT_OK -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.hintDontMove = cameraConfiguration[param.key] as String
                    }
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_SMALL -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.hintTooSmall = cameraConfiguration[param.key] as String
                    }
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_BAD_ANGLES -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.hintBadAngles = cameraConfiguration[param.key] as String
                    }
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.hintBadAspectRatio = cameraConfiguration[param.key] as String
                    }
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_OFF_CENTER -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.hintOffCenter = cameraConfiguration[param.key] as String
                    }
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.hintNothingDetected = cameraConfiguration[param.key] as String
                    }
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_NOISY -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.hintTooNoisy = cameraConfiguration[param.key] as String
                    }
                }

                WorkflowScannerConfigurationParams.TEXT_HINT_TOO_DARK -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.hintTooDark = cameraConfiguration[param.key] as String
                    }
                }

                // Camera Permission Dialog
                WorkflowScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    // These two texts belong to the permission view shown in place of the camera.
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<TextView>(R.id.camera_permission_description)
                            .text = (cameraConfiguration[param.key] as String)
                    }
                }
                WorkflowScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    checkIfValuePresented(param) {
                        workflowCameraView.findViewById<Button>(R.id.enableCameraBtn)
                            .text = (cameraConfiguration[param.key] as String)
                    }
                }

                else -> {
                }
            }
        }
    }

    // Runs the function only if the configuration holds a value for the given parameter.
    private fun checkIfValuePresented(scannerParam: WorkflowScannerConfigurationParams, function: (param: Any) -> Unit): Boolean? {
        // Returns true after running the lambda and null when the key is absent. The lambda gets
        // that Boolean, not the value, so each branch reads the map itself.
        return cameraConfiguration.containsKey(scannerParam.key)
            .takeIf { it }
            ?.also {
                function(it)
            }
    }

    /**
     * Pairs each requested permission with its result and keeps only CAMERA. Only a
     * PERMISSION_GRANTED result leads to cameraPermissionGranted. A denial, or empty arrays from a
     * cancelled request, leads to cameraPermissionDenied. For example, [CAMERA] with
     * [PERMISSION_DENIED] reports denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                permissions.zip(grantResults.toList())
                    .toMap()
                    .filter {
                        it.key == Manifest.permission.CAMERA
                    }.values.firstOrNull { it == PackageManager.PERMISSION_GRANTED }?.let {
                        workflowCameraPresenter.cameraPermissionGranted()
                    } ?: run {
                        workflowCameraPresenter.cameraPermissionDenied()
                    }
            }
        }
    }

    /**
     * Asks only while attached to an activity. It uses the fragment's own requestPermissions, so
     * the answer comes back to onRequestPermissionsResult above with code 2727.
     */
    fun requestCameraPermission() {
        activity?.let {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }
}
