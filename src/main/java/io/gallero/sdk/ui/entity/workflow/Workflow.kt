package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The steps the workflow scanner screen runs, in order.
 */
@Parcelize
class Workflow(val steps: List<WorkflowStep> = emptyList()) : Parcelable
