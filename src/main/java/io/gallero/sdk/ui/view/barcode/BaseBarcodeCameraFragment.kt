/*
 * Shares the lifecycle work of the barcode camera fragments. On start it prepares the optional
 * success beep, binds the navigator and resumes the presenter with barcodeCameraView, and on stop
 * it undoes these steps. Configuration lives in a BarcodeCameraConfigurationHelper, and the camera
 * permission answer becomes the presenter's granted or denied call.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.content.pm.PackageManager
import android.media.MediaPlayer

import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.utils.navigator.ActivityBindingNavigator
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeCameraConfigurationHelper
import io.gallero.sdk.ui.view.base.BaseFragment
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase

import javax.inject.Inject

/**
 * Common base of the barcode camera fragments. Subclasses inflate the layout, assign
 * barcodeCameraView and apply the configuration; the presenter and the navigator run between
 * onStart and onStop.
 */
abstract class BaseBarcodeCameraFragment<N : ActivityBindingNavigator> : BaseFragment(), Navigable {

    /**
     * The subclass must set this before onStart, where resume reads it; a lateinit read before
     * then throws.
     */
    lateinit var barcodeCameraView: BarcodeCameraView

    @Inject
    lateinit var barcodeCameraPresenter: BarcodeCameraPresenter

    @Inject
    lateinit var checkCameraPermissionUseCase: CheckCameraPermissionUseCase

    /**
     * Created with the fragment, so a configuration set before the view exists is kept until the
     * view reads it.
     */
    val barcodeCameraConfigurationHelper = BarcodeCameraConfigurationHelper()

    /**
     * Read when the view is created; a later change takes effect on the next view.
     */
    var configuration: Map<String, Any>
        get() = barcodeCameraConfigurationHelper.configuration
        set(value) {
            barcodeCameraConfigurationHelper.configuration = value
        }

    /**
     * The success beep, there between onStart and onStop when the beep is enabled. Null when the
     * sound cannot be prepared.
     */
    protected var mediaPlayer: MediaPlayer? = null

    /**
     * Made by createNavigator on first use and kept for the fragment's life.
     */
    private val navigator: N by lazy { createNavigator() }

    abstract fun createNavigator(): N

    override fun getNavigator(): Navigator = navigator

    override fun onStart() {
        super.onStart()
        if (barcodeCameraConfigurationHelper.isPlaySuccessBeep()) {
            // A new player on each start, released in onStop; it stays null when the sound cannot
            // be prepared.
            mediaPlayer = MediaPlayer.create(context, R.raw.bleep)
        }
        // Bound before the presenter resumes and unbound only after it pauses, so the navigator
        // stays bound for as long as the presenter runs.
        navigator.bind(activity)
        // The presenter drops the use case on pause, so it gets it again before every resume.
        barcodeCameraPresenter.checkCameraPermissionUseCase = checkCameraPermissionUseCase
        barcodeCameraPresenter.resume(barcodeCameraView)
    }

    override fun onStop() {
        super.onStop()
        // Released and then cleared, so nothing uses a freed player before the next onStart.
        mediaPlayer?.release()
        mediaPlayer = null
        barcodeCameraPresenter.pause()
        navigator.unbind()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == PERMISSIONS_REQUEST_CAMERA) {
            // Granted only if CAMERA appears with PERMISSION_GRANTED at the same index: [CAMERA]
            // with [GRANTED] grants, while empty arrays, as for a cancelled request, count as
            // denied.
            val granted = permissions.indices.any {
                permissions[it] == Manifest.permission.CAMERA && grantResults[it] == PackageManager.PERMISSION_GRANTED
            }
            if (granted) barcodeCameraPresenter.cameraPermissionGranted() else barcodeCameraPresenter.cameraPermissionDenied()
        }
    }

    /**
     * Asks only while attached to an activity; the answer arrives in onRequestPermissionsResult.
     */
    fun requestCameraPermission() {
        activity?.let {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), PERMISSIONS_REQUEST_CAMERA)
        }
    }

    companion object {
        /**
         * Lets onRequestPermissionsResult tell this request's answer apart from others.
         */
        const val PERMISSIONS_REQUEST_CAMERA = 2728
    }
}
