/*
 * Maps SDK feature bit flags to enum constants, each a distinct power of two; NoSdkFeature uses
 * Int.MIN_VALUE, which lies outside those flags. A table built once from values() resolves codes
 * back to constants.
 */
package io.gallero.sap

import android.util.SparseArray

enum class SdkFeature(val code: Int) {
    NoSdkFeature(Int.MIN_VALUE),
    PayformDetection(0x00000001),
    EdgeDetection(0x00000002),
    EdgeDetectionUI(0x00000004),
    ImageProcessing(0x00000008),
    OCR(0x00000010),
    DataIntelligence(0x00000020),
    PDFCreation(0x00000040),
    CloudUpload(0x00000080),
    CreditCardRecognition(0x00000100),
    Barcode(0x00000200),
    W2Detection(0x00000400),
    Cheque(0x00000800),
    InvoiceDetection(0x00001000),
    MRZRecognition(0x00002000),
    DisabilityCertRecognition(0x00004000),
    MultipleObjectsDetection(0x00008000),
    TextOrientationDetection(0x00010000),
    EHICRecognition(0x00020000);

    companion object {
        private val code2Type = SparseArray<SdkFeature>()

        init {
            for (type in values())
                code2Type.put(type.code, type)
        }

        @JvmStatic
        fun getByCode(code: Int): SdkFeature {
            // Only exact single codes resolve; a combined mask such as 0x3 is not in the table and
            // throws IllegalStateException.
            return code2Type.get(code) ?: throw IllegalStateException("No SdkFeature for code: " + code)
        }
    }
}
