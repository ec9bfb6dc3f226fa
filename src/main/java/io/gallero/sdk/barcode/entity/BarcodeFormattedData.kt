/*
 * Parcelable title and subtitle pair that a FormattedBarcodeDataMapper produces for a barcode.
 */
package io.gallero.sdk.barcode.entity

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class BarcodeFormattedData(val title: String, val subtitle: String) : Parcelable
