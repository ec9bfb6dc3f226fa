/*
 * Lists the barcode symbologies by name, with UNKNOWN as the catch-all; declaration order fixes
 * each constant's ordinal.
 */
package io.gallero.barcodescanner.model;

/**
 * Barcode symbologies the engine reports and accepts as a format filter. UNKNOWN stands for any
 * symbology without a constant of its own.
 */
public enum BarCodeType {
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
    UNKNOWN
}
