/*
 * One date read from a certificate, with its role and two confidence scores, and parcelable. The
 * role arrives as an integer code and is mapped by dateRecordTypeFromInt. writeToParcel stores the
 * enum's ordinal, and the Parcel constructor maps it back through that same table, so a round trip
 * keeps the role only while enum ordinals line up with codes 0 to 6.
 */
package io.gallero.dcscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DateRecord implements Parcelable {
    public final String dateString;
    public final DateRecordType type;

    /**
     * Both scores default to 0.0, but both constructors overwrite them.
     */
    public double recognitionConfidenceValue = 0.0;
    public double validationConfidenceValue = 0.0;

    protected DateRecord(Parcel in) {
        dateString = in.readString();
        // Reads the ordinal written by writeToParcel and passes it through the code table, not
        // through DateRecordType.values().
        type = dateRecordTypeFromInt(in.readInt());
        recognitionConfidenceValue = in.readDouble();
        validationConfidenceValue = in.readDouble();
    }

    public DateRecord(String dateString, int type, double recognitionConfidenceValue, double validationConfidenceValue) {
        this.dateString = dateString;
        this.type = dateRecordTypeFromInt(type);
        this.recognitionConfidenceValue = recognitionConfidenceValue;
        this.validationConfidenceValue = validationConfidenceValue;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(dateString);
        dest.writeInt(type.ordinal());
        dest.writeDouble(recognitionConfidenceValue);
        dest.writeDouble(validationConfidenceValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DateRecord> CREATOR = new Creator<DateRecord>() {
        @Override
        public DateRecord createFromParcel(Parcel in) {
            return new DateRecord(in);
        }

        @Override
        public DateRecord[] newArray(int size) {
            return new DateRecord[size];
        }
    };

    /**
     * Codes 0 to 6 map to named roles; any other code, including -1, becomes DateRecordUndefined.
     * Example: a written ordinal of 3 reads back as DateRecordDocumentDate.
     */
    private DateRecordType dateRecordTypeFromInt(int code) {
        switch (code) {
            case 0:
                return DateRecordType.DateRecordIncapableOfWorkSince;
            case 1:
                return DateRecordType.DateRecordIncapableOfWorkUntil;
            case 2:
                return DateRecordType.DateRecordDiagnosedOn;
            case 3:
                return DateRecordType.DateRecordDocumentDate;
            case 4:
                return DateRecordType.DateRecordBirthDate;
            case 5:
                return DateRecordType.DateRecordChildNeedsCareFrom;
            case 6:
                return DateRecordType.DateRecordChildNeedsCareUntil;
            default:
                return DateRecordType.DateRecordUndefined;
        }
    }
}
