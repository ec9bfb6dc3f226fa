// Stand-in for the native text orientation recognizer: it recognizes nothing and always answers
// TEXT_ORIENTATION_NOTRECOGNIZED.
package io.gallero.textorientation;

import android.graphics.Bitmap;

import io.gallero.textorientation.model.TextOrientation;

public class TextOrientationRecognizer {

    /** @param dataPath directory of the OCR data; not read by the stand-in */
    public TextOrientationRecognizer(String dataPath) {
    }

    public TextOrientation recognizeBitmap(Bitmap bitmap, float requestedConfidence) {
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED;
    }

    public TextOrientation recognizeJPEG(byte[] jpeg, int width, int height, float requestedConfidence) {
        return TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED;
    }
}
