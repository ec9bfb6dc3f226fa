/*
 * Parcelable data class describing a disability-certificate scanning step. It forwards its aspect
 * ratios, captured-page flag and validator to the WorkflowStep base, and derives one more base
 * argument from them.
 */
package io.gallero.sdk.ui.entity.workflow

import kotlinx.android.parcel.Parcelize
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * The fifth base argument is true only when requiredAspectRatios is empty and wantsCapturedPage is
 * false. With all defaults it is true; a single ratio makes it false.
 */
@Parcelize
data class ScanDisabilityCertificateWorkflowStep(
        override val title: String = "",
        override val message: String = "",
        override val requiredAspectRatios: List<PageAspectRatio> = emptyList(),
        override val wantsCapturedPage: Boolean = false,
        override val workflowStepValidation: WorkflowStepValidationHandler<DisabilityCertificateWorkflowStepResult> = object:WorkflowStepValidationHandler<DisabilityCertificateWorkflowStepResult>{
            /**
             * The default validator returns null for every result, so it never reports a
             * WorkflowStepError.
             */
            override fun invoke(result: DisabilityCertificateWorkflowStepResult): WorkflowStepError? = null
        }
) : WorkflowStep(title, message, requiredAspectRatios, wantsCapturedPage,
        requiredAspectRatios.isEmpty() && !wantsCapturedPage,
        workflowStepValidation)
