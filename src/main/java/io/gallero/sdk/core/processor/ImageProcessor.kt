/*
 * Wraps a native image processor handle: construction allocates it through ctor, process hands a
 * bitmap and an operations string to native code with that handle, and dispose releases it through
 * the Disposer. isDisposed reports the Disposer's state.
 */
package io.gallero.sdk.core.processor

import android.graphics.Bitmap
import com.github.rjeschke.neetutils.dispose.Disposable
import com.github.rjeschke.neetutils.dispose.Disposer

class ImageProcessor : Disposable {
    private var pointer: Long = ctor()
    /**
     * The disposer receives the handle that ctor has already returned, because pointer is
     * initialized before this field.
     */
    private val disposer: Disposer = Disposer(this,
        ImageProcessorDisposer(
            this,
            pointer
        )
    )

    init {
        // A zero handle means native allocation failed, so construction aborts.
        if (pointer == 0L) {
            throw IllegalStateException("Failed to create native resources.")
        }
    }

    override fun dispose() {
        disposer.dispose()
    }

    fun process(image: Bitmap, operations: String, forceCpu: Boolean = false): Bitmap? =
        processImage(pointer, image, operations, forceCpu)

    val isDisposed: Boolean
        get() = disposer.isDisposed

    private external fun ctor(): Long
    private external fun dtor(ptr: Long)
    private external fun processImage(ptr: Long, bitmap: Bitmap, operations: String, forceCpu: Boolean = false): Bitmap?

    private class ImageProcessorDisposer(private val processor: ImageProcessor,
                                         private val pointer: Long
    ) : Disposable {
        // Frees the handle captured at construction rather than reading the processor's field.
        override fun dispose() {
            processor.dtor(pointer)
        }
    }
}
