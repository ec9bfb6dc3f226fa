/*
 * Turns each workflow step into a WorkflowScanner that handles two inputs: live camera frames and
 * captured JPEG bytes. Every engine is created lazily from a single SDK instance and shared by all
 * scanners this factory returns, so settings pushed into the contour detector by one scanner stay
 * in place for the next. Steps that want a captured page run contour detection on frames: aspect
 * ratios and the region of interest are first rotated to the frame orientation, then
 * detectOffCenter reclassifies the result against the on-screen finder. Other steps run their own
 * recognizer and return null when nothing usable is found. Step types outside the built-in set are
 * resolved through classes registered with addScanners.
 */
package io.gallero.sdk.ui.entity.workflow

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF

import io.gallero.payformscanner.model.PayFormRecognitionResult
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.utils.PolygonHelper

import java.io.IOException

import net.syvodor.snap.camera.PreviewBuffer
import net.syvodor.snap.dcscanner.DCScanner
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.lib.detector.PageAspectRatio
import net.syvodor.snap.mrzscanner.MRZScanner
import net.syvodor.snap.payformscanner.PayFormScanner

/**
 * Both scores are optional; a null score leaves the detector's own setting untouched, since the
 * setter is only called for non-null values.
 */
class WorkflowScannersFactory(private val context: Context, private val acceptedAngleScore: Double?, private val acceptedSizeScore: Double?) {

    /**
     * No SDK instance exists until the first engine property is read, so a factory that never
     * scans creates none.
     */
    private val galleroSDK: GalleroSDK by lazy { GalleroSDK(context) }
    /**
     * Configured once, when first accessed, with the constructor scores. Every scanner from this
     * factory then mutates this same instance with aspect ratios and a region of interest.
     */
    internal val contourDetector: ContourDetector by lazy {
        val contourDetector = galleroSDK.contourDetector()
        acceptedSizeScore?.let{ contourDetector.setAcceptedSizeScore(it)}
        acceptedAngleScore?.let { contourDetector.setAcceptedAngleScore(it) }
        return@lazy contourDetector
    }
    internal val mrzRecognizer: MRZScanner by lazy { galleroSDK.mrzScanner() }
    internal val barcodeDetector: GalleroBarcodeDetector by lazy { galleroSDK.barcodeDetector() }
    internal val dcScanner: DCScanner by lazy { galleroSDK.dcScanner() }
    internal val payFormScanner: PayFormScanner by lazy { galleroSDK.payFormScanner() }
    /**
     * Maps an exact step class to a scanner class. The scanner class needs a public constructor
     * taking (Context, WorkflowStep), because scannerForStep instantiates it by reflection.
     */
    private var scannersMap: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = HashMap()

    @Throws(IOException::class)
    fun scannerForStep(step: WorkflowStep): WorkflowScanner {
        // The built-in step types are matched first, so a custom mapping registered for one of
        // them is never consulted. The map lookup uses the step's exact runtime class, so a
        // subclass of a registered step class does not match.
        when (step) {
            is ScanDocumentPageWorkflowStep -> return buildDocumentScanner(step)
            is ScanMachineReadableZoneWorkflowStep -> return buildMRZScanner(step)
            is ScanBarCodeWorkflowStep -> return buildBarcodeScanner(step)
            is ScanDisabilityCertificateWorkflowStep -> return buildDCScanner(step)
            is ScanPayFormWorkflowStep -> return buildPayFormScanner(step)
            else -> scannersMap[step.javaClass]?.let { clazz ->
                clazz.getConstructor(Context::class.java, WorkflowStep::class.java)?.newInstance(context,step)?.let { scanner ->
                    return scanner
                }
            }
        }
        // Reached when the step is not built-in and no class is registered for it. Reflection
        // failures, such as a missing (Context, WorkflowStep) constructor, surface as their own
        // reflection exceptions instead.
        throw IOException("WorkflowScanner is not specified for WorkflowStep.")
    }

