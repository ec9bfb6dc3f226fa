/*
 * Resolves a theme attribute to its referenced resource id, or 0 if unset, recycling the
 * TypedArray afterwards.
 */
package io.gallero.sdk.ui.utils

import android.content.Context
import androidx.annotation.AttrRes

fun Context.getResourceId(@AttrRes attr: Int): Int {
    val typedArray = obtainStyledAttributes(intArrayOf(attr))
    try {
        return typedArray.getResourceId(0, 0)
    } finally {
        typedArray.recycle()
    }
}
