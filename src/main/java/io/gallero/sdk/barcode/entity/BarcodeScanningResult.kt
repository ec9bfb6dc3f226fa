/*
 * Bundles a list of barcode items with a timestamp, which defaults to the current epoch
 * milliseconds, and an optional preview bitmap.
 */
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class BarcodeScanningResult(
    val barcodeItems: List<BarcodeItem>,
    val timestamp: Long = System.currentTimeMillis()
) : Parcelable {
    var previewFrame: Bitmap? = null

    constructor(barcodeItems: List<BarcodeItem>,
                timestamp: Long = System.currentTimeMillis(),
                img: Bitmap?): this(barcodeItems, timestamp) {
        previewFrame = img
    }
}
