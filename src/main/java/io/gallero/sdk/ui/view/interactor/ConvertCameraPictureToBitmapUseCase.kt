/*
 * Decodes camera picture bytes into a Bitmap, downsampled by scaleFactor and turned by
 * imageOrientation degrees, and emits it once through a Flowable.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

internal class ConvertCameraPictureToBitmapUseCase() {

    fun convert(image: ByteArray, imageOrientation: Int, scaleFactor: Int): Flowable<Bitmap> {
        return Flowable.create<Bitmap>({
            val options = BitmapFactory.Options().apply {
                // A sample size of 4 keeps every fourth pixel each way, so a 4000x3000 picture
                // decodes to 1000x750.
                inSampleSize = scaleFactor
            }
            var bitmap = BitmapFactory.decodeByteArray(image, 0, image.size, options)
            // Zero or negative orientation keeps the decoded bitmap unrotated.
            if (imageOrientation > 0) {
                val matrix = Matrix()
                matrix.setRotate(imageOrientation.toFloat(), bitmap.width / 2f, bitmap.height / 2f)
                // createBitmap sizes the result to the rotated bounds, so 90 degrees turns
                // 1000x750 into 750x1000.
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    false
                )
            }
            it.onNext(bitmap)
            it.onComplete()
        }, BackpressureStrategy.DROP)
    }
}
