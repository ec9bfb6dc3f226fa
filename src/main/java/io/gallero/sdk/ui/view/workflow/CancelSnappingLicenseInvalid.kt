/*
 * Action that passes the licence-invalid cancel case to the activity; the event data is ignored.
 */
package io.gallero.sdk.ui.view.workflow

internal object CancelSnappingLicenseInvalid : (WorkflowScannerActivity, Any) -> Unit {

    override fun invoke(activity: WorkflowScannerActivity, data: Any) {
        activity.onCancelSnappingLicenseInvalid()
    }
}
