/*
 * Sizes a finder rectangle inside this view by setting its padding. It sets a starting size first,
 * then animates toward the page aspect ratio closest to each detected document polygon. Successful
 * contour results go from the handler to handleDetectionResult, which computes target paddings and
 * posts animatePaddingChanges. setRequiredAspectRatios stores the ratio list and posts
 * setInitialFinderViewSize. Both paths fit the preview frame into the view (letterboxed in FIT_IN
 * mode), take minFinderPadding off each side, and shrink one axis to the page ratio. A running
 * finderAnimation blocks new updates, and fixed finder dimensions bypass resizing.
 */
package io.gallero.sdk.ui.camera

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet

import io.gallero.sdk.SdkLicenseError
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.utils.PolygonHelper

import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.ContourDetectorFrameHandler
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.lib.detector.PageAspectRatio

import kotlin.math.abs

/**
 * Overlay view that shows detected document frame by adjusting view padding according to detection result.
 */
open class FinderOverlayView(
    context: Context?, attr: AttributeSet?
) : BaseFinderOverlayView(context, attr) {

    /**
     * Ratio list kept between frames; handleDetectionResult overwrites it only with a non-empty
     * list, so a frame that carries no ratios keeps the earlier ones.
     */
    private var requiredPageAspectRatios: List<PageAspectRatio>? = null
    /**
     * Current set of padding animators; while it is running, new detection results are dropped,
     * and each new animation replaces it with a fresh set.
     */
    private var finderAnimation = AnimatorSet()

    /**
     * Handler for contour detection results that animates finder view according to them.
     */
    val contourDetectorFrameHandler: ContourDetectorFrameHandler.ResultHandler =
        object : ContourDetectorFrameHandler.ResultHandler {

            override fun handle(
                result: FrameHandlerResult<ContourDetectorFrameHandler.DetectedFrame, SdkLicenseError>
            ): Boolean {
                // Non-success results, such as a license error, are ignored, so the finder keeps
                // whatever size it last had.
                if (result is FrameHandlerResult.Success) {
                    val detectedFrame = result.value
                    handleDetectionResult(
                        requiredAspectRatios =
                            detectedFrame.requiredPageAspectRatios ?: emptyList(),
                        detectionResult = detectedFrame.detectionResult,
                        frameWidth = detectedFrame.frameWidth,
                        frameHeight = detectedFrame.frameHeight,
                        frameOrientation = detectedFrame.frameOrientation,
                        polygon = detectedFrame.polygon
                    )
                }
                // Returns false in every case, including after a handled success.
                return false
            }
        }

    /**
     * Set initial paddings when view is created.
     * Divide distance between camera view and camera frame equally.
     * Optionally applies [requiredAspectRatios] on camera view.
     *
     * @param requiredAspectRatios list of the page aspect ratios that will be possible targets to detect.
     */
    fun setRequiredAspectRatios(requiredAspectRatios: List<PageAspectRatio>) {
        this.requiredPageAspectRatios = requiredAspectRatios
        // Deferred to the view's message queue, so the padding is computed from the measured size
        // at run time, not at call time.
        post { setInitialFinderViewSize() }
    }

    override fun setInitialFinderViewSize() {
        val topBottomPadding: Int
        val leftRightPadding: Int
        // A fixed finder is simply centred: for a measured height of 1000 and a fixed height of
        // 600, top and bottom padding are 200 each.
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            topBottomPadding = (measuredHeight - fixedFinderHeightInPx) / 2
            leftRightPadding = (measuredWidth - fixedFinderWidthInPx) / 2
        } else {
            val frameWidth: Int
            val frameHeight: Int
            if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
                // Without a known preview size, the view's own ratio is used, which makes the
                // fitted frame equal to the whole view.
                val aspectRatio = if (initialPreviewWidth != 0 && initialPreviewHeight != 0) {
                    initialPreviewWidth.toDouble() / initialPreviewHeight
                } else {
                    measuredWidth.toDouble() / measuredHeight
                }
                val cameraViewAspectRatio = measuredWidth.toDouble() / measuredHeight
                // Fits the preview inside the view. For a 1080x1920 view (ratio 0.5625) and a 0.75
                // preview, the view is narrower, so the frame is 1080 wide and 1080 / 0.75 = 1440
                // high.
                frameWidth = if (cameraViewAspectRatio < aspectRatio) {
                    measuredWidth
                } else {
                    (measuredHeight * aspectRatio).toInt()
                }
                frameHeight = if (cameraViewAspectRatio < aspectRatio) {
                    (measuredWidth / aspectRatio).toInt()
                } else {
                    measuredHeight
                }
            } else {
                frameWidth = measuredWidth
                frameHeight = measuredHeight
            }
            val finderWidth = frameWidth - minFinderPadding * 2
            val finderHeight = frameHeight - minFinderPadding * 2
            val finderAspectRatio = finderWidth.toDouble() / finderHeight
            var pageAspectRatio = finderAspectRatio
            // Only the first required ratio shapes the initial finder; later detections can pick a
            // different one.
            if (!requiredPageAspectRatios.isNullOrEmpty()) {
                val pageSize = requiredPageAspectRatios!![0]
                pageAspectRatio = pageSize.width.toDouble() / pageSize.height
            }

            // A page narrower than the finder keeps full finder height and narrows the width.
            // Example: frame 1080x1440 in a 1080x1920 view, padding 40, finder 1000x1360, page
            // ratio 0.5. Width becomes 680, top/bottom padding 40 + 240 = 280, left/right (1080 -
            // 680) / 2 = 200.
            if (pageAspectRatio < finderAspectRatio) {
                val newFinderWidth = finderHeight * pageAspectRatio
                topBottomPadding = minFinderPadding + (measuredHeight - frameHeight) / 2
                leftRightPadding = ((frameWidth - newFinderWidth) / 2).toInt() + (measuredWidth - frameWidth) / 2
            } else {
                val newFinderHeight = finderWidth / pageAspectRatio
                topBottomPadding = ((frameHeight - newFinderHeight) / 2).toInt() + (measuredHeight - frameHeight) / 2
                leftRightPadding = minFinderPadding + (measuredWidth - frameWidth) / 2
            }
        }
        // Padding is symmetric, so the finder stays centred in the view.
        setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding)
        adjustDescriptionPosition(topBottomPadding)
        invalidate()
    }

    /**
     * Handle detection result depending on original frame size, result polygon
     * and approximate polygon aspect ratio.
     * @param requiredAspectRatios list of possible aspect ratio for found pages.
     * @param detectionResult last frame detection result.
     * @param frameWidth original size of the scanned frame that should be used to get correct detection rectangle.
     * @param frameHeight original size of the scanned frame.
     * @param frameOrientation orientation of the preview frame
     * @param polygon last detected polygon.
     */
    protected fun handleDetectionResult(
        requiredAspectRatios: List<PageAspectRatio>,
        detectionResult: DetectionResult,
        frameWidth: Int,
        frameHeight: Int,
        frameOrientation: Int,
        polygon: List<PointF>
    ) {
        // Don't resize if fixed finder width and height set
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            // A fixed finder never follows detections.
            return
        }
        if (requiredAspectRatios.isNotEmpty()) {
            requiredPageAspectRatios = requiredAspectRatios
        }
        val pageAspectRatios = requiredPageAspectRatios

        // Only results from the OK family with a non-empty polygon, and no animation in progress,
        // can move the finder.
        if (pageAspectRatios.isNullOrEmpty() || finderAnimation.isRunning
            || polygon.isEmpty()
            || (detectionResult != DetectionResult.OK
                    && detectionResult != DetectionResult.OK_BUT_BAD_ANGLES
                    && detectionResult != DetectionResult.OK_BUT_BAD_ASPECT_RATIO
                    && detectionResult != DetectionResult.OK_BUT_TOO_SMALL
                    && detectionResult != DetectionResult.OK_OFF_CENTER)
        ) {
            return
        }

        val frameWidthInner: Int
        val frameHeightInner: Int
        if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
            // At 90 or 270 degrees the frame's sides are swapped, so a 1920x1080 frame is treated
            // as 1080 wide by 1920 high to match the on-screen preview.
            val w = if (frameOrientation % 180 == 0) frameWidth else frameHeight
            val h = if (frameOrientation % 180 == 0) frameHeight else frameWidth
            val aspectRatio = w.toDouble() / h

            val cameraViewAspectRatio = measuredWidth.toDouble() / measuredHeight
            frameWidthInner = if (cameraViewAspectRatio < aspectRatio) {
                measuredWidth
            } else {
                (measuredHeight * aspectRatio).toInt()
            }
            frameHeightInner = if (cameraViewAspectRatio < aspectRatio) {
                (measuredWidth / aspectRatio).toInt()
            } else {
                measuredHeight
            }
        } else {
            frameWidthInner = measuredWidth
            frameHeightInner = measuredHeight
        }
        val finderWidthInner = frameWidthInner - minFinderPadding * 2
        val finderHeightInner = frameHeightInner - minFinderPadding * 2
        val finderAspectRatioInner = finderWidthInner.toDouble() / finderHeightInner

        // The polygon's ratio is measured in frame coordinates, using the same orientation the
        // frame was captured with.
        val frameAspectRatio =
            PolygonHelper.approximatePolygonAspectRatio(polygon, frameWidth, frameHeight, frameOrientation)
        // Selecting aspect ratio that is the nearest to found aspect ratio
        val pageSize = pageAspectRatios.minByOrNull { abs(frameAspectRatio - (it.width.toDouble() / it.height)) }

        // If no ratio were chosen, the finder's own ratio is used. That leads to the else branch
        // with minFinderPadding on every side.
        val pageAspectRatio = pageSize?.width?.toDouble()?.div(pageSize.height) ?: finderAspectRatioInner

        val topBottomPadding: Int
        val leftRightPadding: Int
        if (pageAspectRatio < finderAspectRatioInner) {
            val newFinderWidth = finderHeightInner * pageAspectRatio
            topBottomPadding = minFinderPadding + (measuredHeight - frameHeightInner) / 2
            leftRightPadding = ((frameWidthInner - newFinderWidth) / 2).toInt() + (measuredWidth - frameWidthInner) / 2
        } else {
            val newFinderHeight = finderWidthInner / pageAspectRatio
            topBottomPadding = ((frameHeightInner - newFinderHeight) / 2).toInt() + (measuredHeight - frameHeightInner) / 2
            leftRightPadding = minFinderPadding + (measuredWidth - frameWidthInner) / 2
        }
        // The animation is started through a post, so it runs from the view's message queue
        // instead of inside the detection callback.
        post { animatePaddingChanges(leftRightPadding, topBottomPadding) }
    }

    private fun animatePaddingChanges(leftRightPadding: Int, topBottomPadding: Int) {
        // Nothing is animated when all four sides already match the targets, so repeated identical
        // detections cause no work.
        if (paddingRight != leftRightPadding || paddingLeft != leftRightPadding || paddingTop != topBottomPadding || paddingBottom != topBottomPadding) {
            val animRight = ValueAnimator.ofInt(paddingRight, leftRightPadding).apply {
                // Each animator writes only its own side and reads the other three from the
                // current padding, so the four can run together without undoing each other.
                addUpdateListener { setPadding(paddingLeft, paddingTop, animatedValue as Int, paddingBottom) }
            }
            val animLeft = ValueAnimator.ofInt(paddingLeft, leftRightPadding).apply {
                addUpdateListener { setPadding(animatedValue as Int, paddingTop, paddingRight, paddingBottom) }
            }
            val animTop = ValueAnimator.ofInt(paddingTop, topBottomPadding).apply {
                addUpdateListener { setPadding(paddingLeft, animatedValue as Int, paddingRight, paddingBottom) }
            }
            val animBottom = ValueAnimator.ofInt(paddingBottom, topBottomPadding).apply {
                addUpdateListener {
                    setPadding(paddingLeft, paddingTop, paddingRight, animatedValue as Int)
                    // The description follows the bottom value; top and bottom share the same
                    // target.
                    adjustDescriptionPosition(animatedValue as Int)
                    invalidate()
                }
            }
            // The previous set is finished and cancelled before a new one is built, so at most one
            // set drives the padding.
            finderAnimation.run {
                end()
                cancel()
                finderAnimation = AnimatorSet().apply {
                    playTogether(animRight, animLeft, animTop, animBottom)
                    // Each finder transition lasts 200 ms, and new detections are ignored during
                    // that time.
                    duration = 200
                    start()
                }
            }
        }
    }
}
