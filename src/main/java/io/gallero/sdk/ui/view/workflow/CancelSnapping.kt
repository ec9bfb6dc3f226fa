/*
 * Action that tells the activity to cancel snapping; the event data is ignored.
 */
package io.gallero.sdk.ui.view.workflow

internal object CancelSnapping : (WorkflowScannerActivity, Any) -> Unit {

    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        activity.onCancelSnapping()
    }
}
