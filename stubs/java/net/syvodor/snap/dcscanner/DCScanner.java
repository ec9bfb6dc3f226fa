// Stand-in for the disability certificate scanner engine: it recognizes nothing, every call
// answers null.
package net.syvodor.snap.dcscanner;

import android.graphics.Bitmap;

import io.gallero.dcscanner.model.DisabilityCertificateRecognizerResultInfo;

import javax.inject.Inject;

import org.jetbrains.annotations.Nullable;

public class DCScanner {

    @Inject
    public DCScanner() {
    }

    /** Recognizes in an NV21 frame. */
    @Nullable
    public DisabilityCertificateRecognizerResultInfo recognizeDC(byte[] nv21, int width, int height, int orientation) {
        return null;
    }

    /** Recognizes in a bitmap. */
    @Nullable
    public DisabilityCertificateRecognizerResultInfo recognizeDCBitmap(Bitmap bitmap, int orientation) {
        return null;
    }
}
