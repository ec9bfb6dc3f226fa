/*
 * Carries one success flag for a machine readable zone recognition and moves it across a Parcel as
 * a single byte; the Parcel constructor must read exactly what writeToParcel writes, in the same
 * order.
 */
package io.gallero.mrzscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result of one machine readable zone recognition.
 */
public class MRZRecognitionResult implements Parcelable {
    public final boolean recognitionSuccessful;

    public MRZRecognitionResult(boolean recognitionSuccessful) {
        this.recognitionSuccessful = recognitionSuccessful;
    }

    protected MRZRecognitionResult(Parcel in) {
        // Any nonzero byte reads as true; writeToParcel only ever writes 1 or 0.
        recognitionSuccessful = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (recognitionSuccessful ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MRZRecognitionResult> CREATOR = new Creator<MRZRecognitionResult>() {
        @Override
        public MRZRecognitionResult createFromParcel(Parcel in) {
            return new MRZRecognitionResult(in);
        }

        @Override
        public MRZRecognitionResult[] newArray(int size) {
            return new MRZRecognitionResult[size];
        }
    };
}
