/*
 * Carries the text of a failed step check and how the screen shows it, as a toast unless DIALOG is
 * given; Serializable, so it fits in a bundle.
 */
package io.gallero.sdk.ui.entity.workflow

import java.io.Serializable

/**
 * A step result that failed its validation, shown to the user as [showMode] says.
 */
class WorkflowStepError(val localizedDescription: String, val showMode: ShowMode = ShowMode.TOAST) : Serializable {

    enum class ShowMode {
        DIALOG,
        TOAST
    }
}
