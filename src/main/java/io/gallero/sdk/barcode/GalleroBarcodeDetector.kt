package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.Rect

import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

import kotlin.ReplaceWith

/**
 * Detection methods return null while scanning is disabled. When a frame contains at least one
 * recognized barcode, the result lists those barcodes. The preview frame is included only when
 * saving is on and something was recognized. Formats, sensitivity and the enabled flag are set
 * separately from detection and apply to the calls made after them. Orientation arguments are in
 * degrees relative to the shot.
 */
interface GalleroBarcodeDetector {

    /**
     * Tells the scanner whether it should provide the whole camera preview frame in the result of
     * the [detectFromNv21], [detectFromJpeg], [detectFromRgba] and [detectFromBitmap] method invocations.
     * Setting this flag will cause that the preview frame bitmap would be always present in the result
     * if at least one barcode/QR code in the frame had been recognized.
     * If no barcodes/QR codes had been recognized in one frame, the preview frame will not be present in the result.
     * Setting this flag to true may have a performance impact on the barcode recognition speed due to
     * additional image processing.
     * @param enabled tells the scanner whether it should provide the whole camera preview frame or not
     */
    fun saveCameraPreviewFrame(enabled: Boolean)

    /**
     * Enables or disables the barcode scanning.
     * While disabled, all detection calls return null.
     * @param enabled set to true if barcodes should be detected
     */
    fun enableBarcodeScan(enabled: Boolean)

    /**
     * Turn on or off high sensitivity mode.
     */
    fun setupHighSensitivityMode(enabled: Boolean)

    /**
     * Sets barcode formats accepted by the barcodes scanner.
     * @param barcodeFormats a sequence of barcode formats
     */
    fun setBarcodeFormatsFilter(barcodeFormats: List<BarcodeFormat>)

    /**
     * Detects barcodes on the given frame.
     * @param nv21 the frame bytes in nv21 format
     * @param width the frame width, in pixels
     * @param height the frame height, in pixels
     * @param frameOrientation current relative shot orientation in degrees
     * @return if a frame contains at least one barcode, a [BarcodeScanningResult] instance
     * with these barcodes would be returned to the client
     */
    fun detectFromNv21(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    /**
     * Detects barcodes on the given frame, optionally limited to an area of it.
     * @param nv21 the frame bytes in nv21 format
     * @param width the frame width, in pixels
     * @param height the frame height, in pixels
     * @param frameOrientation current relative shot orientation in degrees
     * @param finderRect if this rectangle is specified, it will be used to crop a relevant area of the frame
     * to be processed
     * @return if a frame contains at least one barcode, a [BarcodeScanningResult] instance
     * with these barcodes would be returned to the client
     */
    fun detectFromNv21(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect?
    ): BarcodeScanningResult?

    /**
     * @suppress
     */
    @Deprecated(
        message = "Use [detectFromNv21] instead",
        replaceWith = ReplaceWith("detectFromNv21(nv21, width, height, frameOrientation)")
    )
    /**
     * Takes the same inputs and gives the same result as the four-argument detectFromNv21, which
     * processes the whole frame without a crop area.
     */
    fun decodeWithState(nv21: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    /**
     * @suppress
     */
    @Deprecated(
        message = "Use [detectFromNv21] instead",
        replaceWith = ReplaceWith("detectFromNv21(nv21, width, height, frameOrientation, finderRect)")
    )
    /**
     * Unlike detectFromNv21, finderRect is non-null here, so this overload always limits detection
     * to the given area of the frame.
     */
    fun decodeWithState(
        nv21: ByteArray,
        width: Int,
        height: Int,
        frameOrientation: Int,
        finderRect: Rect
    ): BarcodeScanningResult?

    /**
     * Detects barcodes on the given encoded jpeg image.
     * @param jpeg encoded jpeg image
     * @param width the jpeg image width, in pixels
     * @param height the jpeg image height, in pixels
     * @param frameOrientation current relative shot orientation in degrees
     * @return if image contains at least one barcode, a [BarcodeScanningResult] instance
     * with these barcodes would be returned to the client
     */
    fun detectFromJpeg(jpeg: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    /**
     * Detects barcodes on the given frame.
     * @param img image bytes in RGBA format
     * @param width the frame width, in pixels
     * @param height the frame height, in pixels
     * @param frameOrientation current relative shot orientation in degrees
     * @return if a frame contains at least one barcode, a [BarcodeScanningResult] instance
     * with these barcodes would be returned to the client
     */
    fun detectFromRgba(img: ByteArray, width: Int, height: Int, frameOrientation: Int): BarcodeScanningResult?

    /**
     * Detects barcodes on the given bitmap
     * @param bitmap the bitmap to scan for barcodes
     * @param orientation current relative shot orientation in degrees
     * @return if a frame contains at least one barcode,
     * a [BarcodeScanningResult] instance with these barcodes would be returned to the client
     */
    fun detectFromBitmap(bitmap: Bitmap, orientation: Int): BarcodeScanningResult?
}
