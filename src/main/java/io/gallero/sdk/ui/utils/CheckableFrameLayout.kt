/*
 * Adds a checked flag to a frame layout. setChecked copies the flag to each direct Checkable child
 * and refreshes the drawable state, to which onCreateDrawableState adds state_checked while
 * checked. toggle goes through setChecked, so the children follow it too.
 */
package io.gallero.sdk.ui.utils

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import android.widget.FrameLayout

/**
 * A FrameLayout with a checked state, which it passes on to its checkable children (an icon and a
 * title that colour themselves by it).
 */
class CheckableFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Checkable {

    private var checked = false

    override fun isChecked(): Boolean = checked

    override fun setChecked(checked: Boolean) {
        // An unchanged value skips both the child update and the refresh.
        if (this.checked == checked) return
        this.checked = checked
        // Only direct children are set; nested views follow only through a Checkable parent.
        for (i in 0 until childCount) {
            (getChildAt(i) as? Checkable)?.isChecked = checked
        }
        refreshDrawableState()
    }

    override fun toggle() {
        isChecked = !checked
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot leaves room for the merged state_checked entry.
        val state = super.onCreateDrawableState(extraSpace + 1)
        if (checked) View.mergeDrawableStates(state, CHECKED_STATE)
        return state
    }

    private companion object {
        val CHECKED_STATE = intArrayOf(android.R.attr.state_checked)
    }
}
