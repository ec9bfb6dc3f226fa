/*
 * Computes a pixel aspect ratio for four-corner polygons in normalized coordinates and rotates
 * such polygons by quarter turns.
 */
package io.gallero.sdk.utils

import android.graphics.PointF

/**
 * Geometry of the page polygons the detectors give: four corners, normalized to 0..1 of the
 * frame, in the order top-left, top-right, bottom-right, bottom-left.
 */
object PolygonHelper {

    /**
     * Width over height of the polygon in frame pixels (the means of its opposite sides), as seen
     * upright: at a frame orientation of 90 or 270 degrees the two are swapped.
     */
    @JvmStatic
    fun approximatePolygonAspectRatio(polygon: List<PointF>, frameWidth: Int, frameHeight: Int, frameOrientation: Int): Double {
        fun length(a: PointF, b: PointF): Double =
            Math.hypot(((b.x - a.x) * frameWidth).toDouble(), ((b.y - a.y) * frameHeight).toDouble())

        // Points are scaled to pixels before measuring, so on a 1920x1080 frame a polygon covering
        // it all is 1920 by 1080, ratio 1.78, and at orientation 90 gives 0.5625; fewer than four
        // points throw.
        val width = (length(polygon[0], polygon[1]) + length(polygon[3], polygon[2])) / 2
        val height = (length(polygon[0], polygon[3]) + length(polygon[1], polygon[2])) / 2
        return if (frameOrientation % 180 == 0) width / height else height / width
    }

    /**
     * The polygon as it lies in the frame turned clockwise by the given degrees (a multiple of 90).
     */
    @JvmStatic
    fun rotatePolygon(polygon: List<PointF>, degrees: Int): List<PointF> {
        return polygon.map {
            // Negative degrees are folded into 0..359, so -90 acts as 270; anything not a quarter
            // turn leaves the points unchanged.
            when ((degrees % 360 + 360) % 360) {
                90 -> PointF(1f - it.y, it.x)
                180 -> PointF(1f - it.x, 1f - it.y)
                270 -> PointF(it.y, 1f - it.x)
                else -> PointF(it.x, it.y)
            }
        }
    }
}