    /**
     * Entries are merged into the existing map; a key already present is replaced by the new
     * scanner class.
     */
    fun addScanners(customScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>) {
        scannersMap.putAll(customScanners)
    }

    private fun buildDocumentScanner(step: ScanDocumentPageWorkflowStep): WorkflowScanner {
        return object : WorkflowScanner(context, step) {
            /**
             * Runs for every preview frame; the same steps recur in the other builders whenever
             * the step wants a captured page.
             */
            override fun scanOnCameraFrame(frame: PreviewBuffer.FrameHandler.Frame): WorkflowStepResult {
                // apply workflow step's states
                val requiredAspectRatios = fixRequiredAspectRatios(frame.frameOrientation, step.requiredAspectRatios)
                // When the step has no ratios, nothing is set, so ratios from an earlier step stay
                // on the shared detector.
                if (requiredAspectRatios != null) {
                    contourDetector.setRequiredAspectRatios(requiredAspectRatios)
                }

                // The visible rect is in normalized preview coordinates, so it is rotated into the
                // frame's sensor orientation before it is used as the detection region.
                val roi = fixRectOfInterest(frame.frameOrientation, frame.visibleRect)
                if (roi != null) {
                    contourDetector.setRectOfInterest(roi)
                }
                val result = contourDetector.detect(frame.frame, frame.width, frame.height)
                // The polygon and score are read from the detector after detect(), so they belong
                // to this frame. detectOffCenter may replace the raw result with an off-center or
                // too-small status.
                return ContourDetectorWorkflowStepResult(step, contourDetector.polygonF, detectOffCenter(step.requiredAspectRatios, frame, result), contourDetector.detectionScore)
            }

            override fun scanOnCapturedImage(imageBytes: ByteArray, orientation: Int, finderRect: RectF?): WorkflowStepResult {
                // No detection is done on the captured image; the result carries only the step.
                return ContourDetectorWorkflowStepResult(step)
            }
        }
    }

