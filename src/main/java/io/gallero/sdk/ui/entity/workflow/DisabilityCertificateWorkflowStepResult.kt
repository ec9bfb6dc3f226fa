package io.gallero.sdk.ui.entity.workflow

import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo
import io.gallero.sdk.persistence.Page
import kotlinx.android.parcel.Parcelize

/**
 * The disability certificate read for a step, or null when none was read.
 */
@Parcelize
class DisabilityCertificateWorkflowStepResult(
        override val step: WorkflowStep,
        override var capturedPage: Page? = null,
        override var videoFramePage: Page? = null,
        val disabilityCertificateResult: DisabilityCertificateRecognizerResultInfo? = null
) : WorkflowStepResult()
