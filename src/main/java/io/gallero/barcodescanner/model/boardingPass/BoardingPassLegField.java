/*
 * A single typed value within a leg. The type travels through the parcel as its enum constant name
 * rather than its ordinal, so reordering the enum constants does not change how written values are
 * read.
 */
package io.gallero.barcodescanner.model.boardingPass;

import android.os.Parcel;
import android.os.Parcelable;

public class BoardingPassLegField implements Parcelable {
    public BoardingPassDocumentFieldType type;
    public String value;

    protected BoardingPassLegField(Parcel in) {
        // valueOf throws if the written name no longer exists in the enum.
        type = BoardingPassDocumentFieldType.valueOf(in.readString());
        value = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type.name());
        dest.writeString(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BoardingPassLegField> CREATOR = new Creator<BoardingPassLegField>() {
        @Override
        public BoardingPassLegField createFromParcel(Parcel in) {
            return new BoardingPassLegField(in);
        }

        @Override
        public BoardingPassLegField[] newArray(int size) {
            return new BoardingPassLegField[size];
        }
    };
}
