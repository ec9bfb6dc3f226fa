package io.gallero.sdk.ui.entity.workflow

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The proportions of a finder: only the ratio of width to height counts.
 */
@Parcelize
data class FinderViewSize(val width: Double, val height: Double) : Parcelable
