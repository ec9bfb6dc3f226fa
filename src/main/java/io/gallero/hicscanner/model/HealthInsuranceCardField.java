/*
 * Holds one recognized card field: its type, its text and a confidence score, and it can be
 * carried between Android components as a Parcelable. The public constructor takes an integer type
 * code and maps it through a switch, while the Parcel path stores the enum by name, so the integer
 * code itself never enters a Parcel.
 */
package io.gallero.hicscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class HealthInsuranceCardField implements Parcelable{

    public final HealthInsuranceCardFieldType type;
    public final String value;
    public final double confidence;

    public HealthInsuranceCardField(int type, String value, double confidence) {
        this.type = healthInsuranceCardFieldTypeFromInt(type);
        this.value = value;
        this.confidence = confidence;
    }

   /**
    * Reads in the exact order writeToParcel writes: type name, value, confidence. Reordering
    * either side misaligns every field, and a name with no matching constant makes valueOf throw
    * IllegalArgumentException.
    */
   protected HealthInsuranceCardField(Parcel in) {
        type = HealthInsuranceCardFieldType.valueOf(in.readString());
        value = in.readString();
        confidence = in.readDouble();
    }

    public static final Creator<HealthInsuranceCardField> CREATOR = new Creator<HealthInsuranceCardField>() {
        @Override
        public HealthInsuranceCardField createFromParcel(Parcel in) {
            return new HealthInsuranceCardField(in);
        }

        @Override
        public HealthInsuranceCardField[] newArray(int size) {
            return new HealthInsuranceCardField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Writing name() rather than the integer code ties the Parcel form to the enum constant
        // names, which valueOf in the Parcel constructor matches.
        parcel.writeString(type.name());
        parcel.writeString(value);
        parcel.writeDouble(confidence);
    }

    /**
     * Maps codes 0 through 7 in order to the eight field types; any other code, such as 8 or -1,
     * does not fail but falls back to SURNAME, so an unknown code cannot be told apart from a real
     * surname field.
     */
    private HealthInsuranceCardFieldType healthInsuranceCardFieldTypeFromInt(int value) {
        switch (value) {
            case 0:
                return HealthInsuranceCardFieldType.SURNAME;
            case 1:
                return HealthInsuranceCardFieldType.GIVEN_NAME;
            case 2:
                return HealthInsuranceCardFieldType.DATE_OF_BIRTH;
            case 3:
                return HealthInsuranceCardFieldType.PERSONAL_IDENTIFICATION_NUMBER;
            case 4:
                return HealthInsuranceCardFieldType.INSTITUTION_NUMBER;
            case 5:
                return HealthInsuranceCardFieldType.INSTITUTION_NAME;
            case 6:
                return HealthInsuranceCardFieldType.CARD_NUMBER;
            case 7:
                return HealthInsuranceCardFieldType.CARD_EXPIRATION_DATE;
            default:
                return HealthInsuranceCardFieldType.SURNAME;
        }
    }
}
