/*
 * Draws the latest page polygon from ContourDetectorFrameHandler over the preview. It switches to
 * the OK stroke and fill colours when the detection result is OK. The frame thread's handler
 * stores the polygon and the OK flag and posts a redraw. onDraw picks the colours and the optional
 * corner rounding and delegates to drawPolygon, which MultiplePolygonsView shares. Failure results
 * are ignored, so the last polygon stays visible.
 */
package net.syvodor.snap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.List;

import io.gallero.sdk.camera.FrameHandlerResult;

import net.syvodor.snap.camera.ContourDetectorFrameHandler;
import net.syvodor.snap.lib.detector.DetectionResult;

/**
 * Draws the page polygon of the latest detected frame over the camera preview, in the OK colours
 * when the page is on target.
 */
public class PolygonView extends View {

    private int strokeColor = Color.WHITE;
    private int strokeColorOK = Color.GREEN;
    private int fillColor = Color.TRANSPARENT;
    private int fillColorOK = Color.TRANSPARENT;
    private int strokeWidth = 3;
    private int cornerRadius = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * volatile, as are both fields below, because the handler writes them on the frame thread and
     * onDraw reads them on the UI thread. An empty list draws nothing.
     */
    private volatile List<PointF> polygon = Collections.emptyList();
    private volatile boolean ok;

    private final ContourDetectorFrameHandler.ResultHandler contourDetectorResultHandler = result -> {
        if (result instanceof FrameHandlerResult.Success) {
            ContourDetectorFrameHandler.DetectedFrame frame =
                    (ContourDetectorFrameHandler.DetectedFrame) ((FrameHandlerResult.Success<?>) result).getValue();
            polygon = frame.getPolygon();
            // Only DetectionResult.OK turns on the OK colours; every other result uses the normal
            // ones.
            ok = frame.getDetectionResult() == DetectionResult.OK;
            postInvalidate();
        }
        // Returning false never marks a frame as handled for the frame handler.
        return false;
    };

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContourDetectorFrameHandler.ResultHandler getContourDetectorResultHandler() {
        return contourDetectorResultHandler;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public void setStrokeColorOK(int color) {
        strokeColorOK = color;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public void setCornerRadius(int radius) {
        cornerRadius = radius;
        invalidate();
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    public void setFillColorOK(int color) {
        fillColorOK = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A new CornerPathEffect is built on every draw while the radius is positive. A radius of
        // zero clears the effect, which gives sharp corners.
        paint.setPathEffect(cornerRadius > 0 ? new CornerPathEffect(cornerRadius) : null);
        drawPolygon(canvas, path, paint, polygon, getWidth(), getHeight(),
                ok ? fillColorOK : fillColor, ok ? strokeColorOK : strokeColor, strokeWidth);
    }

    /**
     * Fills and outlines a polygon of normalized points scaled to the view's size; fewer than three
     * points draw nothing.
     */
    static void drawPolygon(Canvas canvas, Path path, Paint paint, List<PointF> points, int width, int height,
                            int fillColor, int strokeColor, int strokeWidth) {
        // A polygon needs at least three points to enclose an area. An empty list or a detection
        // with only two points draws nothing.
        if (points.size() < 3) return;
        path.reset();
        for (int i = 0; i < points.size(); i++) {
            float x = points.get(i).x * width;
            // Points are normalized, so they scale with the view. For example, (0.5, 0.25) in a
            // 400×800 view lands at (200, 200).
            float y = points.get(i).y * height;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
        // Closing the path joins the last point back to the first.
        path.close();
        // The fill is drawn before the stroke, so the outline sits on top. The default transparent
        // fill leaves only the outline visible.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);
    }
}
