package io.gallero.sdk.ui.entity.workflow

import io.gallero.mrzscanner.model.MRZRecognitionResult
import io.gallero.sdk.persistence.Page
import kotlinx.android.parcel.Parcelize

/**
 * The machine readable zone read for a step, or null when none was read.
 */
@Parcelize
class MachineReadableZoneWorkflowStepResult(
        override val step: WorkflowStep,
        override var capturedPage: Page? = null,
        override var videoFramePage: Page? = null,
        val mrzScanner: MRZRecognitionResult? = null
) : WorkflowStepResult()
