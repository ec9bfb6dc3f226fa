/*
 * Runs edge detection on camera preview frames and passes each outcome to every registered
 * handler. The preview buffer calls handleFrame for each frame. If the handler is enabled and the
 * edge-detection licence check passes, the frame goes through the detector and is wrapped in a
 * DetectedFrame together with its size, orientation and the detector's polygon. notifyHandlers
 * then fans that result out. The handler set has its own lock, so handlers can be added from
 * another thread while frames are being processed. attach is the usual entry point: it builds the
 * handler and registers it with the camera view's preview buffer.
 */
package net.syvodor.snap.camera

import android.graphics.PointF

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandlerResult

import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.lib.detector.PageAspectRatio
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

/**
 * This preview frames handler can be attached to the [GalleroCameraView] via its [PreviewBuffer].
 * It looks for the page in every frame with the [ContourDetector] and passes the result on to the
 * attached [ResultHandler]s.
 */
class ContourDetectorFrameHandler(
    private val contourDetector: ContourDetector
) : PreviewBuffer.FrameHandler {

    /** Marker interface */
    interface ResultHandler : BaseResultHandler<DetectedFrame, SdkLicenseError>

    /**
     * The detection of one frame. The polygon is normalized to 0..1 of the frame (empty when
     * nothing was found).
     */
    class DetectedFrame(
        val detectionResult: DetectionResult,
        val requiredPageAspectRatios: List<PageAspectRatio>?,
        val frameWidth: Int,
        val frameHeight: Int,
        val frameOrientation: Int,
        val polygon: List<PointF>
    )

    /**
     * While false, handleFrame returns false at once, with no licence check and no detection, so
     * handlers receive nothing.
     */
    private var enabled = true

    /**
     * Being a set, adding the same handler twice registers it once. Every access goes through
     * synchronized(handlers), separate from the handleFrame monitor.
     */
    private val handlers: MutableSet<ResultHandler> = mutableSetOf()
    /**
     * The process-wide instance from SapSingleton, the same one ApplicationModule provides.
     */
    private val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.getLogger()

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Changes the detector passed to the constructor, not a copy, so any other user of that
     * detector sees the new score too.
     */
    fun setAcceptedAngleScore(acceptedAngleScore: Double) {
        contourDetector.setAcceptedAngleScore(acceptedAngleScore)
    }

    fun setAcceptedSizeScore(acceptedSizeScore: Double) {
        contourDetector.setAcceptedSizeScore(acceptedSizeScore)
    }

    /**
     * Frames are detected one at a time on this instance.
     */
    @Synchronized
    override fun handleFrame(previewFrame: PreviewBuffer.FrameHandler.Frame): Boolean {
        logger.logMethod()
        if (!enabled) return false

        // On a license failure, handlers receive a Failure and no detection is attempted.
        if (sapManager.checkLicenseStatus(SdkFeature.EdgeDetection).not()) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        // The call runs under this instance's monitor, so frames reaching one handler are detected
        // one after another.
        val detectionResult = contourDetector.detect(previewFrame.frame, previewFrame.width, previewFrame.height)
        // polygonF is read after detect so it matches this frame. No aspect ratios are passed
        // here. The return value is true when any handler returned true.
        return notifyHandlers(FrameHandlerResult.Success(DetectedFrame(
            detectionResult,
            null,
            previewFrame.width,
            previewFrame.height,
            previewFrame.frameOrientation,
            contourDetector.polygonF
        )))
    }

    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.add(handler) }
    }

    private fun notifyHandlers(result: FrameHandlerResult<DetectedFrame, SdkLicenseError>): Boolean {
        var handled = false
        synchronized(handlers) {
            // Kotlin's infix `or` does not short-circuit, and handle() is its left operand, so
            // every handler is called even after one has returned true. For example, returns of
            // false, true, false give true, and all three handlers run. An empty set gives false.
            handlers.forEach { handler ->
                handled = handler.handle(result) or handled
            }
        }
        return handled
    }

    companion object {
        /** Creates a frame handler for the given detector and attaches it to the camera view. */
        @JvmStatic
        fun attach(cameraView: GalleroCameraView, contourDetector: ContourDetector): ContourDetectorFrameHandler {
            // `also` registers the new instance with the preview buffer and then returns that same
            // instance.
            return ContourDetectorFrameHandler(contourDetector).also {
                cameraView.previewBuffer.addFrameHandler(it)
            }
        }
    }
}
