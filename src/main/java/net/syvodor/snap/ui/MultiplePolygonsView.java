/*
 * Draws every object polygon from the multiple-objects detector over the preview. The frame
 * thread's handler swaps in the latest polygon list and posts a redraw. onDraw, on the UI thread,
 * reads that list and scales each polygon to the view through PolygonView.drawPolygon. Failure
 * results are ignored, so the last polygons stay on screen. The style setters redraw at once with
 * the current polygons.
 */
package net.syvodor.snap.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Collections;
import java.util.List;

import io.gallero.multipleobjectsscanner.model.Polygon;
import io.gallero.sdk.camera.FrameHandlerResult;
import io.gallero.sdk.multipleobjects.MultipleObjectsFrameHandler;

/**
 * Draws the polygons of the objects detected on the latest frame over the camera preview.
 */
public class MultiplePolygonsView extends View {

    private int strokeColor = Color.WHITE;
    private int strokeWidth = 3;
    private int fillColor = Color.TRANSPARENT;

    /**
     * One Paint and one Path are reused for every polygon. drawPolygon resets the path and sets
     * the style, colour and width each time.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    /**
     * volatile, because the handler writes it on the frame thread while onDraw reads it on the UI
     * thread. The whole list is replaced, never modified in place.
     */
    private volatile List<Polygon> polygons = Collections.emptyList();

    private final MultipleObjectsFrameHandler.ResultHandler multipleObjectDetectorHandler = result -> {
        if (result instanceof FrameHandlerResult.Success) {
            polygons = ((MultipleObjectsFrameHandler.DetectedData)
                    ((FrameHandlerResult.Success<?>) result).getValue()).getDetectedPolygons();
            // postInvalidate is used because the handler runs off the UI thread. The setters call
            // invalidate instead.
            postInvalidate();
        }
        // Returning false never marks a frame as handled for the frame handler.
        return false;
    };

    public MultiplePolygonsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleObjectsFrameHandler.ResultHandler getMultipleObjectDetectorHandler() {
        return multipleObjectDetectorHandler;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        invalidate();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Polygon polygon : polygons) {
            // Polygons with fewer than three points are skipped inside drawPolygon. No corner
            // effect is set on this paint, so corners stay sharp.
            PolygonView.drawPolygon(canvas, path, paint, polygon.getPolygonF(), getWidth(), getHeight(),
                    fillColor, strokeColor, strokeWidth);
        }
    }
}
