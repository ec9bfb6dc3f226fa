/*
 * Compresses a Bitmap to JPEG at a caller-chosen quality into a UUID-named file under a
 * caller-given directory. Failures are logged and delivered through onError. A path is emitted
 * only after the write succeeds.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import net.syvodor.snap.util.log.Logger
import net.syvodor.snap.util.log.LoggerProvider

class SaveBitmapToFileUseCase {

    /**
     * Fetched once per instance and reused by every save call.
     */
    private val logger: Logger = LoggerProvider.getLogger()

    /**
     * compression is the JPEG quality handed to Bitmap.compress, which accepts 0..100.
     */
    fun save(image: Bitmap, compression: Int, destinationStoragePath: String): Flowable<String> {
        return Flowable.create({ emitter ->
            val imageFile = File(destinationStoragePath + "/" + UUID.randomUUID().toString() + ".jpg")
            try {
                FileOutputStream(imageFile).use { out ->
                    try {
                        // compress reports some failures by returning false instead of throwing.
                        // Turning that into an IOException sends it down the same error path.
                        if (!image.compress(Bitmap.CompressFormat.JPEG, compression, out)) throw IOException("JPEG not written: $imageFile")
                    } catch (e: Exception) {
                        logger.logException(e)
                        // Rethrowing lets use close the stream before the outer catch reports the
                        // error, so the exception is logged twice.
                        throw e
                    }
                }
            } catch (e: Exception) {
                logger.logException(e)
                emitter.onError(e)
                // Returning here skips onNext and onComplete, so onError stays the only terminal
                // event.
                return@create
            }
            // Reached only when the file was written, so the path names a complete image.
            emitter.onNext(imageFile.path)
            emitter.onComplete()
        }, BackpressureStrategy.DROP)
    }
}
