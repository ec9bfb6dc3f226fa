/*
 * Base of step results: each subclass names its step and holds two nullable, settable pages, the
 * captured picture and the video frame.
 */
package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import io.gallero.sdk.persistence.Page

/**
 * What one step of a workflow gave: the step, its pages, and in the subclasses what was
 * recognized.
 */
abstract class WorkflowStepResult : Parcelable {
    /**
     * The step that gave this result.
     */
    abstract val step: WorkflowStep
    /** The picture taken for the step, stored as a page. */
    abstract var capturedPage: Page?
    /** The camera frame that gave the result, stored as a page. */
    abstract var videoFramePage: Page?
}
