package io.gallero.sdk.ui.entity.workflow

import android.graphics.PointF
import io.gallero.sdk.persistence.Page
import kotlinx.android.parcel.Parcelize
import net.syvodor.snap.lib.detector.DetectionResult

/**
 * The page detected for a step: its polygon (relative, 0..1), the detection result and score.
 */
@Parcelize
class ContourDetectorWorkflowStepResult(
        override val step: WorkflowStep,
        val polygon: List<PointF> = emptyList(),
        val detectionResult: DetectionResult = DetectionResult.ERROR_NOTHING_DETECTED,
        val detectionScore: Double = 0.0,
        override var capturedPage: Page? = null,
        override var videoFramePage: Page? = null
) : WorkflowStepResult()
