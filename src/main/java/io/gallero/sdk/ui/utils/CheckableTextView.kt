/*
 * Adds a checked flag to a text view; a change refreshes the drawable state, which then carries
 * state_checked, so a text colour state list picks its checked colour.
 */
package io.gallero.sdk.ui.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.TextView

/**
 * A TextView with a checked state, so a colour state list can colour it by that state.
 */
class CheckableTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs), Checkable {

    private var checked = false

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        // An unchanged value skips the refresh.
        if (this.checked == checked) return
        this.checked = checked
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // The extra slot holds state_checked when it is merged in.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) View.mergeDrawableStates(state, CHECKED_STATE)
        return state
    }

    private companion object {
        val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }
}
