/*
 * Draws a ring and a disc in the auto or manual colour pair chosen by a mode flag; each setter
 * stores its value and calls invalidate so the next onDraw shows it, and sizes follow the view's
 * bounds.
 */
package io.gallero.sdk.ui.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The round shutter: an outer ring and an inner disc, in one pair of colours for manual snapping
 * and another for automatic snapping.
 */
class ShutterButton(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private var autoMode = false
    private var autoOuterColor = Color.WHITE
    private var autoInnerColor = Color.GREEN
    private var manualOuterColor = Color.WHITE
    private var manualInnerColor = Color.WHITE

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        isClickable = true
    }

    fun showAutoButton() {
        autoMode = true
        invalidate()
    }

    fun showManualButton() {
        autoMode = false
        invalidate()
    }

    fun setShutterButtonAutoOuterColor(color: Int) {
        autoOuterColor = color
        invalidate()
    }

    fun setShutterButtonAutoInnerColor(color: Int) {
        autoInnerColor = color
        invalidate()
    }

    fun setShutterButtonManualOuterColor(color: Int) {
        manualOuterColor = color
        invalidate()
    }

    fun setShutterButtonManualInnerColor(color: Int) {
        manualInnerColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val radius = Math.min(width, height) / 2f
        // The ring is an eighth of the radius: a 160 by 160 view gives radius 80 and ring width
        // 10.
        val ringWidth = radius / 8f
        val cx = width / 2f
        val cy = height / 2f

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = ringWidth
        paint.color = if (autoMode) autoOuterColor else manualOuterColor
        // A stroke straddles its circle, so radius 80 minus half of 10 puts it at 75, inside the
        // bounds.
        canvas.drawCircle(cx, cy, radius - ringWidth / 2, paint)

        paint.style = Paint.Style.FILL
        // Setting the colour also sets alpha, so the fade comes after it, and the ring's colour
        // resets alpha on the next draw.
        paint.color = if (autoMode) autoInnerColor else manualInnerColor
        // A disabled shutter (while a picture is processed) is drawn faded.
        paint.alpha = if (isEnabled) 255 else 96
        // Radius 80 - 20 = 60 leaves a 10-pixel gap inside the ring's inner edge at 70.
        canvas.drawCircle(cx, cy, radius - ringWidth * 2, paint)
    }

    /**
     * Enabling or disabling changes drawable state, so this redraws the fade at once.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        invalidate()
    }
}
