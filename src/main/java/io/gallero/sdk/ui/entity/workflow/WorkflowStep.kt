package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * One step of a [Workflow]: what the screen shows and what it scans. Steps are compared by value
 * (the subclasses are data classes), as the screen keys its results by step.
 *
 * @param wantsCapturedPage the step ends with a picture taken by the shutter or auto-snapping
 * @param wantsVideoFramePage the camera frame that gave the step's result is stored as a page
 */
abstract class WorkflowStep(
        open val title: String,
        open val message: String,
        open val requiredAspectRatios: List<PageAspectRatio>,
        open val wantsCapturedPage: Boolean,
        val wantsVideoFramePage: Boolean,
        open val workflowStepValidation: WorkflowStepValidationHandler<WorkflowStepResult>
) : Parcelable
