/*
 * Draws a camera finder overlay: a colored layer over the child views with a transparent rounded
 * window, outlined by a stroke, whose inset is the view's padding. Styling comes from XML
 * attributes at construction, with resource defaults. The overlay is cached in a bitmap that
 * onLayout and the color and stroke setters discard, so dispatchDraw rebuilds it.
 * setCameraParameters stores the preview size and mode and posts setInitialFinderViewSize, which
 * turns either a fixed finder size or the preview area minus a minimum margin into symmetric
 * padding, then moves a description view found through the parent so it sits above the window.
 */
package io.gallero.sdk.ui.camera

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import io.gallero.sdk.base.R
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.IFinderView

open class BaseFinderOverlayView constructor(context: Context?, attr: AttributeSet?) : FrameLayout(context, attr), IFinderView {

    /**
     * Preview size from setCameraParameters; zero means unset, and in FIT_IN mode the view's own
     * aspect ratio is used instead.
     */
    protected var initialPreviewWidth = 0

    protected var initialPreviewHeight = 0

    private var overlayColor = Color.WHITE
    private var strokeColor = Color.WHITE
    /**
     * Placeholder until init reads the attribute or the default dimension; with a null context it
     * stays -1.
     */
    private var strokeWidth = -1f
    /**
     * The fixed size stays -1 unless an attribute or setter gives it, and it overrides the
     * computed window only when both dimensions are positive.
     */
    protected var fixedFinderWidthInPx = -1
    protected var fixedFinderHeightInPx = -1

    /**
     * Overlay cache matching the view size; null means the next dispatchDraw must rebuild it.
     */
    private var bitmap: Bitmap? = null

    protected var initialPreviewMode: CameraPreviewMode = CameraPreviewMode.FILL_IN

    private var cornerRadius = 0f

    /**
     * Smallest gap in pixels between the preview edge and the window on each side, used only
     * without a fixed size.
     */
    protected var minFinderPadding = 0

    init {
        // With a null context no attributes are read and no layout transition is installed, so the
        // field initial values remain.
        if (context != null) {

            val array = context.theme.obtainStyledAttributes(attr, R.styleable.FinderOverlayView, 0, 0)

            try {
                // An unset attribute falls back to the library default color resource.
                overlayColor = array.getColor(R.styleable.FinderOverlayView_overlay_color, -1)
                if (!array.hasValue(R.styleable.FinderOverlayView_overlay_color)) {
                    overlayColor = ContextCompat.getColor(context, R.color.default_finder_overlay_color)
                }

                strokeColor = array.getColor(R.styleable.FinderOverlayView_overlay_stroke_color, -1)
                if (!array.hasValue(R.styleable.FinderOverlayView_overlay_stroke_color)) {
                    strokeColor = ContextCompat.getColor(context, R.color.default_finder_overlay_stroke_color)
                }

                // An absent attribute yields -1, which is mapped to the library dimension
                // resource; the same holds for corner radius and minimum padding.
                strokeWidth = array.getDimensionPixelSize(R.styleable.FinderOverlayView_stroke_width, -1).let {
                    if (it == -1) { resources.getDimensionPixelSize(R.dimen.default_finder_stroke_width) } else { it }
                    }.toFloat()

                cornerRadius = array.getDimensionPixelSize(R.styleable.FinderOverlayView_corner_radius, -1).let {
                    if (it == -1) { resources.getDimensionPixelSize(R.dimen.default_finder_corner_radius) } else { it }
                }.toFloat()

                minFinderPadding = array.getDimensionPixelSize(R.styleable.FinderOverlayView_min_padding, -1).let {
                    if (it == -1) {resources.getDimensionPixelSize(R.dimen.default_min_finder_padding)} else {it} }

                // Here -1 keeps the current field value, still -1 at this point, so the finder
                // stays unfixed.
                fixedFinderWidthInPx = array.getDimensionPixelSize(R.styleable.FinderOverlayView_fixed_width, -1).let {
                    if (it == -1) {fixedFinderWidthInPx} else {it} }

                fixedFinderHeightInPx = array.getDimensionPixelSize(R.styleable.FinderOverlayView_fixed_height, -1).let {
                    if (it == -1) {fixedFinderHeightInPx} else {it}
                }
            } finally {
                array.recycle()
            }

            // CHANGING animates children whose bounds change without views being added or removed,
            // such as after the padding update.
            val layoutTransition = LayoutTransition().apply {
                enableTransitionType(LayoutTransition.CHANGING)
            }
            this.layoutTransition = layoutTransition
        }
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The overlay is drawn after the children, so it covers them. The bitmap is rebuilt lazily
        // after onLayout or a color or stroke setter clears it.
        super.dispatchDraw(canvas)
        if (bitmap == null) {
            createWindowFrame()
        }
        // The bitmap is drawn at the origin without scaling, so it must match the current size,
        // which is why onLayout clears it.
        canvas.drawBitmap(bitmap!!, 0f, 0f, null)
    }

