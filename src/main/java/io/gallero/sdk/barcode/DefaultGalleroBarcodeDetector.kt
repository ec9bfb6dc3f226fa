/*
 * Runs barcode detection through a model-backed scanner and converts its output into the SDK's
 * result types. Construction resolves the scanner model file from the blob manager and fails if it
 * cannot. Each detect call checks two things first: the enabled flag, then the license for the
 * barcode feature. It then passes the input and the current format filter to the scanner method
 * for that input kind. processResult turns the raw result into SDK items and can add a frame
 * bitmap. Synchronized methods share the instance lock that guards the filter list, while the two
 * flags are atomics and can be set without it.
 */
package io.gallero.sdk.barcode

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect

import io.gallero.barcodescanner.BarCodeScanner
import io.gallero.barcodescanner.model.BarCodeScannerResult
import io.gallero.barcodescanner.model.BarCodeType
import io.gallero.sap.SapManager
import io.gallero.sap.SdkFeature
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.util.ImageUtil

import java.io.IOException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean

import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.security.SapSingleton
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

class DefaultGalleroBarcodeDetector(blobManager: BlobManager) : GalleroBarcodeDetector {

    private val logger: Logger = LoggerProvider.getLogger()

    private val scanner: BarCodeScanner
    private val sapManager: SapManager
    /**
     * Formats the scanner should accept, in the scanner's own enum. Written only by
     * setBarcodeFormatsFilter and read by the detect calls, all under the instance lock.
     */
    private val barcodeFormatsFilter = ArrayList<BarCodeType>()
    /**
     * Starts enabled, so detection works until enableBarcodeScan(false) is called.
     */
    private val barcodeScanEnabled = AtomicBoolean(true)
    /**
     * Starts false, so results carry no frame bitmap unless a caller asks for one.
     */
    private val saveCameraPreviewFrame = AtomicBoolean(false)

    init {
        val modelFilePath: String
        try {
            modelFilePath = blobManager.getBarcodeScannerModelFile().path
        } catch (e: IOException) {
            // Construction fails here when the model blob is unavailable, and the IOException is
            // not attached to the thrown exception.
            throw RuntimeException("Barcode scanner model blob is not available.")
        }
        this.scanner = BarCodeScanner(modelFilePath)
        this.sapManager = SapSingleton.getInstance()
    }

    override fun saveCameraPreviewFrame(save: Boolean) {
        saveCameraPreviewFrame.set(save)
    }

    override fun enableBarcodeScan(enabled: Boolean) {
        barcodeScanEnabled.set(enabled)
    }

    override fun setupHighSensitivityMode(enabled: Boolean) {
        // Forwarded straight to the scanner without taking the instance lock.
        scanner.setHighSensitivityMode(enabled)
    }

    /**
     * The filter is cleared and refilled under the instance lock, which the decodeWithState and
     * detectFrom overloads also hold. Formats with no core counterpart are added as
     * BarCodeType.UNKNOWN.
     */
    @Synchronized
    override fun setBarcodeFormatsFilter(formats: List<BarcodeFormat>) {
        barcodeFormatsFilter.clear()
        barcodeFormatsFilter.addAll(formats.map { getCoreFormat(it) })
    }

    @Synchronized
    override fun decodeWithState(yuv: ByteArray, width: Int, height: Int, rotation: Int): BarcodeScanningResult? {
        // Calls the synchronized detectFromNv21 while already holding the lock, which is fine
        // because JVM monitors are reentrant.
        return detectFromNv21(yuv, width, height, rotation)
    }

    @Synchronized
    override fun decodeWithState(yuv: ByteArray, width: Int, height: Int, rotation: Int, cropRect: Rect): BarcodeScanningResult? {
        return detectFromNv21(yuv, width, height, rotation, cropRect)
    }

    override fun detectFromNv21(yuv: ByteArray, width: Int, height: Int, rotation: Int): BarcodeScanningResult? {
        // Not synchronized itself; the five-argument overload takes the lock.
        return detectFromNv21(yuv, width, height, rotation, null)
    }

    @Synchronized
    override fun detectFromNv21(yuv: ByteArray, width: Int, height: Int, rotation: Int, cropRect: Rect?): BarcodeScanningResult? {
        // compareAndSet(false, false) succeeds only while the flag is false and leaves it
        // unchanged, so it works as a read. A disabled detector returns null before the license is
        // checked.
        if (barcodeScanEnabled.compareAndSet(false, false))
            return null
        // An unlicensed barcode feature also yields null, the same result as a frame with no
        // barcodes, so callers cannot tell the two apart.
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }

