/*
 * One flight leg of a boarding pass, held as an ordered list of typed fields and parcelled as a
 * single typed list so the field order survives the round trip.
 */
package io.gallero.barcodescanner.model.boardingPass;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BoardingPassLeg implements Parcelable {
    public List<BoardingPassLegField> fields;

    protected BoardingPassLeg(Parcel in) {
        // A null list written by writeTypedList comes back as null here, not as an empty list.
        fields = in.createTypedArrayList(BoardingPassLegField.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(fields);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoardingPassLeg> CREATOR = new Creator<BoardingPassLeg>() {
        @Override
        public BoardingPassLeg createFromParcel(Parcel in) {
            return new BoardingPassLeg(in);
        }

        @Override
        public BoardingPassLeg[] newArray(int size) {
            return new BoardingPassLeg[size];
        }
    };
}
