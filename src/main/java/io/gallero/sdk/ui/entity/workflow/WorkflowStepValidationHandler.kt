/*
 * Callback that checks a step result; declared covariant, so a handler for one result subclass
 * fits a step's general handler field.
 */
package io.gallero.sdk.ui.entity.workflow

import java.io.Serializable

/**
 * Checks the result of a step: null accepts it, an error makes the screen show the error and
 * repeat the step.
 */
interface WorkflowStepValidationHandler<out T : WorkflowStepResult> : Serializable {
    fun invoke(result: @UnsafeVariance T): WorkflowStepError?
}
