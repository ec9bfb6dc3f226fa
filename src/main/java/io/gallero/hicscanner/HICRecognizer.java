/*
 * Wraps static native card-recognition routines behind instance methods that each run one native
 * call, time it and log the elapsed seconds. The constructor hands a data path and the validation
 * type's integer code to native setup. After that, every call passes the raw NV21 or JPEG buffer
 * or the Bitmap, its size and an orientation straight to native code. The object keeps no fields,
 * and the static natives get no reference to it, so whatever the setup stores lives on the native
 * side and cannot differ between instances. The detectAndRecognize methods call a separate native
 * family that takes the same argument shapes as the plain recognize ones.
 */
package io.gallero.hicscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import io.gallero.hicscanner.model.HealthInsuranceCardRecognitionResult;

public class HICRecognizer {
    /**
     * Static, so it receives no instance reference; each constructed HICRecognizer calls this same
     * routine again with its own arguments.
     */
    private static native void ctor(String dataPath, int healthInsuranceCardValidationType);
    private static native HealthInsuranceCardRecognitionResult recognize(byte[] data, int width, int height, int orientation);
    /**
     * Orientation comes last here, after the region, which is the reverse of the MRZ area natives;
     * the Java wrappers must keep this order, because all of these are ints and a swap would still
     * compile.
     */
    private static native HealthInsuranceCardRecognitionResult recognizeInArea(byte[] data,int width, int height, int x, int y,int regionWidth,int regionHeight, int ori);
    private static native HealthInsuranceCardRecognitionResult recognizeJPEG(byte[] data,int width, int height, int ori);
    private static native HealthInsuranceCardRecognitionResult recognizeBitmap(Bitmap bitmap, int ori);

    private static native HealthInsuranceCardRecognitionResult detectAndRecognize(byte[] data, int width, int height, int orientation);
    private static native HealthInsuranceCardRecognitionResult detectAndRecognizeInArea(byte[] data,int width, int height, int x, int y,int regionWidth,int regionHeight, int ori);
    private static native HealthInsuranceCardRecognitionResult detectAndRecognizeJPEG(byte[] data,int w, int h, int ori);
    private static native HealthInsuranceCardRecognitionResult detectAndRecognizeBitmap(Bitmap bitmap, int ori);

    /**
     * A null validationType throws NullPointerException before native setup runs; the enum is
     * reduced to its integer code because the native signature takes an int.
     */
    public HICRecognizer(final String tessDataPath, final HealthInsuranceCardValidationType validationType) {
        ctor(tessDataPath, validationType.getCode());
    }

    /**
     * The native call sits in try/finally so the duration is logged even when the native call
     * throws; a call of 1250 ms logs 1.25.
     */
    public HealthInsuranceCardRecognitionResult recognizeFromNV21(byte[] data, int width, int height, int orientation) {
        final long t1 = System.currentTimeMillis();
        try {
            return recognize(data, width, height, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            // Milliseconds are cast to float before dividing so fractions survive; integer
            // division would print 0 for any call under one second.
            Log.d("HICRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    /**
     * The Rect is flattened into origin plus size: Rect(10, 20, 110, 70) becomes x=10, y=20,
     * regionWidth=100, regionHeight=50. A null rect throws inside the try, so the timing line is
     * still logged.
     */
    public HealthInsuranceCardRecognitionResult recognizeInAreaFromNV21(byte[] data, int width, int height, Rect rect, int orientation) {
        final long t1 = System.currentTimeMillis();
        try {
            return recognizeInArea(data, width, height, rect.left,rect.top, rect.width(), rect.height(), orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("HICRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    public HealthInsuranceCardRecognitionResult recognizeFromJPEG(byte[] data, int width, int height, int orientation) {
        final long t1 = System.currentTimeMillis();
        try {
            return recognizeJPEG(data, width, height, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("HICRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }
    public HealthInsuranceCardRecognitionResult recognizeFromBitmap(Bitmap bitmap, int orientation) {
        final long t1 = System.currentTimeMillis();
        try {
            return recognizeBitmap(bitmap, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("HICRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    public HealthInsuranceCardRecognitionResult detectAndRecognizeFromNV21(byte[] data, int width, int height, int orientation) {
        final long t1 = System.currentTimeMillis();
        try {
            return detectAndRecognize(data, width, height, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("HICRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    /**
     * Flattens the Rect in the same way as recognizeInAreaFromNV21, but routes to the
     * detection-and-recognition native. width() and height() are right minus left and bottom minus
     * top, so an inverted Rect reaches native code as negative sizes.
     */
    public HealthInsuranceCardRecognitionResult detectAndRecognizeInAreaFromNV21(byte[] data, int width, int height, Rect regionRect, int orientation) {
        final long t1 = System.currentTimeMillis();
        try {
            return detectAndRecognizeInArea(data, width, height, regionRect.left,regionRect.top, regionRect.width(), regionRect.height(), orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("HICRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    public HealthInsuranceCardRecognitionResult detectAndRecognizeFromJPEG(byte[] data, int width, int height, int orientation) {
        final long t1 = System.currentTimeMillis();
        try {
            return detectAndRecognizeJPEG(data, width, height, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("HICRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }
    /**
     * The Bitmap goes to native code as given, with no copy or format change on the Java side.
     */
    public HealthInsuranceCardRecognitionResult detectAndRecognizeFromBitmap(Bitmap bitmap, int orientation) {
        final long t1 = System.currentTimeMillis();
        try {
            return detectAndRecognizeBitmap(bitmap, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("HICRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }
}
