/*
 * Predicate that accepts FinishWorkflow events and rejects every other event.
 */
package io.gallero.sdk.ui.view.workflow

internal object FinishWorkflowEventFilter : (Any) -> Boolean {

    override fun invoke(event: Any): Boolean {
        return event is WorkflowCameraPresenter.FinishWorkflow
    }
}
