/*
 * Hosts the document-scanner camera screen: it builds a dependency component, inflates the camera
 * layout, and pushes each value from a caller-supplied configuration map into either the presenter
 * or widgets inside the camera view. Calls must come in lifecycle order: onCreate injects the
 * presenter, onCreateView captures the camera view and applies the configuration, and onStart
 * binds the navigator and resumes the presenter, while onStop reverses the last two. A nested
 * navigator of condition/action nodes turns navigation events into actions on the host activity.
 * One of those nodes routes back into this fragment to request the camera permission, and the
 * outcome is passed on to the presenter.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.ui.camera.ShutterButton
import io.gallero.sdk.ui.di.components.CameraComponent
import io.gallero.sdk.ui.di.components.DaggerCameraComponent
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
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

import javax.inject.Inject

import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.ui.PolygonView

/**
 * Retained fragment that owns the camera view, the injected presenter and the navigator. It must
 * be added to a DocumentScannerActivity under TAG for the permission-request node to find it, and
 * setConfiguration must be called before its view is created for the values to reach the widgets.
 */
class CameraFragment : BaseFragment(), Navigable {

    /**
     * Assigned in onCreateView and never earlier, so reading it before the view exists throws
     * UninitializedPropertyAccessException; applyConfiguration looks up every configurable widget
     * as a descendant of this view.
     */
    lateinit var cameraView: CameraView
    /**
     * Built once in onCreate and kept for the fragment's life; because the instance is retained,
     * it survives configuration changes together with the presenter it injected.
     */
    private lateinit var cameraComponent: CameraComponent
    /**
     * Filled by cameraComponent.inject in onCreate, so it is usable from onCreateView onward,
     * which applyConfiguration relies on.
     */
    @Inject lateinit var cameraPresenter: CameraPresenter
    /**
     * Injected here but handed to the presenter only in onStart, just before resume, so the
     * presenter always holds it while it is running.
     */
    @Inject lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * One navigator per fragment instance; onStart binds it to the current activity and onStop
     * unbinds it, so its nodes act only while the fragment is started.
     */
    private val cameraNavigator = CameraNavigator()
    /**
     * Starts empty, in which case every key-guarded branch of applyConfiguration is skipped and
     * only the top-bar colors are set, from resource defaults.
     */
    private var cameraConfiguration: Map<String, Any> = HashMap()

    /**
     * Always returns the same navigator instance, so events routed through it reach whichever
     * activity is currently bound.
     */
    override fun getNavigator(): Navigator = cameraNavigator

