/*
 * Lists the barcode symbologies a BarcodeItem can be tagged with, and the default mapper shows the
 * constant's name as the title.
 */
package io.gallero.sdk.barcode.entity

enum class BarcodeFormat {
    AZTEC,
    CODABAR,
    CODE_39,
    CODE_93,
    CODE_128,
    DATA_MATRIX,
    EAN_8,
    EAN_13,
    ITF,
    PDF_417,
    QR_CODE,
    RSS_14,
    RSS_EXPANDED,
    UPC_A,
    UPC_E,
    UNKNOWN;
}
