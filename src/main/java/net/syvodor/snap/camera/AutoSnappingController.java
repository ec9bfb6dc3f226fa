/*
 * Watches contour detection results and turns a steady run of on-target frames into a picture
 * request posted to the main thread. attach creates a controller and registers it with a
 * ContourDetectorFrameHandler. The setters tune it from outside, while handleResult, which posts
 * its work to the main thread and so may run elsewhere, reads the flag and interval through
 * atomics. lastCapture is cleared by setEnabled and advanced only by handleResult.
 */
package net.syvodor.snap.camera;

import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import io.gallero.sdk.camera.FrameHandlerResult;

import net.syvodor.snap.lib.detector.DetectionResult;
import net.syvodor.snap.util.log.Logger;
import net.syvodor.snap.util.log.LoggerProvider;

/**
 * Takes a picture by itself once the page has stayed on target: while enabled, a detection of OK
 * (or of a bad aspect ratio, when that is ignored) takes the picture if the capture interval has
 * passed since the previous one on target. The first frame on target only starts the interval.
 * Subclasses feed it from other frame handlers and call onDetectionOK themselves.
 */
public class AutoSnappingController {

    /** The capture interval at sensitivity 0; sensitivity 1 leaves no interval. */
    private static final long MAX_CAPTURE_INTERVAL_MS = 3000;
    /**
     * Gives an interval of 3000 * (1 - 0.66) = 1020 ms.
     */
    private static final float DEFAULT_SENSITIVITY = 0.66f;

    protected final Logger logger = LoggerProvider.getLogger();
    /** True while enabled. */
    protected final AtomicBoolean capturing = new AtomicBoolean(false);
    /** Time (elapsedRealtime) of the last frame on target that started or ended an interval; 0 for none. */
    protected long lastCapture = 0L;
    /**
     * Written by setSensitivity and read by handleResult; being atomic, a new value is seen by
     * whichever thread handles results.
     */
    protected final AtomicLong captureInterval = new AtomicLong();
    protected boolean ignoreBadAspectRatio = false;
    protected final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

    private final GalleroCameraView cameraView;

    public AutoSnappingController(GalleroCameraView cameraView, PreviewBuffer.FrameHandler frameHandler) {
        this.cameraView = cameraView;
        setSensitivity(DEFAULT_SENSITIVITY);
    }

    /**
     * Creates a controller fed by the contour detector's results.
     */
    public static AutoSnappingController attach(GalleroCameraView cameraView, ContourDetectorFrameHandler frameHandler) {
        final AutoSnappingController controller = new AutoSnappingController(cameraView, frameHandler);
        frameHandler.addResultHandler(result -> controller.handleResult(result));
        return controller;
    }

    public boolean isEnabled() {
        return capturing.get();
    }

    /**
     * Enabling starts afresh: the next frame on target only starts the interval.
     */
    public void setEnabled(boolean enabled) {
        // Cleared before the flag is set, so the first result handled while enabled finds no
        // earlier capture.
        lastCapture = 0L;
        capturing.set(enabled);
    }

    public void setIgnoreBadAspectRatio(boolean ignoreBadAspectRatio) {
        this.ignoreBadAspectRatio = ignoreBadAspectRatio;
    }

    /**
     * @param sensitivity 0..1; the higher, the sooner a page on target is snapped
     */
    public void setSensitivity(float sensitivity) {
        // Sensitivity 0.5 gives 1500 ms. Above 1 the interval turns negative, so every on-target
        // frame after the first passes the check.
        captureInterval.set((long) (MAX_CAPTURE_INTERVAL_MS * (1f - sensitivity)));
    }

    /**
     * Takes the picture. Called on the main thread.
     */
    protected void onDetectionOK(List<PointF> polygon) {
        logger.logMethod();
        cameraView.takePicture(false);
    }

    private boolean handleResult(FrameHandlerResult<? extends ContourDetectorFrameHandler.DetectedFrame, ?> result) {
        // Non-success results, and every result while disabled, are ignored.
        if (!(result instanceof FrameHandlerResult.Success) || !capturing.get()) {
            return false;
        }
        ContourDetectorFrameHandler.DetectedFrame frame =
                (ContourDetectorFrameHandler.DetectedFrame) ((FrameHandlerResult.Success<?>) result).getValue();
        DetectionResult detectionResult = frame.getDetectionResult();
        // An off-target frame returns without touching lastCapture, so it does not restart the
        // interval.
        if (detectionResult != DetectionResult.OK
                && !(ignoreBadAspectRatio && detectionResult == DetectionResult.OK_BUT_BAD_ASPECT_RATIO)) {
            return false;
        }
        // With 1020 ms: an on-target frame at 5000 only sets lastCapture; one at 5500 does
        // nothing; one at 6100 posts a capture and moves lastCapture to 6100.
        if (SystemClock.elapsedRealtime() - lastCapture > captureInterval.get()) {
            if (lastCapture != 0L) {
                final List<PointF> polygon = frame.getPolygon();
                mainThreadHandler.post(() -> onDetectionOK(polygon));
            }
            lastCapture = SystemClock.elapsedRealtime();
        }
        // Always false, whether or not a picture was requested.
        return false;
    }
}
