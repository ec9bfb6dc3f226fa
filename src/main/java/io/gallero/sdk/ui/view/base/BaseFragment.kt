package io.gallero.sdk.ui.view.base

import androidx.fragment.app.Fragment

import io.gallero.sdk.ui.di.HasComponent

/**
 * Common base of the SDK's fragments, whose hosting activity hands out the UI component.
 */
open class BaseFragment : Fragment() {

    /**
     * Throws if the hosting activity is not a HasComponent of that type.
     */
    fun <C> getSDKUIComponent(componentType: Class<C>): C =
        componentType.cast((activity as HasComponent<*>).component)!!
}
