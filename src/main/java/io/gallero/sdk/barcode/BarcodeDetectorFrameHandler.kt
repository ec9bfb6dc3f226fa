package io.gallero.sdk.barcode

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandlerResult
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicBoolean
import net.syvodor.snap.camera.PreviewBuffer
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

/**
 * This preview frames handler can be attached to the [GalleroCameraView] via its [PreviewBuffer].
 * The result of every successful frame handling operation will be propagated to attached [ResultHandler]s.
 */
class BarcodeDetectorFrameHandler(
  internal val barcodeDetector: GalleroBarcodeDetector
) : PreviewBuffer.FrameHandler {

  /** Marker interface */
  interface ResultHandler :
    BaseResultHandler<BarcodeScanningResult?, SdkLicenseError>

  /** Use this class to provide a handler for Barcode Scanning results. */
  abstract class BarcodeResultHandler :
    ResultHandler

  var isEnabled: Boolean = true

  private val handlers: MutableSet<ResultHandler> = mutableSetOf()
  internal val sapManager: SapManager = SapSingleton.getInstance()
  private val logger: Logger = LoggerProvider.getLogger()

  internal val intervalEnabled = AtomicBoolean(true)
  private var detectionIntervalInMs = DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS.toLong()

  /**
   * Sets a new detection interval in milliseconds. Only when the timer has elapsed the handler is enabled again.
   * The default interval is 10 seconds.
   */
  fun setDetectionInterval(detectionIntervalInMs: Long) {
    this.detectionIntervalInMs = detectionIntervalInMs
    // Re-enables the handler at once, so a cooldown that is already running ends early.
    this.intervalEnabled.set(true)
  }

  /**
   * Enables or disables storing the preview frame which has been used to detect a barcode.
   */
  fun saveCameraPreviewFrame(save: Boolean) {
    barcodeDetector.saveCameraPreviewFrame(save)
  }

  /**
   * Sets the barcode formats filter of the detector.
   *
   * @param barcodeFormats the barcode formats to be set as a scanning filter.
   */
  fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>) {
    barcodeDetector.setBarcodeFormatsFilter(barcodeFormats)
  }

  /**
   * Frames are decoded one at a time on this instance.
   */
  @Synchronized
  override fun handleFrame(previewFrame: PreviewBuffer.FrameHandler.Frame): Boolean {
    logger.logMethod()
    // Returning false here tells the preview buffer that this handler did not handle the frame.
    if (!isEnabled || !intervalEnabled.get()) return false

    // On a license failure, handlers receive a Failure and no decoding is attempted.
    if (sapManager.checkLicenseStatus(SdkFeature.Barcode).not()) {
      notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
      return false
    }

    // Without a finder rectangle, the whole frame is decoded.
    val barcodeScanningResult = if (previewFrame.finderRect == null) {
      barcodeDetector.decodeWithState(
        previewFrame.frame,
        previewFrame.width,
        previewFrame.height,
        previewFrame.frameOrientation
      )
    } else {
      barcodeDetector.decodeWithState(
        previewFrame.frame,
        previewFrame.width,
        previewFrame.height,
        previewFrame.frameOrientation,
        previewFrame.finderRect
      )
    }

    // A null result starts no cooldown, but it is still passed to handlers as a Success.
    barcodeScanningResult?.let {
      // A non-null result starts a cooldown. Frames are rejected until the timer sets the flag
      // back, which by default takes 10000 ms.
      intervalEnabled.set(false)
      // A new Timer is created for each result. A later result can start another timer while an
      // earlier one is still pending.
      // The timer ends its thread once it has fired.
      val timer = Timer()
      timer.schedule(object : TimerTask() {
        override fun run() {
          intervalEnabled.set(true)
          timer.cancel()
        }
      }, detectionIntervalInMs)
    }

    // Send result to listeners
    return notifyHandlers(FrameHandlerResult.Success(barcodeScanningResult))
  }

  fun addResultHandler(handler: ResultHandler) {
    synchronized(handlers) { handlers.add(handler) }
  }

  fun removeResultHandler(handler: ResultHandler) {
    synchronized(handlers) { handlers.remove(handler) }
  }

  internal fun notifyHandlers(result: FrameHandlerResult<BarcodeScanningResult?, SdkLicenseError>): Boolean {
    var handled = false
    synchronized(handlers) {
      // Uses non-short-circuit `or`, so every handler is called even after one has returned true.
      handlers.forEach { handler ->
        handled = handler.handle(result) or handled
      }
    }
    return handled
  }

  companion object {

    private const val DEFAULT_BARCODE_DETECTION_INTERVAL_IN_MS = 10000

    /** Creates a frame handler for the given detector and attaches it to the camera view. */
    @JvmStatic
    fun attach(
      cameraView: GalleroCameraView,
      barcodeDetector: GalleroBarcodeDetector
    ): BarcodeDetectorFrameHandler {
      return BarcodeDetectorFrameHandler(barcodeDetector).also {
        cameraView.previewBuffer.addFrameHandler(it)
      }
    }
  }
}
