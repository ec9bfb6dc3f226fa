/*
 * Maps a BarcodeItem to a BarcodeFormattedData. The interface extends Serializable, so an
 * implementation's state must be serializable too. DEFAULT is one shared instance.
 */
package io.gallero.sdk.barcode.entity

import java.io.Serializable

interface FormattedBarcodeDataMapper: Serializable {
    fun decodeFormattedData(barcodeItem: BarcodeItem): BarcodeFormattedData

    companion object {
        val DEFAULT = DefaultFormattedBarcodeDataMapper()

        /**
         * Uses the format enum name as the title and the decoded text as the subtitle, for example
         * QR_CODE and the scanned string.
         */
        class DefaultFormattedBarcodeDataMapper : FormattedBarcodeDataMapper {
            override fun decodeFormattedData(barcodeItem: BarcodeItem) =
                BarcodeFormattedData(barcodeItem.barcodeFormat.name, barcodeItem.text)
        }
    }
}
