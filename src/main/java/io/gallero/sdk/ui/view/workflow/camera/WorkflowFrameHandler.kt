/*
 * Turns camera preview frames into detection results for the current workflow step and passes them
 * to registered result handlers. For each frame, handleFrame checks the enabled flag and the
 * license for the step's feature. It then calls detect, which asks the factory's scanner for that
 * step to scan the frame and packs the polygon, score and frame geometry into DetectedFrameData.
 * Successes and license failures both go through notifyHandlers, and its answer becomes the frame
 * handler's return value. Frame handling is synchronized on the instance, while the handler set
 * has its own lock.
 */
package io.gallero.sdk.ui.view.workflow.camera

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.BaseResultHandler
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.entity.workflow.ContourDetectorWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.PayFormWorkflowStepResult
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDisabilityCertificateWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanMachineReadableZoneWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanPayFormWorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult

import java.io.IOException

import net.syvodor.snap.camera.PreviewBuffer.FrameHandler
import net.syvodor.snap.camera.PreviewBuffer.FrameHandler.Frame
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.lib.detector.PageAspectRatio
import net.syvodor.snap.util.log.LoggerProvider

open class WorkflowFrameHandler(context: Context) : FrameHandler {
    interface ResultHandler : BaseResultHandler<DetectedFrameData, SdkLicenseError>

    protected val galleroSDK = GalleroSDK(context)
    /**
     * Being a set, adding the same handler twice keeps a single entry.
     */
    private val handlers = mutableSetOf<ResultHandler>()
    /**
     * When false, handleFrame returns false before any license check or scan.
     */
    private var isEnabled = true
    fun setEnabled(enabled: Boolean) { isEnabled = enabled }

    private val logger = LoggerProvider.getLogger()

    companion object {
        // The returned handler is already registered on the preview buffer, but workflowStep and
        // the scanners factory still have to be set before frames arrive.
        fun attach(cameraView: GalleroCameraView): WorkflowFrameHandler {
            return WorkflowFrameHandler(cameraView.context).also {
                cameraView.previewBuffer.addFrameHandler(it)
            }
        }
    }

    /**
     * Must be set through setWorkflowScannersFactory before the first frame, or detect throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var workflowScannersFactory: WorkflowScannersFactory

    /**
     * Read on every frame, so it must be assigned before the handler receives frames.
     */
    lateinit var workflowStep: WorkflowStep

    @Synchronized
    override fun handleFrame(previewFrame: Frame): Boolean {
        logger.logMethod()
        if (!isEnabled) return false

        // Throws NullPointerException if the SDK component has not been created.
        val sapManager: SapManager = galleroSDK.sdkComponent!!.sapManager()
        val feature = getFeatureByWorkflowStep(workflowStep)
        if (!sapManager.checkLicenseStatus(feature)) {
            // A license failure returns false whatever the handlers answer.
            notifyHandlers(FrameHandlerResult.Failure(SdkLicenseError()))
            return false
        }

        return detect(workflowStep, previewFrame)
    }

    /**
     * Steps of any other type map to NoSdkFeature, which is still passed to checkLicenseStatus.
     */
    private fun getFeatureByWorkflowStep(workflowStep: WorkflowStep): SdkFeature {
        return when (workflowStep) {
            is ScanMachineReadableZoneWorkflowStep -> SdkFeature.MRZRecognition
            is ScanBarCodeWorkflowStep -> SdkFeature.Barcode
            is ScanDisabilityCertificateWorkflowStep -> SdkFeature.DisabilityCertRecognition
            is ScanPayFormWorkflowStep -> SdkFeature.PayformDetection

            else -> SdkFeature.NoSdkFeature
        }
    }

    private fun detect(workflowStep: WorkflowStep, previewFrame: Frame): Boolean {
        // These defaults reach the handlers unchanged when the scanner returns null or a result
        // type not matched below.
        var detectionResult = DetectionResult.ERROR_NOTHING_DETECTED
        var polygon: List<PointF> = emptyList()
        var score = 0.0

        try {
            val workflowScanner = workflowScannersFactory.scannerForStep(workflowStep)
            val scanResult = workflowScanner.scanOnCameraFrame(previewFrame)

            if (scanResult != null) {
                when (scanResult) {
                    is PayFormWorkflowStepResult -> {
                        // Pay form results supply only a polygon, so detectionResult and score
                        // keep their defaults.
                        polygon = scanResult.polygon ?: emptyList()
                    }

                    is ContourDetectorWorkflowStepResult -> {
                        detectionResult = scanResult.detectionResult
                        polygon = scanResult.polygon ?: emptyList()
                        score = scanResult.detectionScore
                    }
                }
            }

            // Raw frame bytes are copied into the result only for steps that want the video frame.
            // Other steps get an empty array.
            val frameData = if (workflowStep.wantsVideoFramePage) previewFrame.frame else byteArrayOf()
            val dataResult = DetectedFrameData(
                detectionResult,
                polygon,
                frameData,
                previewFrame.frameOrientation,
                previewFrame.width,
                previewFrame.height,
                score,
                previewFrame.finderRect,
                previewFrame.visibleRect,
                workflowStep.requiredAspectRatios,
                scanResult
            )
            // True when at least one handler reported that it handled the result.
            return notifyHandlers(FrameHandlerResult.Success(dataResult))
        } catch (e: IOException) {
            LoggerProvider.getLogger().logException(e)
        }
        return false
    }

    /**
     * Holds one frame's outcome. It is a plain class, so two instances are never equal by content.
     */
    class DetectedFrameData(
        val detectionResult: DetectionResult = DetectionResult.ERROR_NOTHING_DETECTED,
        val polygon: List<PointF> = emptyList(),
        val frame: ByteArray = byteArrayOf(),
        val frameOrientation: Int = 0,
        val frameWidth: Int = 0,
        val frameHeight: Int = 0,
        val detectionScore: Double = 0.0,
        val finderRect: Rect? = null,
        val rectOfInterest: RectF? = null,
        val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        val workflowStepResult: WorkflowStepResult?
    )

    abstract class WorkflowResultHandler : ResultHandler

    fun addResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.add(handler)
        }
    }

    fun removeResultHandler(handler: ResultHandler) {
        synchronized(handlers) {
            handlers.remove(handler)
        }
    }

    fun setWorkflowScannersFactory(workflowScannersFactory: WorkflowScannersFactory) {
        this.workflowScannersFactory = workflowScannersFactory
    }

    protected fun notifyHandlers(result: FrameHandlerResult<DetectedFrameData, SdkLicenseError>): Boolean {
        var notified = false
        // Locks the set so that adding or removing handlers cannot change it during iteration.
        synchronized(handlers) {
            for (h in handlers) {
                // The non-short-circuit or makes sure every handler is called, even after one has
                // returned true.
                notified = notified or h.handle(result)
            }
        }
        return notified
    }
}
