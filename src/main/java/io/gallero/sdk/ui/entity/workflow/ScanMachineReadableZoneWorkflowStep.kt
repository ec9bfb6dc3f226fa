/*
 * Forwards its settings to WorkflowStep and derives the flag after wantsCapturedPage: it is true
 * only with no required aspect ratios and no captured page, so the default step gets true while
 * setting either one turns it false.
 */
package io.gallero.sdk.ui.entity.workflow

import kotlinx.android.parcel.Parcelize
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * Reads a machine readable zone, from the camera frames or, with wantsCapturedPage, from the
 * picture taken.
 */
@Parcelize
data class ScanMachineReadableZoneWorkflowStep(
        override val title: String = "",
        override val message: String = "",
        override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        override val wantsCapturedPage: Boolean = false,
        override val workflowStepValidation: WorkflowStepValidationHandler<MachineReadableZoneWorkflowStepResult> = object : WorkflowStepValidationHandler<MachineReadableZoneWorkflowStepResult> {
            /**
             * The default handler returns null for every result, accepting each one.
             */
            override fun invoke(result: MachineReadableZoneWorkflowStepResult): WorkflowStepError? = null
        }
) : WorkflowStep(title, message, requiredAspectRatios, wantsCapturedPage,
        requiredAspectRatios.isEmpty() && !wantsCapturedPage,
        workflowStepValidation)