    companion object {
        /**
         * Tag the requestCameraPermission navigation node uses to look this fragment up in the
         * activity's support fragment manager; a fragment added under another tag is not found and
         * the request is silently skipped.
         */
        const val TAG = "CameraFragmentTAG"
        /**
         * Request code shared by requestCameraPermission and onRequestPermissionsResult; results
         * arriving with any other code are ignored.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2727
    }

    init {
        // Keeps this instance across configuration changes, so onCreate, and with it the component
        // build and injection, is not repeated on rotation, while onCreateView and
        // applyConfiguration run again for each new view.
        retainInstance = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The component is built with the SDK UI component as its parent and a NavigatorModule
        // wrapping this fragment; injection must happen here, before onCreateView, because
        // applyConfiguration already calls into the presenter.
        cameraComponent = DaggerCameraComponent
                .builder()
                .sDKUIComponent(getSDKUIComponent(SDKUIComponent::class.java))
                .navigatorModule(NavigatorModule(this))
                .build()
        cameraComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflates through the activity's inflater rather than the one passed in; if the fragment
        // has no activity, the result is null and the next line throws on the not-null assertion.
        val view = activity?.layoutInflater?.inflate(io.gallero.sdk.R.layout.gallero_sdk_fragment_camera, container, false)
        cameraView = view!!.findViewById(io.gallero.sdk.R.id.cameraView)
        // Must run after cameraView is assigned, since most branches look up child views through
        // it, and before onStart so the presenter is configured before it resumes.
        applyConfiguration()
        return view
    }

    override fun onStart() {
        super.onStart()
        // Binding happens before the presenter resumes and unbinding after it pauses, so the
        // navigator has an activity during the whole time the presenter is active.
        cameraNavigator.bind(activity)
        cameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        // Resumed with the view created in onCreateView; with a retained instance this is the
        // newest view after a configuration change.
        cameraPresenter.resume(cameraView)
    }

    override fun onStop() {
        super.onStop()
        // Pausing comes before unbind, reversing the order used in onStart.
        cameraPresenter.pause()
        cameraNavigator.unbind()
    }

    /**
     * Only stores the map; values take effect the next time onCreateView runs applyConfiguration,
     * so a call made after the view exists changes nothing on screen until the view is recreated.
     */
    fun setConfiguration(map: Map<String, Any>) {
        this.cameraConfiguration = map
    }

    /**
     * Walks every DocumentScannerConfigurationParams constant in declaration order and, when the
     * map holds its key, casts the value to the type that branch expects and hands it to the
     * presenter or to a widget. A value of the wrong type, for example an Int stored under
     * AUTO_SNAPPING_SENSITIVITY, which is cast to Float, throws ClassCastException. Because both
     * AUTO_SNAPPING_ENABLED and SHUTTER_BUTTON_HIDDEN call setAutoSnappingEnabled, the enum's
     * declaration order decides which of those calls lands last.
     */
    private fun applyConfiguration() {
        for (cameraConfigurationParams in DocumentScannerConfigurationParams.values()) {
            when (cameraConfigurationParams) {
                DocumentScannerConfigurationParams.AUTO_SNAPPING_ENABLED -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraPresenter.setAutoSnappingEnabled(cameraConfiguration[cameraConfigurationParams.key] as Boolean)
                    }
                }

                DocumentScannerConfigurationParams.FLASH_ENABLED -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraPresenter.setFlashEnabled(cameraConfiguration[cameraConfigurationParams.key] as Boolean)
                    }
                }

