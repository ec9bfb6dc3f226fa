/*
 * Wraps the list of fields recognized on a payment form so it can travel through an Android
 * Parcel. writeToParcel writes the list as a typed list, and the Parcel constructor rebuilds it
 * with RecognizedField.CREATOR, so the two must stay in step.
 */
package io.gallero.payformscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class PayFormRecognitionResult implements Parcelable {

    public final List<RecognizedField> payformFields;

    public PayFormRecognitionResult(List<RecognizedField> payformFields) {
        this.payformFields = payformFields;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.payformFields);
    }

    protected PayFormRecognitionResult(Parcel in) {
        // Builds a new ArrayList from the typed list written by writeToParcel, creating each
        // element through RecognizedField.CREATOR.
        this.payformFields = in.createTypedArrayList(RecognizedField.CREATOR);
    }

    public static final Parcelable.Creator<PayFormRecognitionResult> CREATOR = new Parcelable.Creator<PayFormRecognitionResult>() {
        @Override public PayFormRecognitionResult createFromParcel(Parcel source) {
            return new PayFormRecognitionResult(source);
        }

        @Override public PayFormRecognitionResult[] newArray(int size) {
            return new PayFormRecognitionResult[size];
        }
    };
}
