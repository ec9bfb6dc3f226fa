/*
 * Adds workflow-aware auto-snapping to `AutoSnappingController` by registering a detection handler
 * with the `WorkflowFrameHandler` at construction time. A frame can trigger a snap only if every
 * one of these holds: the frame handler reports success, capturing is on, the frame carries a
 * workflow step result, that step wants a captured page, and detection is `OK` or, with
 * `ignoreBadAspectRatio` set, `OK_BUT_BAD_ASPECT_RATIO`. Snaps are throttled by `captureInterval`
 * and delivered through `onDetectionOK` on the main thread.
 */
package io.gallero.sdk.ui.view.workflow.camera

import android.graphics.PointF
import android.os.SystemClock
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import net.syvodor.snap.camera.AutoSnappingController
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.lib.detector.DetectionResult

class WorkflowAutoSnappingController(
    cameraView: GalleroCameraView,
    workflowFrameHandler: WorkflowFrameHandler
) :
    AutoSnappingController(cameraView,workflowFrameHandler) {

    init {
        workflowFrameHandler.addResultHandler(
            DetectionHandler()
        )
    }

    companion object {
        fun attach(
            cameraView: GalleroCameraView,
            workflowFrameHandler: WorkflowFrameHandler
        ): WorkflowAutoSnappingController {
            return WorkflowAutoSnappingController(
                cameraView,
                workflowFrameHandler
            )
        }
    }

    private inner class DetectionHandler : WorkflowFrameHandler.ResultHandler {

        /**
         * Failed results, such as license errors, are dropped. `handleSuccess` also returns false
         * on every path, so this handler never returns true.
         */
        override fun handle(result: FrameHandlerResult<WorkflowFrameHandler.DetectedFrameData, SdkLicenseError>): Boolean {
            return if (result is FrameHandlerResult.Success) {
                logger.logMethod()
                handleSuccess(result.value)
            } else false
        }

        private fun handleSuccess(value: WorkflowFrameHandler.DetectedFrameData): Boolean {
            val result = value.detectionResult
            if (capturing.get()) {
                value.workflowStepResult ?: return false
                if (!value.workflowStepResult.step.wantsCapturedPage || !checkDetectionResult(
                        result
                    )
                ) {
                    return false
                }

                // check time passed for delay capturing
                if (SystemClock.elapsedRealtime() - lastCapture > captureInterval.get()) {
                    // DO NOT capture at the first time we're ON_TARGET
                    if (lastCapture != 0L) {
                        postDetectionOK(value.polygon)
                    }
                    // Worked example with a `captureInterval` of 1000 ms: the first qualifying
                    // frame finds `lastCapture` at 0 and only records the time. A qualifying frame
                    // 1200 ms later posts a snap. Frames arriving in between are skipped.
                    lastCapture = SystemClock.elapsedRealtime()
                }
            }
            return false
        }

        private fun checkDetectionResult(result: DetectionResult): Boolean {
            // `&&` binds tighter than `||`, so the bad-aspect-ratio result counts only when
            // `ignoreBadAspectRatio` is true, while `OK` always counts.
            return if (result == DetectionResult.OK || ignoreBadAspectRatio && result == DetectionResult.OK_BUT_BAD_ASPECT_RATIO) {
                // document is ON TARGET (bad aspect ratio accepted only when ignoreBadAspectRatio is set)
                true
            } else false
        }

        private fun postDetectionOK(polygon: List<PointF>) {
            // `onDetectionOK` runs through `mainThreadHandler` instead of on the thread that
            // delivered the frame.
            mainThreadHandler.post { onDetectionOK(polygon) }


        }
    }
}