                DocumentScannerConfigurationParams.MULTI_PAGE_ENABLED -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraPresenter.setMultiPageEnabled(cameraConfiguration[cameraConfigurationParams.key] as Boolean)
                    }
                }

                DocumentScannerConfigurationParams.MAX_NUMBER_OF_PAGES -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraPresenter.setMaxNumberOfPages(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.AUTO_SNAPPING_SENSITIVITY -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        // Sensitivity goes to the view, not the presenter, unlike the
                        // auto-snapping switch itself.
                        cameraView.setAutosnappingSensitivity(cameraConfiguration[cameraConfigurationParams.key] as Float)
                    }
                }

                DocumentScannerConfigurationParams.CAMERA_PREVIEW_MODE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.setCameraPreviewMode(cameraConfiguration[cameraConfigurationParams.key] as CameraPreviewMode)
                    }
                }

                DocumentScannerConfigurationParams.ORIENTATION_LOCK_MODE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.setCameraOrientationMode(cameraConfiguration[cameraConfigurationParams.key] as CameraOrientationMode)
                    }
                }

                DocumentScannerConfigurationParams.IGNORE_BAD_ASPECT_RATIO -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.setIgnoreBadAspectRatio(cameraConfiguration[cameraConfigurationParams.key] as Boolean)
                    }
                }

                DocumentScannerConfigurationParams.ACCEPTED_ANGLE_SCORE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.setAcceptedAngleScore(cameraConfiguration[cameraConfigurationParams.key] as Double)
                    }
                }

                DocumentScannerConfigurationParams.ACCEPTED_SIZE_SCORE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.setAcceptedSizeScore(cameraConfiguration[cameraConfigurationParams.key] as Double)
                    }
                }

                DocumentScannerConfigurationParams.IMAGE_SCALE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        // The value must be stored as a Float; a Double literal such as 0.5 fails
                        // the cast.
                        cameraPresenter.setImageScale(cameraConfiguration[cameraConfigurationParams.key] as Float)
                    }
                }

                DocumentScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        // Expects a PageStorageProcessor.Configuration.Size instance, not a number
                        // or pair.
                        cameraPresenter.setDocumentImageSizeLimit(cameraConfiguration[cameraConfigurationParams.key] as PageStorageProcessor.Configuration.Size)
                    }
                }

                DocumentScannerConfigurationParams.POLYGON_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        // The polygon view has to be inside cameraView for this lookup to find it;
                        // the same holds for every findViewById call below.
                        val polygonView = cameraView.findViewById<PolygonView>(io.gallero.sdk.R.id.polygonView)
                        polygonView.setStrokeColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.POLYGON_COLOR_OK -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        val progressDrawable = cameraView.findViewById<ProgressBar>(io.gallero.sdk.R.id.progressView)
                                .indeterminateDrawable
                        // SRC_IN keeps the spinner's shape but replaces its pixels with the
                        // configured color, so the progress spinner and the accepted polygon
                        // outline share one color.
                        progressDrawable.setColorFilter(cameraConfiguration[cameraConfigurationParams.key] as Int, PorterDuff.Mode.SRC_IN)
                        cameraView.findViewById<PolygonView>(io.gallero.sdk.R.id.polygonView)
                                .setStrokeColorOK(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.POLYGON_LINE_WIDTH -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<PolygonView>(io.gallero.sdk.R.id.polygonView)
                                .setStrokeWidth(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.POLYGON_CORNER_RADIUS -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<PolygonView>(io.gallero.sdk.R.id.polygonView)
                                .setCornerRadius(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<PolygonView>(io.gallero.sdk.R.id.polygonView)
                                .setFillColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.POLYGON_BACKGROUND_COLOR_OK -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<PolygonView>(io.gallero.sdk.R.id.polygonView)
                                .setFillColorOK(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_OUTER_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<ShutterButton>(io.gallero.sdk.R.id.shutterBtn)
                                .setShutterButtonAutoOuterColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.SHUTTER_BUTTON_AUTO_INNER_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<ShutterButton>(io.gallero.sdk.R.id.shutterBtn)
                                .setShutterButtonAutoInnerColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_OUTER_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<ShutterButton>(io.gallero.sdk.R.id.shutterBtn)
                                .setShutterButtonManualOuterColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.SHUTTER_BUTTON_MANUAL_INNER_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<ShutterButton>(io.gallero.sdk.R.id.shutterBtn)
                                .setShutterButtonManualInnerColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.SHUTTER_SOUND_ENABLED -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraPresenter.setShutterSoundEnabled(cameraConfiguration[cameraConfigurationParams.key] as Boolean)
                    }
                }

                DocumentScannerConfigurationParams.USER_GUIDANCE_BACKGROUND_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        val gradientDrawable = cameraView.findViewById<TextView>(io.gallero.sdk.R.id.hint)
                                .background as GradientDrawable
                        val color = cameraConfiguration[cameraConfigurationParams.key] as Int
                        // Two equal stops turn the gradient into a solid fill of the configured
                        // color; the drawable is mutated first so the change stays on this hint's
                        // background and is not shared with other users of the same drawable
                        // resource.
                        val colors = intArrayOf(color, color)
                        (gradientDrawable.mutate() as GradientDrawable).colors = colors
                    }
                }

                DocumentScannerConfigurationParams.USER_GUIDANCE_TEXT_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<TextView>(io.gallero.sdk.R.id.hint)
                                .setTextColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.TOP_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<Toolbar>(io.gallero.sdk.R.id.cameraTopToolbar)
                                .setBackgroundColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                // This branch runs for each of the two constants and is not guarded by
                // checkIfValuePresented, so it always runs twice per call, building the same list
                // each time, and applies resource colors even when neither key is set.
                DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR,
                DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR -> {

                    // Falls back to the default resource colors when a color is not configured
                    val activeColor = if (cameraConfiguration.containsKey(DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key)) {
                        // Setting only one of the two keys is allowed; the other color comes from
                        // the resource fallback below.
                        cameraConfiguration[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] as Int
                    } else {
                        // The not-null assertion holds here because onCreateView runs only while
                        // the fragment is attached to a context.
                        ContextCompat.getColor(context!!, io.gallero.sdk.R.color.colorAccent)
                    }

                    val inactiveColor = if (cameraConfiguration.containsKey(DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key)) {
                        cameraConfiguration[DocumentScannerConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] as Int
                    } else {
                        ContextCompat.getColor(context!!, io.gallero.sdk.R.color.camera_tool_button_color_inactive)
                    }

                    // The first matching row wins: a pressed button gets activeColor whether
                    // checked or not, a checked one gets activeColor, and any other state matches
                    // the negated-checked row and gets inactiveColor. For example, with active red
                    // and inactive gray, an unchecked flash button shows gray and turns red while
                    // pressed.
                    val colorStateList = ColorStateList(
                            arrayOf(
                                    intArrayOf(android.R.attr.state_pressed),
                                    intArrayOf(android.R.attr.state_checked),
                                    intArrayOf(-android.R.attr.state_checked)
                            ),
                            intArrayOf(
                                    activeColor,
                                    activeColor,
                                    inactiveColor
                            )
                    )

                    // The same list colors the icon and the label of the flash, auto-snapping and
                    // multi-page toggles, so each pair changes color together when checked.
                    cameraView.findViewById<CheckableImageButton>(io.gallero.sdk.R.id.flash_icon)
                            .setColorFilter(colorStateList)
                    cameraView.findViewById<CheckableTextView>(io.gallero.sdk.R.id.flash_text_view)
                            .setTextColor(colorStateList)
                    cameraView.findViewById<CheckableImageButton>(io.gallero.sdk.R.id.automatic_icon)
                            .setColorFilter(colorStateList)
                    cameraView.findViewById<CheckableTextView>(io.gallero.sdk.R.id.automatic_text)
                            .setTextColor(colorStateList)
                    cameraView.findViewById<CheckableImageButton>(io.gallero.sdk.R.id.multi_page_icon)
                            .setColorFilter(colorStateList)
                    cameraView.findViewById<CheckableTextView>(io.gallero.sdk.R.id.multi_page_text)
                            .setTextColor(colorStateList)
                }

                DocumentScannerConfigurationParams.BOTTOM_BAR_BACKGROUND_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        // The permission view gets the same background, so it blends with the
                        // bottom bar.
                        cameraView.findViewById<Toolbar>(io.gallero.sdk.R.id.camera_bottom_toolbar)
                                .setBackgroundColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                        cameraView.findViewById<LinearLayout>(io.gallero.sdk.R.id.cameraPermissionView)
                                .setBackgroundColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.BOTTOM_BAR_BUTTONS_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        val color = cameraConfiguration[cameraConfigurationParams.key] as Int
                        cameraView.findViewById<TextView>(io.gallero.sdk.R.id.saveBtn).setTextColor(color)

                        // compoundDrawables always has four slots (start, top, end, bottom), and
                        // empty slots are null, which is why the loop uses a safe call.
                        val drawables = cameraView.findViewById<TextView>(io.gallero.sdk.R.id.saveBtn).compoundDrawables
                        for (drawable in drawables) {
                            // SRC_IN recolors each icon to the single configured color while
                            // keeping its shape.
                            drawable?.setColorFilter(color, PorterDuff.Mode.SRC_IN)
                        }
                        // The one color is reused for cancel, the permission text, the
                        // enable-camera button and the permission icon, so the bottom area and the
                        // permission view share one foreground color.
                        cameraView.findViewById<TextView>(io.gallero.sdk.R.id.cancelBtn).setTextColor(color)
                        cameraView.findViewById<TextView>(io.gallero.sdk.R.id.camera_permission_description).setTextColor(color)
                        cameraView.findViewById<Button>(io.gallero.sdk.R.id.enableCameraBtn).setTextColor(color)
                        cameraView.findViewById<ImageView>(io.gallero.sdk.R.id.camera_permission_icon).setColorFilter(color)
                    }
                }

                DocumentScannerConfigurationParams.CAMERA_BACKGROUND_COLOR -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<RelativeLayout>(io.gallero.sdk.R.id.cameraHolder)
                                .setBackgroundColor(cameraConfiguration[cameraConfigurationParams.key] as Int)
                    }
                }

                DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_HIDDEN -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        // true hides the button with GONE, which also frees its space; an explicit
                        // false forces VISIBLE even if the layout hid it. The same rule holds for
                        // the flash and auto-snap buttons below.
                        cameraView.findViewById<CheckableFrameLayout>(io.gallero.sdk.R.id.multiPageBtn).visibility =
                                if (cameraConfiguration[cameraConfigurationParams.key] as Boolean) View.GONE else View.VISIBLE
                    }
                }

                DocumentScannerConfigurationParams.FLASH_BUTTON_HIDDEN -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<CheckableFrameLayout>(io.gallero.sdk.R.id.flashBtn).visibility =
                                if (cameraConfiguration[cameraConfigurationParams.key] as Boolean) View.GONE else View.VISIBLE
                    }
                }

                DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_HIDDEN -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<CheckableFrameLayout>(io.gallero.sdk.R.id.autoSnapBtn).visibility =
                                if (cameraConfiguration[cameraConfigurationParams.key] as Boolean) View.GONE else View.VISIBLE
                    }
                }

                DocumentScannerConfigurationParams.CANCEL_BUTTON_TITLE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<TextView>(io.gallero.sdk.R.id.cancelBtn)
                                .text = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.PAGE_COUNTER_BUTTON_TITLE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        // Page counter text and the hint strings below are stored on cameraView as
                        // properties, not pushed into a widget here.
                        cameraView.pageText = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.TEXT_HINT_OK -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.hintDontMove = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.TEXT_HINT_TOO_SMALL -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.hintTooSmall = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.TEXT_HINT_BAD_ANGLES -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.hintBadAngles = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.TEXT_HINT_BAD_ASPECT_RATIO -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.hintBadAspectRatio = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.TEXT_HINT_NOTHING_DETECTED -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.hintNothingDetected = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.TEXT_HINT_TOO_NOISY -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.hintTooNoisy = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.TEXT_HINT_TOO_DARK -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.hintTooDark = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_TITLE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<CheckableTextView>(io.gallero.sdk.R.id.multi_page_text)
                                .text = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.FLASH_BUTTON_TITLE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<CheckableTextView>(io.gallero.sdk.R.id.flash_text_view)
                                .text = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.AUTO_SNAPPING_BUTTON_TITLE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<CheckableTextView>(io.gallero.sdk.R.id.automatic_text)
                                .text = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.ENABLE_CAMERA_EXPLANATION_TEXT -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<TextView>(io.gallero.sdk.R.id.camera_permission_description)
                                .text = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.ENABLE_CAMERA_BUTTON_TITLE -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        cameraView.findViewById<Button>(io.gallero.sdk.R.id.enableCameraBtn)
                                .text = cameraConfiguration[cameraConfigurationParams.key] as String
                    }
                }

                DocumentScannerConfigurationParams.SHUTTER_BUTTON_HIDDEN -> {
                    checkIfValuePresented(cameraConfigurationParams) {
                        // Without a shutter button, snapping can only happen automatically
                        if (cameraConfiguration[cameraConfigurationParams.key] as Boolean) {
                            // Only true has an effect; a stored false leaves the shutter button as
                            // it is instead of showing it. The auto-snap toggle is hidden too, so
                            // the user cannot switch automatic snapping back off.
                            cameraView.setShutterButtonHidden(true)
                            cameraView.findViewById<CheckableFrameLayout>(io.gallero.sdk.R.id.autoSnapBtn).visibility = View.GONE
                            cameraPresenter.setAutoSnappingEnabled(true)
                        }
                    }
                }

                else -> {
                }
            }
        }
    }


    // Runs the function only if the configuration holds a value for the parameter
    private fun checkIfValuePresented(cameraConfigurationParams: DocumentScannerConfigurationParams, function: () -> Unit): Boolean? {
        // containsKey is enough because the map type forbids null values, so a present key always
        // yields a value for the cast. Returns true after running the function and null otherwise.
        return if (cameraConfiguration.containsKey(cameraConfigurationParams.key)) {
            function()
            true
        } else null
    }

    /**
     * Handles only the code sent by requestCameraPermission and forwards a single granted or
     * denied verdict to the presenter.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            PERMISSIONS_REQUEST_CAMERA -> {
                // Pairs each permission with its result by position; toMap keeps the last result
                // if a permission appears twice.
                val permissionResults = permissions.zip(grantResults.toTypedArray()).toMap()
                val results = permissionResults.filter { it ->
                    it.key == Manifest.permission.CAMERA
                }
                // An empty permissions array, as delivered when the request is interrupted, leaves
                // nothing to find, so it counts as denied. For example, permissions [CAMERA] with
                // results [PERMISSION_GRANTED] finds a match and calls cameraPermissionGranted.
                val resultsPerms = results.values.find { permResult -> permResult == PackageManager.PERMISSION_GRANTED }
                if (resultsPerms != null) {
                    cameraPresenter.cameraPermissionGranted()
                } else {
                    cameraPresenter.cameraPermissionDenied()
                }
            }
        }
    }

    /**
     * Does nothing while detached from an activity; otherwise the system result comes back through
     * onRequestPermissionsResult with PERMISSIONS_REQUEST_CAMERA.
     */
    fun requestCameraPermission() {
        if (activity != null) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    /**
     * Passes its five nodes to the NodeNavigator constructor, each pairing a condition on an
     * incoming event with an action on the bound DocumentScannerActivity; four conditions match
     * fixed string events and one matches the presenter's CloseSnapping type.
     */
    private class CameraNavigator : NodeNavigator<DocumentScannerActivity>(listOf(
            cancelSnapping(),
            cancelSnappingLicenseInvalid(),
            closeSnapping(),
            activateCameraPermission(),
            requestCameraPermission()
    )) {
        /**
         * Node builders live in the companion because the superclass constructor argument is
         * evaluated before the instance exists, so instance members could not be called there.
         */
        companion object {
            /**
             * setResult comes before finish so the cancelled result is what the caller receives.
             */
            private fun cancelSnapping() = Nodes.actionNode<DocumentScannerActivity>(
                    condition = Nodes.anyOf(
                            listOf("NAVIGATE_CANCEL_SNAPPING")
                    ),
                    action = { activity, _ ->
                        activity.setResult(Activity.RESULT_CANCELED)
                        activity.finish()
                    }
            )

            /**
             * Ends the activity with RESULT_LICENSE_INVALID, so the caller sees the reason.
             */
            private fun cancelSnappingLicenseInvalid() = Nodes.actionNode<DocumentScannerActivity>(
                    condition = Nodes.anyOf(
                            listOf("NAVIGATE_CANCEL_LICENSE_INVALID")
                    ),
                    action = { activity, _ ->
                        activity.setResult(DocumentScannerActivity.RESULT_LICENSE_INVALID)
                        activity.finish()
                    }
            )

            /**
             * Matches the presenter's CloseSnapping event and returns its pages as the RESULT_OK data of the activity.
             */
            private fun closeSnapping() = Nodes.actionNode<DocumentScannerActivity>(
                    condition = { event -> event is CameraPresenter.CloseSnapping },
                    action = { activity, event ->
                        activity.closeSnapping(event as CameraPresenter.CloseSnapping)
                        activity.finish()
                    }
            )

            /**
             * Opens the system settings screen for this app's package so the user can grant the
             * camera permission by hand; the scanner activity stays open.
             */
            private fun activateCameraPermission() = Nodes.actionNode<DocumentScannerActivity>(
                    condition = Nodes.anyOf(
                            listOf("NAVIGATE_CAMERA_PERMISSION_SETTINGS")
                    ),
                    action = { activity, _ ->
                        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.packageName, null)))
                    }
            )

            /**
             * Locates the fragment by TAG and calls its public requestCameraPermission; if no
             * fragment with that tag exists, or it is not a CameraFragment, the safe cast and safe
             * call make this a no-op.
             */
            private fun requestCameraPermission() = Nodes.actionNode<DocumentScannerActivity>(
                    condition = Nodes.anyOf(
                            listOf("NAVIGATE_REQUEST_CAMERA_PERMISSION")
                    ),
                    action = { activity, _ ->
                        (activity.supportFragmentManager.findFragmentByTag(TAG) as? CameraFragment)
                                ?.requestCameraPermission()
                    }
            )
        }
    }
}
