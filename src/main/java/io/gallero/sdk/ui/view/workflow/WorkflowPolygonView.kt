/*
 * Bridges the workflow frame handler to the polygon view: each successful frame's data is repacked
 * as a ContourDetectorFrameHandler.DetectedFrame and handed to the inherited contour result
 * handler.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.util.AttributeSet
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler
import net.syvodor.snap.camera.ContourDetectorFrameHandler
import net.syvodor.snap.ui.PolygonView

/**
 * The polygon view fed by the workflow frame handler: draws the polygon of each detected frame,
 * in the OK colours when the detection is OK.
 */
class WorkflowPolygonView(context: Context, attrs: AttributeSet) : PolygonView(context, attrs) {

    val workflowResultHandler = object : WorkflowFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<WorkflowFrameHandler.DetectedFrameData, SdkLicenseError>): Boolean {
            // Failures are not passed on, so the contour handler only ever sees successes.
            if (result is FrameHandlerResult.Success) {
                val data = result.value
                contourDetectorResultHandler.handle(FrameHandlerResult.Success(ContourDetectorFrameHandler.DetectedFrame(
                        data.detectionResult, data.requiredAspectRatios, data.frameWidth, data.frameHeight,
                        data.frameOrientation, data.polygon)))
            }
            // Always false, on success as on failure.
            return false
        }
    }
}
