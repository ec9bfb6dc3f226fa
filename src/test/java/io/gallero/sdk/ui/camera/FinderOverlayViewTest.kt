/*
 * Checks that BaseFinderOverlayView draws a colour that is set after it has already drawn once.
 * The test uses native graphics, so pixels are really drawn, and the view is measured and laid out
 * at exactly 100x100 before any draw.
 */
package io.gallero.sdk.ui.camera

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.view.View.MeasureSpec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Draws for real, so it stays away from the SDK's native library, which another sandbox holds. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FinderOverlayViewTest {

    @Test
    fun aNewOverlayColourShowsOnTheNextDraw() {
        val exactly = MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY)
        val overlay = BaseFinderOverlayView(RuntimeEnvironment.getApplication(), null).apply { measure(exactly, exactly); layout(0, 0, 100, 100) }
        // Draws the overlay into a fresh 100x100 bitmap and returns the top-left pixel. The first
        // call draws once with the initial colour, so the assertion covers a change made after a
        // draw.
        fun corner() = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).also { overlay.draw(Canvas(it)) }.getPixel(0, 0)
        corner()
        overlay.setOverlayColor(Color.RED)
        assertEquals(Color.RED, corner())
    }
}