        val barCodeResult = if (cropRect != null) {
            // With a crop rectangle, the scanner searches only that area of the frame.
            scanner.detectAndDecodeInArea(yuv, barcodeFormatsFilter, cropRect, width, height, rotation)
        } else {
            scanner.detectAndDecode(yuv, barcodeFormatsFilter, width, height, rotation)
        }
        // Converting the NV21 frame to a bitmap uses the rotation, but the lambda runs only when
        // processResult decides to attach a frame.
        return processResult(barCodeResult) { ImageUtil.convertNV21ToBitmap(yuv, width, height, rotation) }
    }

    @Synchronized
    override fun detectFromJpeg(data: ByteArray, width: Int, height: Int, rotation: Int): BarcodeScanningResult? {
        if (barcodeScanEnabled.compareAndSet(false, false))
            return null
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }
        val barCodeResult = scanner.detectAndDecodeJPEG(data, barcodeFormatsFilter, width, height, rotation)
        // The JPEG is decoded as-is, so width, height and rotation do not affect the attached
        // bitmap.
        return processResult(barCodeResult) { BitmapFactory.decodeByteArray(data, 0, data.size) }
    }

    @Synchronized
    override fun detectFromRgba(data: ByteArray, width: Int, height: Int, rotation: Int): BarcodeScanningResult? {
        if (barcodeScanEnabled.compareAndSet(false, false))
            return null
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }
        val barCodeResult = scanner.detectAndDecodeRgba(data, barcodeFormatsFilter, width, height, rotation)
        // Raw RGBA pixels are not an encoded image, so they are copied into a bitmap directly
        return processResult(barCodeResult) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
                // The pixel copy needs at least width*height*4 bytes. For example, 640x480 needs
                // 1,228,800 bytes. Rotation is not applied to this bitmap.
                copyPixelsFromBuffer(ByteBuffer.wrap(data))
            }
        }
    }

    @Synchronized
    override fun detectFromBitmap(bitmap: Bitmap, rotation: Int): BarcodeScanningResult? {
        if (barcodeScanEnabled.compareAndSet(false, false))
            return null
        if (!sapManager.checkLicenseStatus(SdkFeature.Barcode)) {
            return null
        }
        val barCodeResult = scanner.detectAndDecodeBitmap(bitmap, barcodeFormatsFilter, rotation)
        // The caller's own bitmap instance is attached, not a copy.
        return processResult(barCodeResult) { bitmap }
    }

    private fun processResult(barCodeResult: BarCodeScannerResult?, bitmapProvider: () -> Bitmap): BarcodeScanningResult? {
        // A null result or success other than true gives null. A successful result with zero
        // barcodes gives a result with an empty item list.
        if (barCodeResult?.success == true) {
            // A null rawString becomes empty text with null bytes. Otherwise the bytes are the
            // string encoded as UTF-8, not the raw symbol bytes.
            val convertedItems = barCodeResult.detectedBarCodes.map {
                BarcodeItem(
                    it.rawString ?: "",
                    it.rawString?.toByteArray(),
                    resultPoints = null,
                    format = getAppFormat(it.type),
                    barcodeDocumentFormat = it.documentFormat,
                    img = it.image
                )
            }
            // The provider is called only when saving is on and at least one item exists, so frame
            // conversion is skipped otherwise.
            return if (saveCameraPreviewFrame.get() && convertedItems.isNotEmpty()) {
                    BarcodeScanningResult(barcodeItems = convertedItems, img = bitmapProvider())
            } else {
                BarcodeScanningResult(barcodeItems = convertedItems)
            }
        } else {
            return null
        }
    }

    /**
     * Core types with no listed counterpart, and null, both map to BarcodeFormat.UNKNOWN.
     */
    private fun getAppFormat(coreType: BarCodeType?): BarcodeFormat = when (coreType) {
        BarCodeType.AZTEC -> BarcodeFormat.AZTEC
        BarCodeType.CODABAR -> BarcodeFormat.CODABAR
        BarCodeType.CODE_39 -> BarcodeFormat.CODE_39
        BarCodeType.CODE_93 -> BarcodeFormat.CODE_93
        BarCodeType.CODE_128 -> BarcodeFormat.CODE_128
        BarCodeType.DATA_MATRIX -> BarcodeFormat.DATA_MATRIX
        BarCodeType.EAN_8 -> BarcodeFormat.EAN_8
        BarCodeType.EAN_13 -> BarcodeFormat.EAN_13
        BarCodeType.ITF -> BarcodeFormat.ITF
        BarCodeType.PDF_417 -> BarcodeFormat.PDF_417
        BarCodeType.QR_CODE -> BarcodeFormat.QR_CODE
        BarCodeType.RSS_14 -> BarcodeFormat.RSS_14
        BarCodeType.RSS_EXPANDED -> BarcodeFormat.RSS_EXPANDED
        BarCodeType.UPC_A -> BarcodeFormat.UPC_A
        BarCodeType.UPC_E -> BarcodeFormat.UPC_E
        null -> BarcodeFormat.UNKNOWN
        else -> BarcodeFormat.UNKNOWN
    }

    /**
     * Any SDK format not listed here, including UNKNOWN, becomes BarCodeType.UNKNOWN in the
     * filter.
     */
    private fun getCoreFormat(appFormat: BarcodeFormat): BarCodeType = when (appFormat) {
        BarcodeFormat.AZTEC -> BarCodeType.AZTEC
        BarcodeFormat.CODABAR -> BarCodeType.CODABAR
        BarcodeFormat.CODE_39 -> BarCodeType.CODE_39
        BarcodeFormat.CODE_93 -> BarCodeType.CODE_93
        BarcodeFormat.CODE_128 -> BarCodeType.CODE_128
        BarcodeFormat.DATA_MATRIX -> BarCodeType.DATA_MATRIX
        BarcodeFormat.EAN_8 -> BarCodeType.EAN_8
        BarcodeFormat.EAN_13 -> BarCodeType.EAN_13
        BarcodeFormat.ITF -> BarCodeType.ITF
        BarcodeFormat.PDF_417 -> BarCodeType.PDF_417
        BarcodeFormat.QR_CODE -> BarCodeType.QR_CODE
        BarcodeFormat.RSS_14 -> BarCodeType.RSS_14
        BarcodeFormat.RSS_EXPANDED -> BarCodeType.RSS_EXPANDED
        BarcodeFormat.UPC_A -> BarCodeType.UPC_A
        BarcodeFormat.UPC_E -> BarCodeType.UPC_E
        else -> BarCodeType.UNKNOWN
    }
}
