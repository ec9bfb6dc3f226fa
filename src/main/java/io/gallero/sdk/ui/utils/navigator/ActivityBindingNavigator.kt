/*
 * Holds the current activity for navigation: bind and unbind set and clear it, and navigate(event)
 * forwards every event with whatever is bound, null included, to the subclass's navigate(activity,
 * event).
 */
package io.gallero.sdk.ui.utils.navigator

import android.app.Activity

/**
 * A navigator bound to at most one activity at a time. Events are handed on together with the
 * bound activity, which is null while nothing is bound.
 */
abstract class ActivityBindingNavigator : Navigator {
    private var boundActivity: Activity? = null

    open fun bind(activity: Activity?) {
        boundActivity = activity
    }

    open fun unbind() {
        boundActivity = null
    }

    open fun getActivity(): Activity? = boundActivity

    /**
     * Has to cope with a null activity, which it gets while nothing is bound.
     */
    abstract fun navigate(activity: Activity?, event: Any)

    /**
     * Passes the bound activity as it is (subclasses may make getActivity() non-null only).
     */
    override fun navigate(event: Any) {
        navigate(boundActivity, event)
    }
}
