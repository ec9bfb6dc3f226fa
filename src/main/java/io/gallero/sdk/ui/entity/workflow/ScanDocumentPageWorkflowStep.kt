/*
 * Passes its settings to WorkflowStep with the wantsCapturedPage position fixed to true and the
 * following flag to false, so this step always wants the captured page; the default validation
 * accepts every result.
 */
package io.gallero.sdk.ui.entity.workflow

import kotlinx.android.parcel.Parcelize
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * Takes a picture of a document page: the page is detected on the camera frames and the picture
 * is stored as the step's captured page.
 */
@Parcelize
data class ScanDocumentPageWorkflowStep(
        override val title: String = "",
        override val message: String = "",
        override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        override val workflowStepValidation: WorkflowStepValidationHandler<ContourDetectorWorkflowStepResult> = object : WorkflowStepValidationHandler<ContourDetectorWorkflowStepResult> {
            /**
             * Null means no error, so the default validation never rejects a result.
             */
            override fun invoke(result: ContourDetectorWorkflowStepResult): WorkflowStepError? = null
        }
) : WorkflowStep(title, message, requiredAspectRatios, true, false, workflowStepValidation)
