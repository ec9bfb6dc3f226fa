/*
 * Event marker with no data; each signal() call makes a new instance.
 */
package io.gallero.sdk.ui.utils.events

/**
 * An event that carries nothing but its occurrence.
 */
class Signal {
    companion object {
        fun signal(): Signal = Signal()
    }
}
