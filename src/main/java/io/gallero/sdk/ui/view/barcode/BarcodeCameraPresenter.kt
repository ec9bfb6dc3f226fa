/*
 * Presenter for the barcode camera screen. On resume it creates default state if none exists and
 * subscribes to camera-opened signals to run a permission check. It then emits one signal to start
 * that check. Scan results are routed by barcodeImageGenerationType: NONE navigates at once,
 * VIDEO_FRAME saves the preview frame first, and any other type caches the result until
 * pageSnapped saves the taken picture. Flash and generation type should be set before resume.
 * Flash is applied only when state is first created, while the type is read on every scan.
 */
package io.gallero.sdk.ui.view.barcode

import android.graphics.Bitmap
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.events.Signal
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodePreviewFrameUseCase
import io.gallero.sdk.ui.view.interactor.SaveBarcodeTakenPictureUseCase
import javax.inject.Inject

class BarcodeCameraPresenter @Inject constructor(
    var checkCameraPermissionUseCase: CheckCameraPermissionUseCase?,
    private val saveBarcodeTakenPictureUseCase: SaveBarcodeTakenPictureUseCase,
    private val saveBarcodePreviewFrameUseCase: SaveBarcodePreviewFrameUseCase,
    private val lastScannedBarcodeHolder: LastScannedBarcodeHolder,
    private val navigator: Navigator
) : CrossViewStatePresenter<IBarcodeCameraView.State, IBarcodeCameraView>(), IBarcodeCameraView.Listener {

    companion object {
        const val NAVIGATE_CAMERA_PERMISSION_SETTINGS = "NAVIGATE_CAMERA_PERMISSION_SETTINGS"
        const val NAVIGATE_REQUEST_CAMERA_PERMISSION = "NAVIGATE_REQUEST_CAMERA_PERMISSION"
        const val NAVIGATE_CANCEL_SNAPPING = "NAVIGATE_CANCEL_SNAPPING"
        const val NAVIGATE_CANCEL_LICENSE_INVALID = "NAVIGATE_CANCEL_LICENSE_INVALID"
    }

    /**
     * Filled only for generation types other than NONE and VIDEO_FRAME, and consumed by
     * pageSnapped.
     */
    private var cachedBarcodeResult: BarcodeScanningResult? = null
    /**
     * Null means the default state's flash value is left unchanged.
     */
    private var flashConfiguration: Boolean? = null
    private val subscriptions = CompositeDisposable()
    private var barcodeImageGenerationType = BarcodeImageGenerationType.NONE

    data class BarcodeScanned(
        val result: BarcodeScanningResult,
        val barcodeImagePath: String? = null,
        val barcodePreviewFramePath: String? = null
    )

    override fun resume(view: IBarcodeCameraView) {
        super.resume(view)
        view.setListener(this)

        /**
         * Existing state is reused across resumes, so flashConfiguration only takes effect the
         * first time state is created.
         */
        if (state == null) {
            updateState(IBarcodeCameraView.State.DEFAULT)
            flashConfiguration?.let { state!!.flash.onNext(it) }
        }

        /**
         * Each camera-opened signal triggers a permission check. A false result asks the navigator
         * to request permission, and either result is published to the view state.
         */
        subscriptions.add(state!!.cameraOpened.flatMap { checkCameraPermissionUseCase?.checkCameraPermission() }.subscribe {
            if (!it) navigator.navigate(NAVIGATE_REQUEST_CAMERA_PERMISSION)
            state!!.cameraPermissionGranted.onNext(it)
        })

        /**
         * Emitted after subscribing so that this signal reaches the permission check above.
         */
        state!!.cameraOpened.onNext(Signal.signal())
    }

    override fun onCameraOpened() {
    }

    override fun pause() {
        super.pause()
        state!!.cameraClosed.onNext(Signal.signal())
        // clear disposes the current subscriptions but keeps the composite usable for the next
        // resume.
        subscriptions.clear()
        checkCameraPermissionUseCase = null
    }

    override fun onActivateCameraPermission() {
        navigator.navigate(NAVIGATE_CAMERA_PERMISSION_SETTINGS)
    }

    override fun onCancelClicked() {
        // Disposing here drops pending picture or frame saves, so no BarcodeScanned navigation
        // follows a cancel.
        subscriptions.clear()
        navigator.navigate(NAVIGATE_CANCEL_SNAPPING)
    }

    override fun onFlashClicked() {
        // Toggles the current flash value; value!! throws if the flash stream holds no value yet.
        state!!.flash.onNext(!state!!.flash.value!!)
    }

    /**
     * A Success with a null value, meaning no barcode in the frame, is ignored. Any Failure ends
     * the screen as license-invalid.
     */
    override fun barcodeScanned(result: FrameHandlerResult<BarcodeScanningResult?, SdkLicenseError>) {
        if (result is FrameHandlerResult.Success) {
            result.value?.let {
                when (barcodeImageGenerationType) {
                    BarcodeImageGenerationType.NONE -> navigator.navigate(BarcodeScanned(it))
                    BarcodeImageGenerationType.VIDEO_FRAME -> {
                        // With VIDEO_FRAME and no previewFrame, nothing navigates, but the result
                        // is still pushed to the holder below.
                        it.previewFrame?.let { bitmap ->
                            savePreviewFrameAndFinish(it, bitmap)
                        }
                    }
                    else -> cachedBarcodeResult = it
                }
                // Every non-null successful result is recorded, whatever the generation type.
                lastScannedBarcodeHolder.pushNewBarcodeScanningResult(it)
            }
        } else if (result is FrameHandlerResult.Failure<*>) {
            navigator.navigate(NAVIGATE_CANCEL_LICENSE_INVALID)
        }
    }

    override fun cameraPermissionGranted() {
        state!!.cameraPermissionGranted.onNext(true)
    }

    override fun cameraPermissionDenied() {
        state!!.cameraPermissionGranted.onNext(false)
    }

    override fun pageSnapped(image: ByteArray, imageOrientation: Int) {
        // Without a cached result the saved path is discarded and no navigation happens.
        subscriptions.add(saveBarcodeTakenPictureUseCase.saveTakenPicture(image, imageOrientation).subscribe { barcodeImagePath ->
            cachedBarcodeResult?.let { result ->
                navigator.navigate(BarcodeScanned(result, barcodeImagePath))
            }
        })
    }

    private fun savePreviewFrameAndFinish(barcodeScanningResult: BarcodeScanningResult, bitmap: Bitmap) {
        // Navigates only after the save emits a path, passed as barcodePreviewFramePath with
        // barcodeImagePath left null.
        subscriptions.add(saveBarcodePreviewFrameUseCase.savePreviewFrame(bitmap).subscribe { barcodePreviewFrameImagePath ->
            navigator.navigate(BarcodeScanned(barcodeScanningResult, barcodePreviewFramePath = barcodePreviewFrameImagePath))
        })
    }

    fun setFlashEnabled(enabled: Boolean) {
        flashConfiguration = enabled
    }

    fun setBarcodeImageGenerationType(type: BarcodeImageGenerationType) {
        this.barcodeImageGenerationType = type
    }
}
