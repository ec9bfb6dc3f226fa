/*
 * Action that finishes the workflow; data must be a FinishWorkflow, or the cast throws
 * ClassCastException.
 */
package io.gallero.sdk.ui.view.workflow

internal object FinishWorkflowAction : (WorkflowScannerActivity, Any) -> Unit {

    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        activity.finishWorkflow(data as WorkflowCameraPresenter.FinishWorkflow)
    }
}
