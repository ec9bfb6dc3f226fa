package net.syvodor.snap.util.bitmap;

import android.graphics.Bitmap;

public class ImageQualityOptimizer {

    public enum PaperFormat {
        A1(23.4f, 33.1f),
        A2(16.5f, 23.4f),
        A3(11.7f, 16.5f),
        A4(8.3f, 11.7f),
        A5(5.8f, 8.3f),
        US_LETTER(8.5f, 11f),
        US_LEGAL(8.5f, 14f);

        public final float widthInches;

        public final float heightInches;

        private PaperFormat(float widthInches, float heightInches) {
            this.widthInches = widthInches;
            this.heightInches = heightInches;
        }
    }

    /**
     * Optimizes the Image for the given printer resolution and format. If the resolution is lower
     * than the maximum, the image will get resized for saving memory.
     *
     * @param bitmap            the Bitmap representation of the image
     * @param max_height_inches one side of the paper format in inches
     * @param max_width_inches  the other side of the paper format in inches
     * @param resolution        the print resolution
     */
    public Bitmap optimizeImage(Bitmap bitmap, float max_height_inches, float max_width_inches, long resolution) {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();

        // Both maxima are taken, so orientation does not matter. A 4000 px long side on A4 (11.7
        // in) gives about 341.9, rounded to 342 DPI.
        float imageDpi = Math.max(height, width) / Math.max(max_height_inches, max_width_inches);

        // Round DPI because of the loss of digits during float manipulations
        imageDpi = Math.round(imageDpi);

        // Float division, so an image under half a DPI rounds to 0 and gives Infinity here,
        // returning the bitmap unchanged.
        float ratio = resolution / imageDpi;

        // Images are only ever shrunk, never upscaled.
        if (ratio >= 1) { // We have an image that is as good quality as the print resolution
            return bitmap;
        } else {
            // Resize the image, for saving memory.
            int scaledWidth = Math.round(width * ratio);
            int scaledHeight = Math.round(height * ratio);
            return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
        }
    }

    public final Bitmap optimizeImage(Bitmap bitmap, long resolution) {
        PaperFormat a4 = PaperFormat.A4;
        // Width and height can go in either order, since only their maximum is used.
        return optimizeImage(bitmap, a4.widthInches, a4.heightInches, resolution);
    }
}
