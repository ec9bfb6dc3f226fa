package io.gallero.sdk.ui.utils

import android.content.Context
import androidx.annotation.AttrRes

/**
 * Yields 0 when the theme leaves attr unset.
 */
fun Context.getResourceId(@AttrRes attr: Int): Int {
    val typedValue = obtainStyledAttributes(intArrayOf(attr))
    try {
        return typedValue.getResourceId(0, 0)
    } finally {
        // Recycled in finally, even if the lookup throws.
        typedValue.recycle()
    }
}
