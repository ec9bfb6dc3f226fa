/*
 * Decodes encoded image bytes into a Bitmap, rotates it when an orientation is given, and
 * re-encodes it as a quality-100 JPEG into a UUID-named file in the barcode images directory. The
 * file's path is then emitted and the stream completes. Decode, rotate and compress all happen
 * inside the stream opened by use, so the file is closed whichever step throws. Exceptions from
 * these steps are logged.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.sdk.persistence.BarcodeFileStorage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import javax.inject.Inject
import net.syvodor.snap.util.log.LoggerProvider

class SaveBarcodeTakenPictureUseCase @Inject constructor(
    private val barcodeFileStorage: BarcodeFileStorage
) {

    /**
     * imageOrientation is in degrees and goes straight to Matrix.postRotate. The default 0 skips
     * rotation, and the decoded bitmap is written as is.
     */
    fun saveTakenPicture(image: ByteArray, imageOrientation: Int = 0): Flowable<String> {
        return Flowable.create({ emitter ->
            try {
                val imageFile = File("${barcodeFileStorage.getBarcodeImagesDirectory().getPath()}/${UUID.randomUUID()}.jpg")
                try {
                    FileOutputStream(imageFile).use { out ->
                        try {
                            val options = BitmapFactory.Options()
                            // BitmapFactory yields null for bytes it cannot decode. The failure
                            // that follows when the bitmap is used is caught and logged by the
                            // inner catch.
                            var resultBitmap = BitmapFactory.decodeByteArray(image, 0, image.size, options)
                            if (imageOrientation != 0) {
                                val matrix = Matrix()
                                matrix.postRotate(imageOrientation.toFloat())
                                // The source rect spans the whole bitmap, and the result's size
                                // follows the rotation. For example, 4000x3000 rotated by 90
                                // becomes 3000x4000. With filter false no bilinear smoothing is
                                // applied.
                                resultBitmap = Bitmap.createBitmap(resultBitmap, 0, 0, resultBitmap.width, resultBitmap.height, matrix, false)
                            }
                            resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                        } catch (e: Exception) {
                            LoggerProvider.getLogger().logException(e)
                        }
                    }
                } catch (e: Exception) {
                    LoggerProvider.getLogger().logException(e)
                }
                emitter.onNext(imageFile.path)
            } catch (e: IOException) {
                LoggerProvider.getLogger().logException(e)
            }
            emitter.onComplete()
        }, BackpressureStrategy.DROP)
    }
}
