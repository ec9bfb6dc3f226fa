/*
 * Converts raw NV21 camera frames into opaque bitmaps, using integer arithmetic with 10 fractional
 * bits for the colour conversion and a matrix for any rotation.
 */
package io.gallero.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Image conversions for camera frames.
 */
public final class ImageUtil {

    private ImageUtil() {
    }

    /**
     * Converts an NV21 frame (width * height luma bytes, then interleaved V/U bytes for each 2x2
     * block) to an ARGB_8888 bitmap, rotated clockwise by rotation degrees (0, 90, 180 or 270).
     */
    public static Bitmap convertNV21ToBitmap(byte[] nv21, int width, int height, int rotation) {
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int row = 0; row < height; row++) {
            // Each pair of luma rows shares one chroma row: rows 0 and 1 read from frameSize, rows
            // 2 and 3 from frameSize + width.
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                int y = (nv21[row * width + col] & 0xFF) - 16;
                if (y < 0) {
                    y = 0;
                }
                // col & ~1 rounds down to even, so columns 4 and 5 both read V at uvRow + 4 and U
                // at uvRow + 5.
                int uvIndex = uvRow + (col & ~1);
                int v = (nv21[uvIndex] & 0xFF) - 128;
                int u = (nv21[uvIndex + 1] & 0xFF) - 128;
                // Example: luma 235 with neutral chroma gives y = 219 and 219 * 1192 = 261048,
                // which clamp shifts to 254 for all three channels.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[row * width + col] = 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        if (rotation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        // At 90 or 270 the new bitmap has its width and height swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /** Scales a value computed with 10 fractional bits back to 0..255. */
    private static int clamp(int value) {
        if (value < 0) {
            return 0;
        }
        // 262143 is 256 * 1024 - 1, the largest value whose shift stays at 255.
        if (value > 262143) {
            return 255;
        }
        return value >> 10;
    }
}
