/*
 * Lets an object hand out its component, typed by C, to callers.
 */
package io.gallero.sdk.ui.di

interface HasComponent<C> {
    val component: C
}
