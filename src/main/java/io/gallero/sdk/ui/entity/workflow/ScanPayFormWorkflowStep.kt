/*
 * Declares a workflow step that reads a pay form from camera frames, or from the captured picture
 * when wantsCapturedPage is set. It hands its values to WorkflowStep and derives
 * wantsVideoFramePage from them: true only with no required aspect ratios and no captured page, so
 * the defaults (empty list, false) give true.
 */
package io.gallero.sdk.ui.entity.workflow

import kotlinx.android.parcel.Parcelize
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * Reads a pay form, from the camera frames or, with wantsCapturedPage, from the picture taken.
 */
@Parcelize
data class ScanPayFormWorkflowStep(
        override val title: String = "",
        override val message: String = "",
        override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        override val wantsCapturedPage: Boolean = false,
        override val workflowStepValidation: WorkflowStepValidationHandler<PayFormWorkflowStepResult> = object : WorkflowStepValidationHandler<PayFormWorkflowStepResult> {
            /**
             * The default check accepts every result.
             */
            override fun invoke(result: PayFormWorkflowStepResult): WorkflowStepError? = null
        }
) : WorkflowStep(title, message, requiredAspectRatios, wantsCapturedPage,
        requiredAspectRatios.isEmpty() && !wantsCapturedPage,
        workflowStepValidation)