    private fun createWindowFrame() {

        // Each window edge sits half a stroke inside the padding, so the centered outline ends
        // exactly at the padding line; stroke 4 and paddingLeft 40 give left 42.
        val left = strokeWidth.div(2).plus(paddingLeft)
        val right = strokeWidth.div(2).plus(paddingRight)
        val top = strokeWidth.div(2).plus(paddingTop)
        val bottom = strokeWidth.div(2).plus(paddingBottom)

        // Bitmap.createBitmap requires a positive width and height, so this needs the view to be
        // laid out before it is drawn.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap!!)

        val outerRectangle = RectF(0f, 0f, width.toFloat(), height.toFloat())
        val overlayPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        overlayPaint.color = overlayColor
        canvas.drawRect(outerRectangle, overlayPaint)

        // Inside the shape SRC_OUT outputs the source scaled by the destination's missing alpha;
        // with a transparent source that is fully clear, so the window is cut out while pixels
        // outside stay untouched.
        overlayPaint.color = Color.TRANSPARENT
        overlayPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        canvas.drawRoundRect(RectF(left, top, (width - right), (height - bottom)), cornerRadius,cornerRadius, overlayPaint)

        // The outline is drawn after the cut so it lies over both the window edge and the overlay.
        val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
        strokePaint.color = strokeColor
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeJoin = Paint.Join.ROUND
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeWidth = strokeWidth
        canvas.drawRoundRect(RectF(left, top, (width - right), (height - bottom)), cornerRadius, cornerRadius, strokePaint)
    }

    override fun isInEditMode(): Boolean {
        return true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // A new size invalidates the cached bitmap; it is rebuilt on the next draw.
        bitmap = null
    }

    fun setOverlayColor(color: Int) {
        this.overlayColor = color
        bitmap = null
        invalidate()
    }

    fun setStrokeColor(color: Int) {
        this.strokeColor = color
        bitmap = null
        invalidate()
    }

    fun setStrokeWidth(width: Int) {
        this.strokeWidth = width.toFloat()
        bitmap = null
        invalidate()
    }

    /**
     * This leaves the bitmap and padding alone; the size is applied the next time
     * setInitialFinderViewSize runs.
     */
    fun setFixedFinderWidth(width: Int) {
        this.fixedFinderWidthInPx = width
        invalidate()
    }

    fun setFixedFinderHeight(height: Int) {
        this.fixedFinderHeightInPx = height
        invalidate()
    }

    override fun setCameraParameters(previewWidth: Int, previewHeight: Int, previewMode: CameraPreviewMode) {
        initialPreviewWidth = previewWidth
        initialPreviewHeight = previewHeight
        initialPreviewMode = previewMode
        // Posted so the sizing runs later on the UI thread, reading measuredWidth and
        // measuredHeight at that time.
        post { setInitialFinderViewSize() }
    }

