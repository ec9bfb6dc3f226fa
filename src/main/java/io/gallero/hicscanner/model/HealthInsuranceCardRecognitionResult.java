/*
 * Bundles a recognition outcome: the list of recognized fields, a detection status decoded from an
 * integer code, and an optional debug Bitmap. It is Parcelable, but only the list and the status
 * are written, so a result passed through a Parcel comes back with debugImage null.
 */
package io.gallero.hicscanner.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HealthInsuranceCardRecognitionResult implements Parcelable {

    public final List<HealthInsuranceCardField> fields;
    public final HealthInsuranceCardDetectionStatus status;
    /**
     * Not final and left out of the Parcel, so it can be replaced or cleared after construction
     * and is lost on unparceling.
     */
    public Bitmap debugImage;

    public HealthInsuranceCardRecognitionResult(List<HealthInsuranceCardField> fields, int status, Bitmap debugImage) {
        this.fields = fields;
        this.status = healthInsuranceCardDetectionStatusFromInt(status);
        this.debugImage = debugImage;
    }

    protected HealthInsuranceCardRecognitionResult(Parcel in) {
        fields = in.createTypedArrayList(HealthInsuranceCardField.CREATOR);
        // The status must be read after the list because writeToParcel writes the list first; the
        // status travels as its enum name and is restored with valueOf.
        status = HealthInsuranceCardDetectionStatus.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(fields);
        parcel.writeString(status.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<HealthInsuranceCardRecognitionResult> CREATOR = new Creator<HealthInsuranceCardRecognitionResult>() {
        @Override
        public HealthInsuranceCardRecognitionResult createFromParcel(Parcel in) {
            return new HealthInsuranceCardRecognitionResult(in);
        }

        @Override
        public HealthInsuranceCardRecognitionResult[] newArray(int size) {
            return new HealthInsuranceCardRecognitionResult[size];
        }
    };

    /**
     * Codes 0, 1 and 2 map to SUCCESS, FAILED_DETECTION and FAILED_VALIDATION; any other value,
     * such as 3 or -1, is reported as FAILED_DETECTION.
     */
    private HealthInsuranceCardDetectionStatus healthInsuranceCardDetectionStatusFromInt(int value) {
        switch (value) {
            case 0:
                return HealthInsuranceCardDetectionStatus.SUCCESS;
            case 1:
                return HealthInsuranceCardDetectionStatus.FAILED_DETECTION;
            case 2:
                return HealthInsuranceCardDetectionStatus.FAILED_VALIDATION;
            default:
                return HealthInsuranceCardDetectionStatus.FAILED_DETECTION;
        }
    }
}
