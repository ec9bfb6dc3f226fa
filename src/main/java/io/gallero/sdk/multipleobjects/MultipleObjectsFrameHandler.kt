package io.gallero.sdk.multipleobjects

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.model.Polygon
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandlerResult
import net.syvodor.snap.camera.PreviewBuffer
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

/**
 * Registered on a camera preview buffer and runs multiple-object detection on each frame, passing
 * the result to every registered ResultHandler.
 */
open class MultipleObjectsFrameHandler(private val multipleObjectsDetector: MultipleObjectsDetector) :
        PreviewBuffer.FrameHandler {

    interface ResultHandler : BaseResultHandler<DetectedData, SdkLicenseError>

    /** The DetectedData class holds data yielded from the frames processed by MultipleObjectsFrameHandler. */
    class DetectedData(
            val frameOrientation: Int,
            val frameWidth: Int,
            val frameHeight: Int,
            val detectedPolygons: List<Polygon>
    )

    companion object {
        /** Factory method for MultipleObjectsFrameHandler.  */
        @JvmStatic
        fun attach(
                cameraView: GalleroCameraView,
                multipleObjectsDetector: MultipleObjectsDetector
        ): MultipleObjectsFrameHandler {
            val frameHandler: MultipleObjectsFrameHandler =
                    MultipleObjectsFrameHandler(multipleObjectsDetector)
            // Frames reach this handler as soon as it is added, even with no ResultHandler yet;
            // handleFrame then returns false.
            cameraView.previewBuffer.addFrameHandler(frameHandler)
            return frameHandler
        }
    }

    /**
     * LinkedHashSet notifies handlers in the order they were added and ignores a handler added
     * twice.
     */
    private val handlers: MutableSet<ResultHandler> = LinkedHashSet()
    internal val sapManager: SapManager = SapSingleton.getInstance()
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * True, if frame handling is enabled; false, if disabled; default is `true`.
     *
     * If this FrameHandler is enabled, every time a new frame is generated it will be processed
     * by this FrameHandler.
     *
     * This property can be used to disable frame handling (if you need the CPU cycles, that would
     * be used by the FrameHandler otherwise) while displaying and working with the current result.
     * When you want to continue scanning, enable this property again.
     */
    var isEnabled = true

    /**
     * Implemented by users of MultipleObjectsFrameHandler to receive
     * DetectedData from a FrameHandler preview buffer processing.
     */
    abstract class MultipleObjectsResultHandler : ResultHandler

    /**
     * Adds a handler.
     */
    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.add(handler) }
    }

    /**
     * Removes a handler.
     */
    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) { handlers.remove(handler) }
    }

    /**
     * Called from (internal) preview source on every new preview frame.
     */
    @Synchronized
    override fun handleFrame(previewFrame: PreviewBuffer.FrameHandler.Frame): Boolean {
        logger.logMethod()

        // While disabled, handleFrame returns false at once and handlers get nothing, not even a
        // license failure.
        if (!isEnabled) return false

        // Without a valid license, detection is skipped and every handler gets a Failure. The
        // frame is reported unhandled whatever the handlers return.
        if (!sapManager.checkLicenseStatus(SdkFeature.MultipleObjectsDetection)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        val polygons: List<Polygon> = multipleObjectsDetector.detectOnNV21(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation
        )

        val data = DetectedData(
                previewFrame.frameOrientation,
                previewFrame.width,
                previewFrame.height,
                polygons
        )

        // True only if at least one handler returned true. With no handlers this is false.
        return notifyHandlers(FrameHandlerResult.Success(data))
    }

    /**
     * Dispatch holds the handlers lock, so add and remove calls from other threads wait until
     * every handler has returned.
     */
    internal fun notifyHandlers(result: FrameHandlerResult<DetectedData, SdkLicenseError>) =
            synchronized(handlers) {
                var fired = false
                for (handler in handlers) {
                    // Non-short-circuit `or` makes sure every handler runs even after one has
                    // returned true.
                    fired = handler.handle(result) or fired
                }
                fired
            }

}