    private fun buildMRZScanner(step: ScanMachineReadableZoneWorkflowStep): WorkflowScanner {
        return object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(frame: PreviewBuffer.FrameHandler.Frame): WorkflowStepResult? {
                // With wantsCapturedPage the step behaves like a document-page step. Otherwise it
                // reads the zone directly from the frame.
                return if (step.wantsCapturedPage) {
                    // apply workflow step's states
                    fixRequiredAspectRatios(frame.frameOrientation, step.requiredAspectRatios)?.let {
                        contourDetector.setRequiredAspectRatios(it)
                    }
                    fixRectOfInterest(frame.frameOrientation, frame.visibleRect)?.let {
                        contourDetector.setRectOfInterest(it)
                    }

                    val result = contourDetector.detect(frame.frame, frame.width, frame.height)
                    ContourDetectorWorkflowStepResult(step, contourDetector.polygonF, detectOffCenter(step.requiredAspectRatios, frame, result), contourDetector.detectionScore)
                } else {
                    // A finder rect restricts recognition to the overlay area; without one, the
                    // whole frame is searched.
                    val mrz = if (frame.finderRect == null)
                        mrzRecognizer.recognizeMRZ(frame.frame, frame.width, frame.height, frame.frameOrientation)
                    else
                        mrzRecognizer.recognizeMRZWithFinderOverlay(frame.frame, frame.width, frame.height, frame.frameOrientation, frame.finderRect, true)
                    // A failed or missing recognition yields null, so the caller gets no result
                    // for this frame and can try the next one.
                    if (mrz != null && mrz.recognitionSuccessful)
                        MachineReadableZoneWorkflowStepResult(step, null, null, mrz)
                    else
                        null
                }
            }

            override fun scanOnCapturedImage(imageBytes: ByteArray, orientation: Int, finderRect: RectF?): WorkflowStepResult {
                val options = BitmapFactory.Options()
                // With inJustDecodeBounds set, only the JPEG's width and height are read into
                // options; no pixels are decoded.
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

                val mrz =if (finderRect == null ) {
                    mrzRecognizer.recognizeMRZJPEG(imageBytes, options.outWidth, options.outHeight, orientation)
                } else {
                    // Converts the normalized finder into pixel bounds of the oriented image; see
                    // calculateImageFinderRect.
                    val finderRect = calculateImageFinderRect(orientation, options, finderRect)
                    mrzRecognizer.recognizeMRZJPEGWithFinderOverlay(imageBytes, options.outWidth, options.outHeight, orientation, finderRect, true)
                }
                // Unlike the frame path, a captured image always returns a result, even when
                // recognition failed or returned null.
                return MachineReadableZoneWorkflowStepResult(step, null, null, mrz)
            }
        }
    }

    private fun buildBarcodeScanner(step: ScanBarCodeWorkflowStep): WorkflowScanner {
        return object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(frame: PreviewBuffer.FrameHandler.Frame): WorkflowStepResult? {
                return if (step.wantsCapturedPage) {
                    // apply workflow step's states
                    fixRequiredAspectRatios(frame.frameOrientation, step.requiredAspectRatios)?.let {
                        contourDetector.setRequiredAspectRatios(it)
                    }
                    fixRectOfInterest(frame.frameOrientation, frame.visibleRect)?.let {
                        contourDetector.setRectOfInterest(it)
                    }

                    val result = contourDetector.detect(frame.frame, frame.width, frame.height)
                    ContourDetectorWorkflowStepResult(step, contourDetector.polygonF, detectOffCenter(step.requiredAspectRatios, frame, result), contourDetector.detectionScore)
                } else {
                    // The format filter is set on the shared detector before every decode, because
                    // it is shared state and another step may have changed it.
                    barcodeDetector.setBarcodeFormatsFilter(step.acceptedCodeTypes)
                    val barCodeScanningResult = if (frame.finderRect == null)
                        barcodeDetector.decodeWithState(frame.frame, frame.width, frame.height, frame.frameOrientation)
                    else
                        barcodeDetector.decodeWithState(frame.frame, frame.width, frame.height, frame.frameOrientation, frame.finderRect)
                    // A null scan state means nothing was decoded in this frame.
                    if (barCodeScanningResult == null) {
                        null
                    } else {
                        BarCodeWorkflowStepResult(step, null, null, barCodeScanningResult)
                    }
                }
            }

            override fun scanOnCapturedImage(imageBytes: ByteArray, orientation: Int, finderRect: RectF?): WorkflowStepResult {
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

                // The format filter is applied again here because the captured-image call can run
                // without a prior frame scan.
                barcodeDetector.setBarcodeFormatsFilter(step.acceptedCodeTypes)

                val barCodeScanningResult = if (finderRect == null) {
                    barcodeDetector.detectFromJpeg(imageBytes, options.outWidth, options.outHeight, orientation)
                } else {
                    val finderRect = calculateImageFinderRect(orientation, options, finderRect)

                    // With a finder, decodeWithState is given the JPEG bytes and a pixel rect in
                    // the oriented image's size.
                    barcodeDetector.decodeWithState(imageBytes, options.outWidth, options.outHeight, orientation, finderRect)
                }

                // The result may wrap a null scan state when nothing was found.
                return BarCodeWorkflowStepResult(step, null, null, barCodeScanningResult)
            }
        }
    }

    private fun buildDCScanner(step: WorkflowStep): WorkflowScanner {
        return object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(frame: PreviewBuffer.FrameHandler.Frame): WorkflowStepResult? {
                return if (step.wantsCapturedPage) {
                    // apply workflow step's states
                    fixRequiredAspectRatios(frame.frameOrientation, step.requiredAspectRatios)?.let {
                        contourDetector.setRequiredAspectRatios(it)
                    }
                    fixRectOfInterest(frame.frameOrientation, frame.visibleRect)?.let {
                        contourDetector.setRectOfInterest(it)
                    }

                    val result = contourDetector.detect(frame.frame, frame.width, frame.height)
                    ContourDetectorWorkflowStepResult(step, contourDetector.polygonF, detectOffCenter(step.requiredAspectRatios, frame, result), contourDetector.detectionScore)
                } else {
                    val dc = dcScanner.recognizeDC(frame.frame, frame.width, frame.height, frame.frameOrientation)

                    if (dc != null && dc.recognitionSuccessful) {
                        DisabilityCertificateWorkflowStepResult(step, null, null, dc)
                    } else {
                        null
                    }
                }
            }

            override fun scanOnCapturedImage(imageBytes: ByteArray, orientation: Int, finderRect: RectF?): WorkflowStepResult {
                val pixelsList = if (finderRect != null) {
                    // orient finder rect
                    var finderRotated = RectF(finderRect)
                    // The finder is normalized (0..1), so the rotation pivots on the image center
                    // (0.5, 0.5). The four corners then go clockwise from top-left and form the
                    // crop polygon.
                    val orientationMatrix = Matrix()
                    orientationMatrix.setRotate(orientation.toFloat(), 0.5f, 0.5f)
                    orientationMatrix.mapRect(finderRotated)

                    ArrayList<PointF>().apply {
                        add(PointF(finderRotated.left, finderRotated.top))
                        add(PointF(finderRotated.right, finderRotated.top))
                        add(PointF(finderRotated.right, finderRotated.bottom))
                        add(PointF(finderRotated.left, finderRotated.bottom))
                    }
                } else {
                    // Without a finder, the page is located by running contour detection on the
                    // JPEG itself, and its polygon becomes the crop.
                    fixRequiredAspectRatios(orientation, step.requiredAspectRatios)?.let {
                        // apply workflow step's states
                        contourDetector.setRequiredAspectRatios(it)
                    }
                    contourDetector.detect(imageBytes)
                    contourDetector.polygonF
                }

                // Crops and straightens the image along the polygon; orientation is handled by the
                // recognizer call that follows, which gets 0 here and the real orientation there.
                val croppedBitmap = contourDetector.processImageF(imageBytes, pixelsList, 0)
                val result = dcScanner.recognizeDCBitmap(croppedBitmap, orientation)
                // The cropped bitmap is freed right after recognition; it serves only as input to
                // the recognizer.
                croppedBitmap.recycle()
                return DisabilityCertificateWorkflowStepResult(step, null, null, result)
            }
        }
    }

    private fun buildPayFormScanner(step: WorkflowStep): WorkflowScanner {
        return object : WorkflowScanner(context, step) {
            override fun scanOnCameraFrame(frame: PreviewBuffer.FrameHandler.Frame): WorkflowStepResult? {
                return if (step.wantsCapturedPage) {
                    // apply workflow step's states
                    fixRequiredAspectRatios(frame.frameOrientation, step.requiredAspectRatios)?.let {
                        contourDetector.setRequiredAspectRatios(it)
                    }
                    fixRectOfInterest(frame.frameOrientation, frame.visibleRect)?.let {
                        contourDetector.setRectOfInterest(it)
                    }

                    val result = contourDetector.detect(frame.frame, frame.width, frame.height)
                    ContourDetectorWorkflowStepResult(step, contourDetector.polygonF, detectOffCenter(step.requiredAspectRatios, frame, result), contourDetector.detectionScore)
                } else {
                    // Operation of pre verification
                    val verify = payFormScanner.preVerifyForm(frame.frame, frame.width, frame.height, frame.frameOrientation)

                    // recognize result
                    val recognize : PayFormRecognitionResult?
                    val polygon: List<PointF>?

                    if (verify != null) {
                        // Full recognition runs only after pre-verification reports a valid form;
                        // an invalid form still passes on its polygon.
                        recognize = if (verify.form.isValid) {
                            payFormScanner.recognizeForm(frame.frame, frame.width, frame.height, frame.frameOrientation)
                        } else {
                            null
                        }
                        // The polygon is kept even for an invalid form, so a located but
                        // unreadable form can still produce a result.
                        polygon = verify.form.polygon
                    } else {
                        polygon = null
                        recognize = null
                    }

                    // Null when recognition was skipped or returned nothing.
                    val resultFields = recognize?.payformFields

                    // A result is returned when there are recognized fields or a located polygon.
                    // Only when both are missing or empty does the frame yield null.
                    if ((resultFields == null || resultFields.isEmpty()) && (polygon == null || polygon.isEmpty())) {
                        null
                    } else {
                        PayFormWorkflowStepResult(step, null, null, recognize, polygon)
                    }
                }
            }

            override fun scanOnCapturedImage(imageBytes: ByteArray, orientation: Int, finderRect: RectF?): WorkflowStepResult {
                // Only the dimensions are read; recognizeFormJPEG receives the raw bytes plus this
                // size.
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size, options)

                // recognize from jpeg
                val recognize = payFormScanner.recognizeFormJPEG(imageBytes, options.outWidth, options.outHeight, orientation)

                // A captured image never supplies a polygon, only the recognition output, which
                // may be null.
                return PayFormWorkflowStepResult(step, null, null, recognize, null)
            }
        }
    }

    /**
     * Scales a normalized finder rect into pixels of the image as displayed after rotation. For
     * orientation 90 and a 4000x3000 JPEG, width becomes 3000 and height 4000, so finder (0.1,
     * 0.2, 0.9, 0.8) maps to Rect(300, 800, 2700, 3200).
     */
    internal fun calculateImageFinderRect(orientation: Int, options: BitmapFactory.Options, finderRect: RectF): Rect {
        var width: Int
        var height: Int
        // Any orientation that is a multiple of 180 keeps the stored axes; 90 and 270 swap them.
        if (orientation % 180 == 0) {
            width = options.outWidth
            height = options.outHeight
        } else {
            width = options.outHeight
            height = options.outWidth
        }

        return Rect((finderRect.left * width).toInt(), (finderRect.top * height).toInt(),
                (finderRect.right * width).toInt(), (finderRect.bottom * height).toInt())
    }

    /**
     * Post-processes a detection against the on-screen finder. It only acts when a non-empty
     * finder exists and the detector found a polygon, that is, an OK or OK_BUT_* result. A polygon
     * sticking out past the finder becomes OK_OFF_CENTER. When aspect ratios are required, a
     * polygon sitting too far inside becomes OK_BUT_TOO_SMALL. Any other result is returned
     * unchanged.
     */
    internal fun detectOffCenter(requiredAspectRatios: List<PageAspectRatio>?, frame: PreviewBuffer.FrameHandler.Frame, result: DetectionResult): DetectionResult {
        var result = result
        //handle here center enclose after the detection is finished
        val pointsF = contourDetector.polygonF

        if (frame.finderRect != null && !frame.finderRect.isEmpty) {
            if (result == DetectionResult.OK ||
                    result == DetectionResult.OK_BUT_BAD_ASPECT_RATIO ||
                    result == DetectionResult.OK_BUT_TOO_SMALL ||
                    result == DetectionResult.OK_BUT_BAD_ANGLES) {

                // The polygon is normalized in sensor orientation; it is rotated so that it can be
                // compared with the finder, which is in display orientation.
                val rotatedPolygon = PolygonHelper.rotatePolygon(pointsF, frame.frameOrientation)

                // For a 1280x720 frame at orientation 90, frameW is 720 and frameH is 1280,
                // matching the rotated view.
                val frameW = if (frame.frameOrientation % 180 == 0) frame.width else frame.height
                val frameH = if (frame.frameOrientation % 180 == 0) frame.height else frame.width

                // Points 0 and 2 are used as the top-left and bottom-right of the bounding rect. A
                // rotated point (0.1, 0.2) with frameW 720 and frameH 1280 gives left 72 and top
                // 256.
                val polygonRect = Rect((rotatedPolygon.get(0).x * frameW).toInt(), (rotatedPolygon.get(0).y * frameH).toInt(), (rotatedPolygon.get(2).x * frameW).toInt(), (rotatedPolygon.get(2).y * frameH).toInt())

                // The outer check runs first, so a polygon that is both off-center and too small
                // is reported as off-center.
                result = if (checkOuterThreshold(frame, polygonRect))
                    DetectionResult.OK_OFF_CENTER
                else {
                    // The too-small downgrade applies only when the step requires aspect ratios.
                    if ((requiredAspectRatios != null && !requiredAspectRatios.isEmpty())
                        && checkInnerThreshold(frame, polygonRect))
                        DetectionResult.OK_BUT_TOO_SMALL
                    else
                        result
                }
            }
        }
        return result
    }

    /**
     * True when any edge of the polygon lies more than the inner threshold inside the finder. With
     * finder left 100, polygon left 150 and a threshold of 30, the gap 50 > 30 makes this true.
     */
    private fun checkInnerThreshold(frame: PreviewBuffer.FrameHandler.Frame, polygonRect: Rect): Boolean {
        return polygonRect.left - frame.finderRect.left > frame.finderInnerThresholdPx ||
                polygonRect.top - frame.finderRect.top > frame.finderInnerThresholdPx ||
                frame.finderRect.bottom - polygonRect.bottom > frame.finderInnerThresholdPx ||
                frame.finderRect.right - polygonRect.right > frame.finderInnerThresholdPx
    }

    /**
     * True when any edge of the polygon extends past the finder by more than the outer threshold.
     * With finder left 100, polygon left 60 and a threshold of 30, the overhang 40 > 30 makes this
     * true.
     */
    private fun checkOuterThreshold(frame: PreviewBuffer.FrameHandler.Frame, polygonRect: Rect): Boolean {
        return frame.finderRect.left - polygonRect.left > frame.finderOuterThresholdPx ||
                frame.finderRect.top - polygonRect.top > frame.finderOuterThresholdPx ||
                polygonRect.bottom - frame.finderRect.bottom > frame.finderOuterThresholdPx ||
                polygonRect.right - frame.finderRect.right > frame.finderOuterThresholdPx
    }

    /**
     * Returns a rotated copy, so the caller's rect is not modified. For 90 degrees, (0.1, 0.2,
     * 0.5, 0.6) maps to (0.4, 0.1, 0.8, 0.5), because each point (x, y) goes to (1 - y, x) around
     * the center.
     */
    internal fun fixRectOfInterest(orientation: Int, rectOfInterest: RectF?): RectF? {
        return rectOfInterest?.let {
            RectF(rectOfInterest).also {
                val orientationMatrix = Matrix()
                // mapRect stores the axis-aligned bounds of the rotated corners back into the
                // copy.
                orientationMatrix.setRotate(orientation.toFloat(), 0.5f, 0.5f)
                orientationMatrix.mapRect(it)
            }
        }
    }

    internal fun fixRequiredAspectRatios(orientation: Int, requiredAspectRatios: List<PageAspectRatio>?): MutableList<PageAspectRatio>? {
        // Null, not an empty list, signals "no requirement", so callers skip the setter entirely.
        if (requiredAspectRatios == null || requiredAspectRatios.isEmpty()) {
            return null
        }

        val resultList: MutableList<PageAspectRatio> = ArrayList()
        for (aspectRatio in requiredAspectRatios) {
            // For 90 or 270 degrees each ratio is flipped, so a width 3, height 4 ratio becomes
            // width 4, height 3 to match the sensor-oriented frame.
            resultList.add(
                    if (orientation % 180 == 0)
                        PageAspectRatio(aspectRatio.width, aspectRatio.height)
                    else
                        PageAspectRatio(aspectRatio.height, aspectRatio.width)
            )
        }
        // A new list is returned; the step's own list is not modified.
        return resultList
    }
}
