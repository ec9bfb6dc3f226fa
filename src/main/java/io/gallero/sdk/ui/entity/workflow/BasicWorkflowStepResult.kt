package io.gallero.sdk.ui.entity.workflow

import io.gallero.sdk.persistence.Page
import kotlinx.android.parcel.Parcelize

/**
 * A result with pages only.
 */
@Parcelize
class BasicWorkflowStepResult(
        override val step: WorkflowStep,
        override var capturedPage: Page? = null,
        override var videoFramePage: Page? = null
) : WorkflowStepResult()
