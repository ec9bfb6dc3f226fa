/*
 * Adds a checked flag to an image button and tints its image from an optional colour state list.
 * Checking refreshes the drawable state, which then carries state_checked; drawableStateChanged
 * recolours the image, so pressed, checked and other states each get the list's colour for that
 * state.
 */
package io.gallero.sdk.ui.utils

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.ImageButton

/**
 * An ImageButton with a checked state, tinted by a colour state list for its current state.
 */
class CheckableImageButton(context: Context, attrs: AttributeSet?) : ImageButton(context, attrs), Checkable {

    private var checked = false
    /**
     * Null until setColorFilter(ColorStateList) runs; until then this class applies no tint.
     */
    private var colorStateList: ColorStateList? = null

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !checked
    }

    /**
     * Tints the image with the list's colour for the current state, and again on every state change.
     */
    fun setColorFilter(colorStateList: ColorStateList) {
        this.colorStateList = colorStateList
        // Applied at once, as drawableStateChanged runs only on the next state change.
        applyColorFilter()
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) View.mergeDrawableStates(state, CHECKED_STATE)
        return state
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        applyColorFilter()
    }

    private fun applyColorFilter() {
        // The Int call is ImageView's own setColorFilter, not the overload above, so nothing
        // recurses; a state with no entry in the list gets its default colour.
        colorStateList?.let { setColorFilter(it.getColorForState(drawableState, it.defaultColor)) }
    }

    private companion object {
        val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }
}
