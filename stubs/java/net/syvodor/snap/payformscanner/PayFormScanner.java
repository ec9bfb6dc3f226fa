// Stand-in for the pay form scanner engine: it finds and recognizes nothing, every call answers
// null.
package net.syvodor.snap.payformscanner;

import io.gallero.payformscanner.model.PayFormPreVerificationResult;
import io.gallero.payformscanner.model.PayFormRecognitionResult;

import javax.inject.Inject;

import org.jetbrains.annotations.Nullable;

public class PayFormScanner {

    @Inject
    public PayFormScanner() {
    }

    /** Checks whether an NV21 frame shows a pay form. */
    @Nullable
    public PayFormPreVerificationResult preVerifyForm(byte[] nv21, int width, int height, int orientation) {
        return null;
    }

    /** Reads the fields of the pay form in an NV21 frame. */
    @Nullable
    public PayFormRecognitionResult recognizeForm(byte[] nv21, int width, int height, int orientation) {
        return null;
    }

    /** Reads the fields of the pay form in a JPEG image. */
    @Nullable
    public PayFormRecognitionResult recognizeFormJPEG(byte[] jpeg, int width, int height, int orientation) {
        return null;
    }
}
