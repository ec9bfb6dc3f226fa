/*
 * Holds one recognized token: its TokenType and its text value. Parceling writes the value string
 * first and then the enum ordinal. The Parcel constructor reads them back in that same order and
 * maps the integer back to a TokenType through tokenTypeFromInt.
 */
package io.gallero.payformscanner.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RecognizedField implements Parcelable {

    private TokenType tokenType;

    private String value;

    public RecognizedField(TokenType tokenType, String value) {
        this.tokenType = tokenType;
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.value);
        // Writes the ordinal, which the reading side turns back into a type with tokenTypeFromInt;
        // a null tokenType here throws a NullPointerException.
        dest.writeInt(this.tokenType.ordinal());
    }

    protected RecognizedField(Parcel in) {
        // The read order must mirror writeToParcel: the string first, then the int.
        this.value = in.readString();
        this.tokenType = tokenTypeFromInt(in.readInt());
    }

    public static final Parcelable.Creator<RecognizedField> CREATOR = new Parcelable.Creator<RecognizedField>() {
        public RecognizedField createFromParcel(Parcel source) {
            return new RecognizedField(source);
        }

        public RecognizedField[] newArray(int size) {
            return new RecognizedField[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public TokenType getTokenType() {
        return tokenType;
    }

    public String getValue() {
        return value;
    }

    private TokenType tokenTypeFromInt(int code) {
        // SENDER_IBAN is the fallback for any code outside 0 to 7; for example, a code of 8 or -1
        // matches no case and leaves this value unchanged.
        TokenType type = TokenType.SENDER_IBAN;
        switch (code) {
            case 0: {
                type = TokenType.RECEIVER;
                break;
            }
            case 1: {
                type = TokenType.IBAN;
                break;
            }
            case 2: {
                type = TokenType.BIC;
                break;
            }
            case 3: {
                type = TokenType.AMOUNT;
                break;
            }
            case 4: {
                type = TokenType.REFERENCE_NUMBER;
                break;
            }
            case 5: {
                type = TokenType.POLYGON;
                break;
            }
            case 6: {
                type = TokenType.REFERENCE_NUMBER2;
                break;
            }
            case 7: {
                type = TokenType.SENDER;
                break;
            }
        }

        return type;
    }

    @Override
    public String toString() {
        return "RecognizedField{" + "tokenType=" + tokenType + ", value='" + value + '\'' + '}';
    }
}
