package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.RectF
import net.syvodor.snap.camera.PreviewBuffer

/**
 * Scans for one step. A custom scanner, registered for a step class, needs a public constructor
 * (Context, WorkflowStep).
 */
abstract class WorkflowScanner(context: Context, step: WorkflowStep) {

    /**
     * @return the step's result for a camera frame, or null when the frame gave none
     */
    abstract fun scanOnCameraFrame(frame: PreviewBuffer.FrameHandler.Frame): WorkflowStepResult?

    /**
     * @param finderRect the finder, relative (0..1) to the upright image, or null without one
     */
    abstract fun scanOnCapturedImage(imageBytes: ByteArray, orientation: Int, finderRect: RectF?): WorkflowStepResult?
}
