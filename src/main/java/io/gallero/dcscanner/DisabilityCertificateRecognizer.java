/*
 * Java front end to native disability certificate recognition. The constructor passes a tessdata
 * path and a models folder to native setup. Each public method forwards one image form with an
 * orientation to a static native call and logs elapsed seconds in a finally block, so timing is
 * logged even when the call throws. JPEG and Bitmap input each share one native entry, taking a
 * boolean that the plain recognize methods set to false and the detectAndRecognize methods set to
 * true; raw and BGR byte input take no such flag.
 */
package io.gallero.dcscanner;

import android.graphics.Bitmap;
import android.util.Log;

import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo;

public class DisabilityCertificateRecognizer {
    public DisabilityCertificateRecognizer(String tessDataPath, String dcModelsFolderPath) {
        // Both paths go straight to native code and are not kept on this object.
        ctor(tessDataPath, dcModelsFolderPath);
    }

    private static native void ctor(String tessDataPath, String dcModelsFolderPath);

    /**
     * Elapsed time is whole milliseconds divided by 1000 as a float: 250 ms logs 0.25.
     */
    public DisabilityCertificateRecognizerResultInfo recognizeDC(byte[] data, int w, int h, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognize(data, w, h, orientation);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("DCRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    private static native DisabilityCertificateRecognizerResultInfo recognize(byte[] data, int w, int h, int orientation);

    public DisabilityCertificateRecognizerResultInfo recognizeDCBGR(byte[] data, int w, int h, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognizeBGR(data, w, h, orientation);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("DCRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    private static native DisabilityCertificateRecognizerResultInfo recognizeBGR(byte[] data, int w, int h, int orientation);

    /**
     * Passes false for detectAndRecognize; detectAndRecognizeDCJPEG calls the same native method
     * with the same arguments but true.
     */
    public DisabilityCertificateRecognizerResultInfo recognizeDCJPEG(byte[] data, int w, int h, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognizeJPEG(data, w, h, orientation, false);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("DCRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    private static native DisabilityCertificateRecognizerResultInfo recognizeJPEG(byte[] data, int w, int h, int orientation, boolean detectAndRecognize);

    /**
     * Passes false; detectAndRecognizeDCBitmap differs only in passing true. The size comes from
     * the Bitmap, since no width or height is given.
     */
    public DisabilityCertificateRecognizerResultInfo recognizeDCBitmap(Bitmap image, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognizeBitmap(image, orientation, false);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("DCRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    private static native DisabilityCertificateRecognizerResultInfo recognizeBitmap(Bitmap image, int orientation, boolean detectAndRecognize);

    /**
     * Identical to recognizeDCJPEG apart from the final true flag. Both share one native path and
     * log under the same tag, so their timings cannot be told apart in the log.
     */
    public DisabilityCertificateRecognizerResultInfo detectAndRecognizeDCJPEG(byte[] data, int w, int h, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognizeJPEG(data, w, h, orientation, true);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("DCRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }

    /**
     * Bitmap counterpart of detectAndRecognizeDCJPEG, forwarding true to the same native entry
     * that recognizeDCBitmap uses with false.
     */
    public DisabilityCertificateRecognizerResultInfo detectAndRecognizeDCBitmap(Bitmap image, int orientation) {
        final long startTime = System.currentTimeMillis();
        try {
            return recognizeBitmap(image, orientation, true);
        } finally {
            final long endTime = System.currentTimeMillis();
            final float timeSec = (endTime - startTime)/ (float) 1000.0;
            Log.d("DCRecognizer", "Total recognition time (sec): " + timeSec);
        }
    }
}
