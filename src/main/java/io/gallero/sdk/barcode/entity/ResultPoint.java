/*
 * Holds an immutable x, y pair of floats and moves it through a Parcel; writeToParcel writes x
 * then y, and the Parcel constructor must read them back in that same order or the coordinates
 * swap.
 */
package io.gallero.sdk.barcode.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point of interest of a detected barcode (a finder pattern or an end of a 1D code), in image
 * pixel coordinates.
 */
public class ResultPoint implements Parcelable {
    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    protected ResultPoint(Parcel in) {
        x = in.readFloat();
        y = in.readFloat();
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(x);
        dest.writeFloat(y);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild a ResultPoint from a Parcel; newArray
     * backs typed array reads.
     */
    public static final Creator<ResultPoint> CREATOR = new Creator<ResultPoint>() {
        @Override
        public ResultPoint createFromParcel(Parcel in) {
            return new ResultPoint(in);
        }

        @Override
        public ResultPoint[] newArray(int size) {
            return new ResultPoint[size];
        }
    };
}
