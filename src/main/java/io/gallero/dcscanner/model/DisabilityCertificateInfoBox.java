/*
 * A box found on a certificate, either the patient information area or a checkbox, with its
 * subtype, whether it holds content and a validation confidence. Integer codes are turned into the
 * two enums by private lookup tables. The parcel stores each enum's ordinal and reads it back
 * through the same tables, so both tables must stay aligned with the enum declaration order or
 * values change across a round trip.
 */
package io.gallero.dcscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DisabilityCertificateInfoBox implements Parcelable {
    public final boolean hasContents;
    public final double contentsValidationConfidenceValue;
    public final DCInfoBoxType rectType;
    public final DCInfoBoxSubtype subType;

    public DisabilityCertificateInfoBox(int rectType, int subType, boolean hasContents, double contentsValidationConfidenceValue) {
        this.rectType = dcInfoBoxTypeFromInt(rectType);
        this.subType = dcInfoBoxSubtypeFromInt(subType);
        this.hasContents = hasContents;
        this.contentsValidationConfidenceValue = contentsValidationConfidenceValue;
    }

    /**
     * Only code 0 selects the patient info box; every other code, including negatives, is treated
     * as a checkbox. Example: code 7 gives DCRectCheckbox.
     */
    private DCInfoBoxType dcInfoBoxTypeFromInt(int code) {
        switch (code) {
            case 0:
                return DCInfoBoxType.DCRectPatientInfoBox;
            default:
                return DCInfoBoxType.DCRectCheckbox;
        }
    }

    /**
     * Codes 1 to 9 name specific boxes; 0 and any code outside 0 to 9 both give DCBoxUnknown.
     * Example: code 10 gives DCBoxUnknown.
     */
    private DCInfoBoxSubtype dcInfoBoxSubtypeFromInt(int code) {
        switch (code) {
            case 0:
                return DCInfoBoxSubtype.DCBoxUnknown;
            case 1:
                return DCInfoBoxSubtype.DCBoxPatientInfo;
            case 2:
                return DCInfoBoxSubtype.DCBoxWorkAccident;
            case 3:
                return DCInfoBoxSubtype.DCBoxAssignedToAccidentInsuranceDoctor;
            case 4:
                return DCInfoBoxSubtype.DCBoxInitialCertificate;
            case 5:
                return DCInfoBoxSubtype.DCBoxRenewedCertificate;
            case 6:
                return DCInfoBoxSubtype.DCBoxInsuredPayCase;
            case 7:
                return DCInfoBoxSubtype.DCBoxFinalCertificate;
            case 8:
                return DCInfoBoxSubtype.DCBoxRequiresCare;
            case 9:
                return DCInfoBoxSubtype.DCBoxAccident;
            default:
                return DCInfoBoxSubtype.DCBoxUnknown;
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes: type, subtype, content flag, confidence.
     */
    protected DisabilityCertificateInfoBox(Parcel in) {
        rectType = dcInfoBoxTypeFromInt(in.readInt());
        subType = dcInfoBoxSubtypeFromInt(in.readInt());
        // The flag travels as one byte, 1 for true; any nonzero byte reads back as true.
        hasContents = in.readByte() != 0;
        contentsValidationConfidenceValue = in.readDouble();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rectType.ordinal());
        dest.writeInt(subType.ordinal());
        dest.writeByte((byte) (hasContents ? 1 : 0));
        dest.writeDouble(contentsValidationConfidenceValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisabilityCertificateInfoBox> CREATOR = new Creator<DisabilityCertificateInfoBox>() {
        @Override
        public DisabilityCertificateInfoBox createFromParcel(Parcel in) {
            return new DisabilityCertificateInfoBox(in);
        }

        @Override
        public DisabilityCertificateInfoBox[] newArray(int size) {
            return new DisabilityCertificateInfoBox[size];
        }
    };
}
