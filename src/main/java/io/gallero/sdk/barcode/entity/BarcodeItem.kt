/*
 * Models one decoded barcode: its text, optional raw bytes with a bit count, detected points,
 * format, optional document format, formatted data and an image. The secondary constructors derive
 * the bit count from the raw bytes, or copy another item with different formatted data.
 * addResultPoints grows the point array across calls. Only primary-constructor properties go
 * through @Parcelize, so image is not written to the parcel.
 */
package io.gallero.sdk.barcode.entity

import android.graphics.Bitmap
import android.os.Parcelable

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat

import kotlinx.android.parcel.Parcelize

@Parcelize
class BarcodeItem constructor(
    val text: String,
    val rawBytes: ByteArray?,
    val numBits: Int,
    var resultPoints: Array<ResultPoint?>? = null,
    val barcodeFormat: BarcodeFormat,
    val barcodeDocumentFormat: BarCodeScannerDocumentFormat? = null,
    val formattedData: BarcodeFormattedData? = null
) : Parcelable {

    /**
     * Set only by a secondary constructor or by direct assignment, so an item read back from a
     * parcel has a null image.
     */
    var image: Bitmap? = null

    /** Same as the primary constructor, but also sets the image. */
    constructor(text: String, rawBytes: ByteArray?, numBits: Int, resultPoints: Array<ResultPoint?>? = null, barcodeFormat: BarcodeFormat, barcodeDocumentFormat: BarCodeScannerDocumentFormat? = null, formattedData: BarcodeFormattedData? = null, img: Bitmap? = null) : this(text, rawBytes, numBits, resultPoints, barcodeFormat, barcodeDocumentFormat, formattedData) {
        image = img
    }

    @JvmOverloads
    constructor(text: String, rawBytes: ByteArray?, resultPoints: Array<ResultPoint?>?, format: BarcodeFormat,
                barcodeDocumentFormat: BarCodeScannerDocumentFormat? = null,
                formattedData: BarcodeFormattedData? = null,
                img: Bitmap? = null) : this(text, rawBytes, rawBytes?.size?.times(Byte.SIZE_BITS) ?: 0, resultPoints, format, barcodeDocumentFormat, formattedData, img)

    /**
     * Copies every field of item except formattedData, which is replaced and is null by default.
     * The rawBytes and resultPoints arrays are shared with item, not cloned.
     */
    constructor(item: BarcodeItem, formattedData: BarcodeFormattedData? = null) : this(
        text = item.text,
        rawBytes = item.rawBytes,
        numBits = item.numBits,
        resultPoints = item.resultPoints,
        barcodeFormat = item.barcodeFormat,
        barcodeDocumentFormat = item.barcodeDocumentFormat,
        formattedData = formattedData,
        img = item.image
    )

    /**
     * When no points exist yet, newPoints replaces them, even if it is null. Otherwise a null or
     * empty newPoints leaves the points untouched. For example, 2 old and 3 new points give a
     * 5-element array with the new points after the old ones.
     */
    fun addResultPoints(newPoints: Array<ResultPoint?>?) {
        val oldPoints: Array<ResultPoint?>? = resultPoints
        if (oldPoints == null) {
            resultPoints = newPoints
        } else {
            if (newPoints != null && newPoints.isNotEmpty()) {
                val allPoints = arrayOfNulls<ResultPoint>(oldPoints.size + newPoints.size)
                System.arraycopy(oldPoints, 0, allPoints, 0, oldPoints.size)
                System.arraycopy(newPoints, 0, allPoints, oldPoints.size, newPoints.size)
                resultPoints = allPoints
            }
        }
    }

}
