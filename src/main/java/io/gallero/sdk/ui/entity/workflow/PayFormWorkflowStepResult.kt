package io.gallero.sdk.ui.entity.workflow

import android.graphics.PointF
import io.gallero.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.persistence.Page
import kotlinx.android.parcel.Parcelize

/**
 * The pay form fields read for a step and the form's polygon, each null when not found.
 */
@Parcelize
class PayFormWorkflowStepResult(
        override val step: WorkflowStep,
        override var capturedPage: Page? = null,
        override var videoFramePage: Page? = null,
        val payformResult: PayFormRecognitionResult? = null,
        val polygon: List<PointF>? = null
) : WorkflowStepResult()
