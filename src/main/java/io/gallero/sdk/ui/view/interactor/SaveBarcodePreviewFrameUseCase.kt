/*
 * Writes a preview Bitmap as a quality-100 JPEG into a new file in the barcode images directory,
 * then emits that file's path and completes. Compression errors are logged in nested catch blocks,
 * and the file stream is closed by use before the path is emitted. As with any Flowable.create
 * source, the write runs once per subscription.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.sdk.persistence.BarcodeFileStorage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import net.syvodor.snap.util.log.LoggerProvider

class SaveBarcodePreviewFrameUseCase @Inject constructor(
    private val barcodeFileStorage: BarcodeFileStorage
) {

    fun savePreviewFrame(previewFrame: Bitmap): Flowable<String> {
        return Flowable.create({ emitter ->
            try {
                // A random UUID name gives each call its own file, so repeated frames never
                // overwrite one another.
                val previewFrameFile = File("${barcodeFileStorage.getBarcodeImagesDirectory().getPath()}/${UUID.randomUUID()}.jpg")
                try {
                    FileOutputStream(previewFrameFile).use { out ->
                        try {
                            // Quality 100 is the top of Bitmap.compress's 0..100 range.
                            previewFrame.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        } catch (e: Exception) {
                            LoggerProvider.getLogger().logException(e)
                        }
                    }
                } catch (e: Exception) {
                    LoggerProvider.getLogger().logException(e)
                }
                emitter.onNext(previewFrameFile.path)
            } catch (e: IOException) {
                LoggerProvider.getLogger().logException(e)
            }
            emitter.onComplete()
        }, BackpressureStrategy.DROP)
    }
}