    open fun setInitialFinderViewSize() {
        var topBottomPadding: Int
        var leftRightPadding: Int

        // The window is centered and each padding is half the leftover space; view 1080x1920 with
        // fixed 800x600 gives left and right 140, top and bottom 660.
        if (fixedFinderWidthInPx > 0 && fixedFinderHeightInPx > 0) {
            topBottomPadding = (measuredHeight - fixedFinderHeightInPx).div(2)
            leftRightPadding = (measuredWidth - fixedFinderWidthInPx).div(2)
        } else {
            var previewActualWidth: Int
            var previewActualHeight: Int

            // Calculate actual preview aspect ratio when FIT IN is used
            if (initialPreviewMode == CameraPreviewMode.FIT_IN) {
                val previewAspectRatio: Double = if (initialPreviewWidth == 0 || initialPreviewHeight == 0) {
                    measuredWidth.toDouble() / measuredHeight.toDouble()
                } else {
                    initialPreviewWidth.toDouble() / initialPreviewHeight.toDouble()
                }
                val cameraViewAspectRatio: Double = measuredWidth.toDouble() / measuredHeight.toDouble()

                previewActualWidth = if (cameraViewAspectRatio < previewAspectRatio) { measuredWidth } else { (measuredHeight * previewAspectRatio).toInt() }
                previewActualHeight = if (cameraViewAspectRatio < previewAspectRatio) { (measuredWidth / previewAspectRatio).toInt() } else { measuredHeight }
            } else {
                previewActualWidth = measuredWidth
                previewActualHeight = measuredHeight
            }

            val paddedPreviewWidth = previewActualWidth - minFinderPadding * 2
            val paddedPreviewHeight = previewActualHeight - minFinderPadding * 2

            val dialogAspectRatio = paddedPreviewWidth.toDouble() / paddedPreviewHeight.toDouble()
            val targetAspectRatio = dialogAspectRatio
            if (targetAspectRatio < dialogAspectRatio) {

                val targetWidth = paddedPreviewHeight * targetAspectRatio

                topBottomPadding = minFinderPadding + (measuredHeight - previewActualHeight).div(2)
                leftRightPadding = ((previewActualWidth - targetWidth) / 2).toInt() + (measuredWidth - previewActualWidth).div(2)
            } else {
                // Since targetAspectRatio equals paddedPreviewWidth / paddedPreviewHeight, the
                // comparison is false and this division gives back paddedPreviewHeight. Both
                // paddings are therefore minFinderPadding plus the letterbox offset. With preview
                // 1080x810 in 1080x1920 and padding 40, top is about 40 + 555 and left is 40.
                topBottomPadding = ((previewActualHeight - paddedPreviewWidth / targetAspectRatio) / 2).toInt() + (measuredHeight - previewActualHeight).div(2)
                leftRightPadding = minFinderPadding + (measuredWidth - previewActualWidth).div(2)
            }
        }

        // setPadding requests a layout, and the resulting onLayout clears the bitmap so the window
        // is redrawn at the new inset.
        setPadding(leftRightPadding, topBottomPadding, leftRightPadding, topBottomPadding)
        adjustDescriptionPosition(topBottomPadding)
        invalidate()
    }

    /**
     * Sets the bottom margin of the finder_description view, found through the parent, to the top
     * padding minus that view's measured height minus this view's top margin. Padding 595, height
     * 60 and margin 0 give 535.
     */
    protected fun adjustDescriptionPosition(topBottomPadding: Int) {
        parent?.let {
            (it as ViewGroup).let { parent ->
                val descView = parent.findViewById<View>(R.id.finder_description)

                descView?.let { view ->
                    val topFinderViewMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
                    val newBottomMargin = topBottomPadding - view.measuredHeight - topFinderViewMargin
                    val params = view.layoutParams as ViewGroup.MarginLayoutParams
                    params.setMargins(
                            params.leftMargin, params.topMargin, params.rightMargin, newBottomMargin
                    )
                    // Reassigning layoutParams requests a layout so the new margin is applied.
                    view.layoutParams = params
                    view.invalidate()
                }
            }
        }
    }
}
