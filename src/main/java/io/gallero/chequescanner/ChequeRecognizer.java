/*
 * Java front end to a native cheque reader. The constructor hands a model file path to native
 * setup, and each public method forwards one image form with an orientation to a matching static
 * native call, returning its Result while logging wall-clock duration under one tag. The native
 * methods are static and get no reference to this object, so whatever ctor sets up cannot be held
 * per instance.
 */
package io.gallero.chequescanner;

import android.graphics.Bitmap;
import android.util.Log;

import io.gallero.chequescanner.model.Result;

public class ChequeRecognizer {
    public ChequeRecognizer(String modelFilePath) {
        // The path goes straight to native code; this object keeps no copy of it.
        ctor(modelFilePath);
    }

    private static native void ctor(String modelFilePath);

    public Result recognizeCheque(byte[] data, int w, int h, int orientation) {
        // The finally block logs even when the native call throws. The logged value is in seconds:
        // 1500 ms elapsed gives 1.5.
        final long startTime = System.currentTimeMillis();
        try {
            return recognize(data, w, h, orientation);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("ChequeRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    private static native Result recognize(byte[] data, int w, int h, int orientation);

    /**
     * Same timing and logging as recognizeCheque; only the native entry called differs, with the
     * same byte array, width, height and orientation.
     */
    public Result recognizeChequeBGR(byte[] data, int w, int h, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognizeBGR(data, w, h, orientation);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("ChequeRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    private static native Result recognizeBGR(byte[] data, int w, int h, int orientation);

    /**
     * Same pattern again, routed to the JPEG native entry; the logged line cannot be told apart
     * from the other three methods.
     */
    public Result recognizeChequeJPEG(byte[] data, int w, int h, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognizeJPEG(data, w, h, orientation);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("ChequeRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    private static native Result recognizeJPEG(byte[] data, int w, int h, int orientation);

    /**
     * No width or height is passed, so the dimensions come from the Bitmap itself.
     */
    public Result recognizeChequeBitmap(Bitmap image, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognizeBitmap(image, orientation);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("ChequeRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    private static native Result recognizeBitmap(Bitmap image, int orientation);
}
