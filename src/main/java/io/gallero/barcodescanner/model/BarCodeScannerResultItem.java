/*
 * Bundles the raw decoded text of one barcode with its symbology, the optional parsed document and
 * the optional image; the constructor only assigns, so nulls pass through unchecked.
 */
package io.gallero.barcodescanner.model;

import android.graphics.Bitmap;

/**
 * One detected barcode. documentFormat is set only when the content was parsed as a known
 * document (for example a boarding pass); image is an optional crop of the code.
 */
public class BarCodeScannerResultItem {
    public String rawString;
    public BarCodeType type;
    public BarCodeScannerDocumentFormat documentFormat;
    public Bitmap image;

    public BarCodeScannerResultItem(String rawString, BarCodeType type,
                                    BarCodeScannerDocumentFormat documentFormat, Bitmap image) {
        this.rawString = rawString;
        this.type = type;
        this.documentFormat = documentFormat;
        this.image = image;
    }
}
