/*
 * Wraps static native MRZ recognition routines behind instance methods for full NV21/YUV frames,
 * BGR buffers, JPEG buffers, Bitmaps, and rectangular areas of NV21 or JPEG data. The constructor
 * hands a data path and a license key to native setup. Each public method then forwards its
 * arguments, flattening any Rect into origin and size, and logs the elapsed seconds whether the
 * native call returns or throws. No Java fields are kept and the natives get no instance
 * reference, so setup is held in native state shared by all instances rather than in each object.
 */
package io.gallero.mrzscanner;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

public class MRZRecognizer {
    /**
     * Static like the recognition natives, so each constructed MRZRecognizer runs this same setup
     * again with its own path and key.
     */
    private static native void ctor(String dataPath, String licenseKey);

    private static native MRZRecognitionResult recognize(
            byte[] data,
            final int width,
            final int height,
            final int orientation
    );

    private static native MRZRecognitionResult recognizeBGR (
            byte[] data,
            final int width,
            final int height,
            final int orientation
    );

    /**
     * Orientation comes before the region coordinates, and the fast flag follows them; the
     * wrappers must keep this order, because a swapped int argument would still compile.
     */
    private static native MRZRecognitionResult recognizeInAreaNV21(
            byte[] data,
            final int width,
            final int height,
            final int orientation,
            final int x,
            final int y,
            final int regionWidth,
            final int regionHeight,
            final boolean fast
    );

    private static native MRZRecognitionResult recognizeJPEG (
            byte[] data,
            final int width,
            final int height,
            final int orientation
    );

    private static native MRZRecognitionResult recognizeInAreaJPEG(
            byte[] data,
            final int width,
            final int height,
            final int orientation,
            final int x,
            final int y,
            final int regionWidth,
            final int regionHeight,
            final boolean fast
    );

    private static native MRZRecognitionResult recognizeBitmap(
            Bitmap bitmap,
            final int orientation
    );

    public MRZRecognizer(final String dataPath, final String licenseKey) {
        ctor(dataPath, licenseKey);
    }

    //! recognizes in full YUV frames
    public MRZRecognitionResult recognizeMRZ(
            final byte[] data,
            final int width,
            final int height,
            final int orientation
    ) {
        // The native call sits in try/finally so the log line appears even if native code throws;
        // an 830 ms call logs 0.83.
        final long t1 = System.currentTimeMillis();
        try {
            return recognize(data, width, height, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("MRZRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    //! recognizes in full BGR buffer
    public MRZRecognitionResult recognizeMRZBGR(
            final byte[] data,
            final int width,
            final int height,
            final int orientation
    ) {
        final long t1 = System.currentTimeMillis();
        try {
            return recognizeBGR(data, width, height, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("MRZRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    //! recognizes in full jpeg buffer
    public MRZRecognitionResult recognizeMRZJPEG(
            final byte[] data,
            final int width,
            final int height,
            final int orientation
    ) {
        final long t1 = System.currentTimeMillis();
        try {
            // Width and height are passed alongside the JPEG bytes unchanged; nothing on the Java
            // side checks them against the encoded image.
            return recognizeJPEG(data, width, height, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("MRZRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }


    //! recognizes in an area of a jpeg buffer
    public MRZRecognitionResult recognizeMRZInAreaJPEG(
            final byte[] data,
            final int width,
            final int height,
            final int orientation,
            final Rect rect,
            boolean fast
    ) {
        final long t1 = System.currentTimeMillis();
        try {
            // Rect(0, 300, 640, 420) becomes x=0, y=300, regionWidth=640, regionHeight=120, placed
            // after orientation; the fast flag is passed through untouched.
            return recognizeInAreaJPEG(data, width, height, orientation,rect.left, rect.top, rect.width(),rect.height(), fast);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("MRZRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    //! recognizes in a bitmap
    public MRZRecognitionResult recognizeMRZBitmap(
            final Bitmap bitmap,
            final int orientation
    ) {
        final long t1 = System.currentTimeMillis();
        try {
            // The Bitmap goes to native code directly, and orientation is the only other argument.
            return recognizeBitmap(bitmap, orientation);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("MRZRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

    /**
     * This method shares its name with the private native above, and Java picks the overload by
     * parameter types. The inner call, with a byte array, seven ints and a boolean, therefore
     * binds to the native and does not recurse into this Rect overload.
     */
    public MRZRecognitionResult recognizeInAreaNV21(
            byte[] data,
            final int width,
            final int height,
            final int orientation,

            final Rect rect,
            final boolean fast) {
        final long t1 = System.currentTimeMillis();
        try {
            // A null rect throws here, inside the try, so the elapsed time is still logged before
            // the exception propagates.
            return recognizeInAreaNV21(data, width, height, orientation, rect.left, rect.top, rect.width(), rect.height(), fast);
        } finally {
            final long t2 = System.currentTimeMillis();
            Log.d("MRZRecognizer", "Total recognition time (sec): " + ((float)(t2 - t1) / (float)1000));
        }
    }

}
