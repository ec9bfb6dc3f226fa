// Stand-in for the camera library's preview buffer: hands the preview frames of
// GalleroCameraView (a camera device stand-in) to the registered frame handlers.
package net.syvodor.snap.camera;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PreviewBuffer {

    public interface FrameHandler {
        /**
         * @return true if the frame was handled
         */
        boolean handleFrame(Frame previewFrame);

        /**
         * One preview frame. Java fields, so Kotlin callers read them as properties with platform
         * types (finderRect is null-checked in some places and dereferenced in others).
         */
        class Frame {
            /** NV21: the Y plane, then interleaved V and U at half resolution. */
            public final byte[] frame;
            public final int width;
            public final int height;
            /** Clockwise rotation in degrees that makes the frame upright. */
            public final int frameOrientation;
            /** Finder area in frame pixels, or null without a finder. */
            public final Rect finderRect;
            /** Visible part of the frame, relative (0..1), or null when the whole frame shows. */
            public final RectF visibleRect;
            public final int finderInnerThresholdPx;
            public final int finderOuterThresholdPx;

            public Frame(byte[] frame, int width, int height, int frameOrientation, Rect finderRect,
                         RectF visibleRect, int finderInnerThresholdPx, int finderOuterThresholdPx) {
                this.frame = frame;
                this.width = width;
                this.height = height;
                this.frameOrientation = frameOrientation;
                this.finderRect = finderRect;
                this.visibleRect = visibleRect;
                this.finderInnerThresholdPx = finderInnerThresholdPx;
                this.finderOuterThresholdPx = finderOuterThresholdPx;
            }
        }
    }

    /** Handlers may be added while a frame is being delivered. */
    private final List<FrameHandler> frameHandlers = new CopyOnWriteArrayList<>();

    public void addFrameHandler(FrameHandler handler) {
        frameHandlers.add(handler);
    }

    /**
     * Every handler gets the frame, whatever the others return.
     */
    void deliver(FrameHandler.Frame frame) {
        for (FrameHandler handler : frameHandlers) {
            handler.handleFrame(frame);
        }
    }
}
