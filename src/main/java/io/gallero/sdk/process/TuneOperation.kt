package io.gallero.sdk.process

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * An image tune kept with a page.
 */
@Parcelize
class TuneOperation : Parcelable, Serializable
