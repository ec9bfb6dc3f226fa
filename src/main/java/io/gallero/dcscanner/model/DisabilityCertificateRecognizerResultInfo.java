/*
 * Full outcome of one certificate recognition: a success flag, the patient info box, checkbox and
 * date lists, the certificate's intention and insured person type, and an optional debug bitmap.
 * The public constructor takes the two enums as integer codes. Parcelling turns them into codes
 * with the toInt methods and back with the fromInt methods, while boxes and dates go through their
 * own parcel code. Field order in writeToParcel and in the Parcel constructor must match exactly.
 */
package io.gallero.dcscanner.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DisabilityCertificateRecognizerResultInfo implements Parcelable {
    public final boolean recognitionSuccessful;
    public final DisabilityCertificateInfoBox patientInfoBox;
    public final List<DisabilityCertificateInfoBox> checkboxes;
    public final List<DateRecord> dates;
    public final DisabilityCertificateIntention intention;
    public final DisabilityCertificateInsuredPersonType insuredPersonType;

    /**
     * May be null; writeParcelable and readParcelable carry a null through unchanged.
     */
    public final Bitmap debugImage;

    private DisabilityCertificateIntention intentionFromInt(int code) {
        switch (code) {
            case 0:
                return DisabilityCertificateIntention.CertificateIntentionEmployer;
            case 1:
                return DisabilityCertificateIntention.CertificateIntentionInsuranceCompany;
            case 2:
                return DisabilityCertificateIntention.CertificateIntentionInsuredPerson;
            default:
                return DisabilityCertificateIntention.CertificateIntentionUnknown;
        }
    }

    /**
     * Inverse of intentionFromInt for codes 0 to 2. The unknown intention is written as -1, which
     * intentionFromInt maps back to unknown, so the round trip holds. intention is never null
     * because intentionFromInt always returns a constant, so this switch cannot throw. Example:
     * InsuredPerson gives 2, which reads back as InsuredPerson.
     */
    private int intentionToInt() {
        switch (intention) {
            case CertificateIntentionEmployer:
                return 0;
            case CertificateIntentionInsuranceCompany:
                return 1;
            case CertificateIntentionInsuredPerson:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Same scheme for the person type: adult is 0, child is 1, and anything else is -1, which
     * insuredPersonTypeFromInt turns back into unknown.
     */
    private int insuredPersonTypeToInt() {
        switch (insuredPersonType) {
            case CertificateInsuredPersonTypeAdult:
                return 0;
            case CertificateInsuredPersonTypeChild:
                return 1;
            default:
                return -1;
        }
    }

    private DisabilityCertificateInsuredPersonType insuredPersonTypeFromInt(int code) {
        switch (code) {
            case 0:
                return DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeAdult;
            case 1:
                return DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeChild;
            default:
                return DisabilityCertificateInsuredPersonType.CertificateInsuredPersonTypeUnknown;
        }
    }

    /**
     * The lists and bitmap are stored as the same objects passed in; unrecognized integer codes
     * become the Unknown constants rather than failing.
     */
    public DisabilityCertificateRecognizerResultInfo(boolean recognitionSuccessful, DisabilityCertificateInfoBox patientInfoBox, List<DisabilityCertificateInfoBox> checkboxes, List<DateRecord> dates, int intention, int insuredPersonType, Bitmap debugImage) {
        this.patientInfoBox = patientInfoBox;
        this.checkboxes = checkboxes;
        this.dates = dates;

        this.intention = intentionFromInt(intention);
        this.insuredPersonType = insuredPersonTypeFromInt(insuredPersonType);

        this.recognitionSuccessful = recognitionSuccessful;
        this.debugImage = debugImage;
    }

    protected DisabilityCertificateRecognizerResultInfo(Parcel in) {
        recognitionSuccessful = in.readByte() != 0;
        // The patient box was written with writeParcelable, which records its class name, so it is
        // read with readParcelable and a class loader, unlike the typed lists that follow.
        patientInfoBox = in.readParcelable(DisabilityCertificateInfoBox.class.getClassLoader());
        // Typed lists come back as new ArrayLists, or as null if null was written.
        checkboxes = in.createTypedArrayList(DisabilityCertificateInfoBox.CREATOR);
        dates = in.createTypedArrayList(DateRecord.CREATOR);
        intention = intentionFromInt(in.readInt());
        insuredPersonType = insuredPersonTypeFromInt(in.readInt());
        debugImage = in.readParcelable(Bitmap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (recognitionSuccessful ? 1 : 0));
        dest.writeParcelable(patientInfoBox, flags);
        dest.writeTypedList(checkboxes);
        dest.writeTypedList(dates);
        dest.writeInt(intentionToInt());
        dest.writeInt(insuredPersonTypeToInt());
        dest.writeParcelable(debugImage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DisabilityCertificateRecognizerResultInfo> CREATOR = new Creator<DisabilityCertificateRecognizerResultInfo>() {
        @Override
        public DisabilityCertificateRecognizerResultInfo createFromParcel(Parcel in) {
            return new DisabilityCertificateRecognizerResultInfo(in);
        }

        @Override
        public DisabilityCertificateRecognizerResultInfo[] newArray(int size) {
            return new DisabilityCertificateRecognizerResultInfo[size];
        }
    };
}
