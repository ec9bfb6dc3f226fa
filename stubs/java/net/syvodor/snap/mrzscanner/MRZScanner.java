// Stand-in for the machine readable zone scanner engine: it recognizes nothing, every call
// answers null.
package net.syvodor.snap.mrzscanner;

import android.graphics.Rect;

import io.gallero.mrzscanner.model.MRZRecognitionResult;

import javax.inject.Inject;

import org.jetbrains.annotations.Nullable;

public class MRZScanner {

    @Inject
    public MRZScanner() {
    }

    /** Recognizes in a whole NV21 frame. */
    @Nullable
    public MRZRecognitionResult recognizeMRZ(byte[] nv21, int width, int height, int orientation) {
        return null;
    }

    /** Recognizes inside the finder rect of an NV21 frame. */
    @Nullable
    public MRZRecognitionResult recognizeMRZWithFinderOverlay(byte[] nv21, int width, int height, int orientation,
                                                              Rect finderRect, boolean fast) {
        return null;
    }

    /** Recognizes in a whole JPEG image. */
    @Nullable
    public MRZRecognitionResult recognizeMRZJPEG(byte[] jpeg, int width, int height, int orientation) {
        return null;
    }

    /** Recognizes inside the finder rect of a JPEG image. */
    @Nullable
    public MRZRecognitionResult recognizeMRZJPEGWithFinderOverlay(byte[] jpeg, int width, int height, int orientation,
                                                                  Rect finderRect, boolean fast) {
        return null;
    }
}
