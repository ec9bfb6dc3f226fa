/*
 * Holds the format name shared by every parsed document model and moves it through a Parcel; the
 * Parcel constructor and writeToParcel must stay in step, each handling one string.
 */
package io.gallero.barcodescanner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the document models parsed from barcode content. The format name is parcelled first,
 * so subclasses write and read their own fields after calling super.
 */
public abstract class BarCodeScannerDocumentFormat implements Parcelable {
    public String documentFormat;

    protected BarCodeScannerDocumentFormat(String documentFormat) {
        this.documentFormat = documentFormat;
    }

    protected BarCodeScannerDocumentFormat(Parcel in) {
        // A name written as null reads back as null.
        documentFormat = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(documentFormat);
    }
}
