/*
 * Single entry point through which presenters send navigation events of any type.
 */
package io.gallero.sdk.ui.utils.navigator

/**
 * Receives the navigation events of a presenter and turns them into screen changes.
 */
interface Navigator {
    fun navigate(event: Any)
}
