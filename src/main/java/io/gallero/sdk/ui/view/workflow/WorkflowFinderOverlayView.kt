/*
 * Overlay view that draws workflow detections on top of the camera finder. Its result handler
 * unpacks each successful frame result and passes the required aspect ratios, detection result,
 * frame width, height and orientation, and polygon to the overlay's handleDetectionResult.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.util.AttributeSet
import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.ui.camera.FinderOverlayView
import io.gallero.sdk.ui.view.workflow.camera.WorkflowFrameHandler

open class WorkflowFinderOverlayView(context: Context?, attrs: AttributeSet?) :
        FinderOverlayView(context, attrs) {

    val workflowResultHandler = object : WorkflowFrameHandler.ResultHandler {
        override fun handle(result: FrameHandlerResult<WorkflowFrameHandler.DetectedFrameData, SdkLicenseError>): Boolean {
            // Only Success results are drawn; any other result, including a licence error, is
            // silently dropped.
            when(result) {
                is FrameHandlerResult.Success -> {
                    val detectedFrameData = result.value
                    handleDetectionResult(
                            detectedFrameData.requiredAspectRatios,
                            detectedFrameData.detectionResult,
                            detectedFrameData.frameWidth,
                            detectedFrameData.frameHeight,
                            detectedFrameData.frameOrientation,
                            detectedFrameData.polygon
                    )
                }
                else -> {}
            }
            // Returns false for every result, successful or not.
            return false
        }
    }
}
