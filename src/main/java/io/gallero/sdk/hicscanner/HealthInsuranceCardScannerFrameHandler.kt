package io.gallero.sdk.hicscanner

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult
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
 * Allows to handle a raw preview frames and feeds them to an internal Health Insurance Card Scanner
 * for detection and recognition of Health Insurance Cards on these preview frames.
 */
open class HealthInsuranceCardScannerFrameHandler(
    /**
     * Health Insurance Card Scanner which will do card detection and recognition on incoming preview frames.
     */
    private val healthInsuranceCardScanner: HealthInsuranceCardScanner
) : PreviewBuffer.FrameHandler {
    /**
     * Insertion-ordered, so result handlers are notified in the order they were added. Adding the
     * same handler twice has no effect.
     */
    private val handlers = LinkedHashSet<ResultHandler>()

    private val logger: Logger = LoggerProvider.getLogger()

    private val sapManager: SapManager = SapSingleton.getInstance()

    /**
     * Enable/disable this handler
     */
    var isEnabled: Boolean = true

    /**
     * Adds a result handler. Base on the return value of result handler,
     * handling of incoming preview frames by this HealthInsuranceCardScannerFrameHandler is stopped.
     *
     * @param handler [io.gallero.sdk.hicscanner.HealthInsuranceCardScannerFrameHandler.ResultHandler] which should receive
     * notifications on incoming preview frames.
     */
    fun addResultHandler(handler: ResultHandler) {
        // The set itself is the lock, shared with notifyHandlers, so registration waits while a
        // notification is in progress.
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    /**
     * Handles incoming preview frame
     *
     * @param previewFrame frame to handle
     *
     * @return true if frame is handled, false otherwise
     */
    @Synchronized
    override fun handleFrame(previewFrame: PreviewBuffer.FrameHandler.Frame): Boolean {
        logger.logMethod()
        // A disabled handler returns false without checking the license or scanning.
        if (!isEnabled) {
            return false
        }
        // Without a valid license, handlers receive a failure and the frame is reported as not
        // handled, whatever they return.
        if (!sapManager.checkLicenseStatus(SdkFeature.EHICRecognition)) {
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        // When the frame carries a finder rectangle, the finder-overlay variant is called with it.
        val result =
            if (previewFrame.finderRect == null) healthInsuranceCardScanner.detectAndRecognize(
                previewFrame.frame, previewFrame.width, previewFrame.height,
                previewFrame.frameOrientation
            )
            else healthInsuranceCardScanner.detectAndRecognizeWithFinderOverlay(
                previewFrame.frame,
                previewFrame.width,
                previewFrame.height,
                previewFrame.frameOrientation,
                previewFrame.finderRect
            )
        // A null recognition result is still delivered as Success.
        return notifyHandlers(FrameHandlerResult.Success(result))
    }

    /**
     * Notifies all result listeners about a result of a scanned frame.
     *
     * @param result detection result for a scanned frame.
     * @return true if any of the listeners marked this result as handled, i.e. consumed it.
     */
    fun notifyHandlers(result: FrameHandlerResult<HealthInsuranceCardRecognitionResult?, SdkLicenseError>): Boolean {
        var accepted = false
        synchronized(handlers) {
            for (resultHandler in handlers) {
                // Uses the non-short-circuit or, so every handler is called even after one has
                // accepted.
                accepted = accepted or resultHandler.handle(result)
            }
        }
        return accepted
    }

    /**
     * Removes the given listener from the list of listeners that are notified (on each detection).
     *
     * @param handler The listener that should be removed.
     */
    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    interface ResultHandler : BaseResultHandler<HealthInsuranceCardRecognitionResult?, SdkLicenseError>

    abstract class HealthInsuranceResultHandler : ResultHandler

    companion object {
        /**
         * Attaches this HealthInsuranceCardScannerFrameHandler instance to a [GalleroCameraView].
         */
        @JvmStatic
        fun attach(
            cameraView: GalleroCameraView,
            healthInsuranceCardScanner: HealthInsuranceCardScanner
        ): HealthInsuranceCardScannerFrameHandler {
            val healthInsuranceCardScannerFrameHandler =
                HealthInsuranceCardScannerFrameHandler(healthInsuranceCardScanner)
            // Registers with the preview buffer immediately, so frames may arrive before any
            // result handler is added.
            cameraView.previewBuffer.addFrameHandler(healthInsuranceCardScannerFrameHandler)
            return healthInsuranceCardScannerFrameHandler
        }
    }
}
