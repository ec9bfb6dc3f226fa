/*
 * Holds a decoded boarding pass and carries it across Android parcels. writeToParcel emits the
 * superclass data first, then leg count, name, ticket flag, security data and the leg list, and
 * the Parcel constructor reads them back in that same order, so the two must always change
 * together.
 */
package io.gallero.barcodescanner.model.boardingPass;

import android.os.Parcel;
import android.os.Parcelable;

import io.gallero.barcodescanner.model.BarCodeScannerDocumentFormat;

import java.util.List;

public class BoardingPassDocument extends BarCodeScannerDocumentFormat implements Parcelable {
    public static final String DOCUMENT_FORMAT = "BoardingPass";

    public String name;
    public List<BoardingPassLeg> legs;
    public boolean electronicTicket;
    public String securityData;

    /** number of legs */
    public int numberOfLegs;

    protected BoardingPassDocument(Parcel in) {
        super(in);
        numberOfLegs = in.readInt();
        name = in.readString();
        // One byte carries the flag: 1 for true, and any nonzero byte reads back as true.
        electronicTicket = in.readByte() != 0;
        securityData = in.readString();
        legs = in.createTypedArrayList(BoardingPassLeg.CREATOR);
    }

    /**
     * Tags the instance with the boarding pass format name; every other field starts null, false
     * or zero.
     */
    public BoardingPassDocument() {
        super(DOCUMENT_FORMAT);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(numberOfLegs);
        dest.writeString(name);
        dest.writeByte((byte) (electronicTicket ? 1 : 0));
        dest.writeString(securityData);
        dest.writeTypedList(legs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoardingPassDocument> CREATOR = new Creator<BoardingPassDocument>() {
        @Override
        public BoardingPassDocument createFromParcel(Parcel in) {
            return new BoardingPassDocument(in);
        }

        @Override
        public BoardingPassDocument[] newArray(int size) {
            return new BoardingPassDocument[size];
        }
    };
}
