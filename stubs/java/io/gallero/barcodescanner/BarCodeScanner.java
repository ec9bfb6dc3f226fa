// Stand-in for the native barcode engine io.gallero.barcodescanner.BarCodeScanner.
// Decoding is handed to ZXing core; the model file path is accepted and not used.
package io.gallero.barcodescanner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

import io.gallero.barcodescanner.model.BarCodeScannerResult;
import io.gallero.barcodescanner.model.BarCodeScannerResultItem;
import io.gallero.barcodescanner.model.BarCodeType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Detects and decodes barcodes in camera frames and images. Every call returns null when nothing
 * of the requested formats is found; an empty format list means all formats. Rotation is the
 * clockwise angle (0, 90, 180, 270) that makes the image upright; an area is given in the
 * coordinates of the upright image.
 */
public class BarCodeScanner {

    private volatile boolean highSensitivity;

    public BarCodeScanner(String modelPath) {
    }

    /** High sensitivity makes ZXing try harder (slower, finds more). */
    public void setHighSensitivityMode(boolean enabled) {
        highSensitivity = enabled;
    }

    /** Decodes the Y plane of an NV21 frame. */
    public BarCodeScannerResult detectAndDecode(byte[] nv21, List<BarCodeType> formats,
                                                int width, int height, int rotation) {
        return decodeNv21(nv21, width, height, rotation, null, formats, highSensitivity);
    }

    /** Decodes the part of an NV21 frame inside area (in upright coordinates). */
    public BarCodeScannerResult detectAndDecodeInArea(byte[] nv21, List<BarCodeType> formats, Rect area,
                                                      int width, int height, int rotation) {
        int[] bounds = {area.left, area.top, area.right, area.bottom};
        return decodeNv21(nv21, width, height, rotation, bounds, formats, highSensitivity);
    }

    /** Decodes an encoded JPEG; the size is taken from the decoded image. */
    public BarCodeScannerResult detectAndDecodeJPEG(byte[] jpeg, List<BarCodeType> formats,
                                                    int width, int height, int rotation) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null) {
            return null;
        }
        return detectAndDecodeBitmap(bitmap, formats, rotation);
    }

    /** Decodes raw RGBA pixels, four bytes per pixel, row by row. */
    public BarCodeScannerResult detectAndDecodeRgba(byte[] rgba, List<BarCodeType> formats,
                                                    int width, int height, int rotation) {
        return decodeArgb(rgbaToArgb(rgba, width, height), width, height, rotation, formats, highSensitivity);
    }

    public BarCodeScannerResult detectAndDecodeBitmap(Bitmap bitmap, List<BarCodeType> formats, int rotation) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] argb = new int[width * height];
        bitmap.getPixels(argb, 0, width, 0, 0, width, height);
        return decodeArgb(argb, width, height, rotation, formats, highSensitivity);
    }

    // ZXing part below: no android.graphics.

    private static BarCodeScannerResult decodeNv21(byte[] nv21, int width, int height, int rotation,
                                                   int[] area, List<BarCodeType> formats, boolean tryHarder) {
        LuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
        return decode(source, rotation, area, formats, tryHarder);
    }

    private static BarCodeScannerResult decodeArgb(int[] argb, int width, int height, int rotation,
                                                   List<BarCodeType> formats, boolean tryHarder) {
        return decode(new RGBLuminanceSource(width, height, argb), rotation, null, formats, tryHarder);
    }

    private static int[] rgbaToArgb(byte[] rgba, int width, int height) {
        int[] argb = new int[width * height];
        for (int i = 0; i < argb.length; i++) {
            int p = i * 4;
            argb[i] = (rgba[p + 3] & 0xFF) << 24 | (rgba[p] & 0xFF) << 16 | (rgba[p + 1] & 0xFF) << 8 | (rgba[p + 2] & 0xFF);
        }
        return argb;
    }

    /**
     * Rotates the source upright, crops it to area {left, top, right, bottom} if given, and
     * decodes every barcode of the requested formats in it.
     */
    private static BarCodeScannerResult decode(LuminanceSource source, int rotation, int[] area,
                                               List<BarCodeType> formats, boolean tryHarder) {
        Set<BarcodeFormat> possible = EnumSet.noneOf(BarcodeFormat.class);
        for (BarCodeType type : formats) {
            if (type != null && type != BarCodeType.UNKNOWN) {
                possible.add(BarcodeFormat.valueOf(type.name()));
            }
        }
        if (!formats.isEmpty() && possible.isEmpty()) {
            // Only formats ZXing cannot read were requested.
            return null;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if (!possible.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, possible);
        }
        if (tryHarder) {
            hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        }

        LuminanceSource upright = rotate(source, rotation);
        if (area != null) {
            int left = Math.max(0, area[0]);
            int top = Math.max(0, area[1]);
            int right = Math.min(upright.getWidth(), area[2]);
            int bottom = Math.min(upright.getHeight(), area[3]);
            if (right <= left || bottom <= top) {
                return null;
            }
            upright = upright.crop(left, top, right - left, bottom - top);
        }

        Result[] results;
        try {
            results = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(upright)), hints);
        } catch (NotFoundException e) {
            return null;
        }
        List<BarCodeScannerResultItem> items = new ArrayList<>();
        for (Result result : results) {
            if (possible.isEmpty() || possible.contains(result.getBarcodeFormat())) {
                items.add(new BarCodeScannerResultItem(result.getText(), toType(result.getBarcodeFormat()), null, null));
            }
        }
        return items.isEmpty() ? null : new BarCodeScannerResult(true, items);
    }

    private static BarCodeType toType(BarcodeFormat format) {
        try {
            return BarCodeType.valueOf(format.name());
        } catch (IllegalArgumentException e) {
            // MAXICODE, UPC_EAN_EXTENSION
            return BarCodeType.UNKNOWN;
        }
    }

    /** Turns the luminance clockwise by rotation degrees (a multiple of 90). */
    private static LuminanceSource rotate(LuminanceSource source, int rotation) {
        int turns = ((rotation / 90) % 4 + 4) % 4;
        if (turns == 0) {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        byte[] in = source.getMatrix();
        byte[] out = new byte[w * h];
        int outWidth = turns == 2 ? w : h;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index;
                if (turns == 1) {
                    index = x * h + (h - 1 - y);
                } else if (turns == 2) {
                    index = (h - 1 - y) * w + (w - 1 - x);
                } else {
                    index = (w - 1 - x) * h + y;
                }
                out[index] = in[y * w + x];
            }
        }
        int outHeight = w * h / outWidth;
        return new PlanarYUVLuminanceSource(out, outWidth, outHeight, 0, 0, outWidth, outHeight, false);
    }
}
