/*
 * Action that makes the activity play its beep; event data is unused.
 */
package io.gallero.sdk.ui.view.workflow

internal object PlayBeep : (WorkflowScannerActivity, Any) -> Unit {

    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        activity.playBeep()
    }
}
