/*
 * Turns a captured image into a workflow step's result: the factory gives the step's scanner, the
 * scanner reads the image, given the finder rectangle if any, and the step's validation may reject
 * what was read.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.RectF
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.entity.workflow.WorkflowStepError
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult
import io.reactivex.Flowable
import java.io.IOException
import javax.inject.Inject

class WorkflowDetectionUseCase @Inject constructor(
    private val workflowScannersFactory: WorkflowScannersFactory
) {

    /**
     * Scans the captured image with the step's scanner and validates the result with the step's
     * validation. Fails with [InvalidDetectionResult] when the validation returns an error, and
     * with an IOException when the step has no scanner or the scanner gives no result.
     */
    fun detect(step: WorkflowStep, image: ByteArray, imageOrientation: Int, finderRect: RectF?): Flowable<out WorkflowStepResult> {
        // fromCallable runs the body on each subscription, emits its return value once and
        // completes; anything thrown becomes the error.
        return Flowable.fromCallable {
            val result = workflowScannersFactory.scannerForStep(step).scanOnCapturedImage(image, imageOrientation, finderRect)
                ?: throw IOException("WorkflowScanner gave no result for the captured image.")
            // A null from the validation accepts the result.
            step.workflowStepValidation.invoke(result)?.let { throw InvalidDetectionResult(it) }
            result
        }
    }

    /**
     * The step's validation refused the result.
     */
    class InvalidDetectionResult(val workflowStepError: WorkflowStepError) : Throwable(workflowStepError.localizedDescription)
}
