/*
 * Stores a camera picture through the draft pages repository, wrapped in a Flowable so the work
 * happens on subscription and its outcome arrives as one page or an error.
 */
package io.gallero.sdk.ui.view.interactor

import android.graphics.RectF
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageStorageProcessor
import java.io.IOException
import javax.inject.Inject
import net.syvodor.snap.lib.detector.PageAspectRatio

/**
 * Stores a picture the camera took (JPEG) as a new draft page.
 */
class SaveTakenPictureUseCase @Inject constructor(
    private val draftPagesRepository: DraftPagesRepository
) {

    /**
     * Emits the stored page, or fails with the IOException that kept it from being stored.
     */
    fun saveTakenPicture(
        image: ByteArray,
        imageOrientation: Int,
        imageScale: Float,
        requiredAspectRatios: List<PageAspectRatio> = PageStorageProcessor.Configuration.DEFAULT().getRequiredAspectRatios(),
        rectOfInterest: RectF = PageStorageProcessor.Configuration.DEFAULT().rectOfInterest,
        documentImageSizeLimit: PageStorageProcessor.Configuration.Size = PageStorageProcessor.Configuration.DEFAULT().documentImageSizeLimit
    ): Flowable<Page> {
        // The body runs on each subscription, so subscribing twice stores the picture twice. Each
        // default argument left out calls Configuration.DEFAULT() on its own.
        return Flowable.create({
            try {
                it.onNext(draftPagesRepository.addTakenPicture(image, imageOrientation, imageScale, requiredAspectRatios, rectOfInterest, documentImageSizeLimit))
                it.onComplete()
            } catch (e: IOException) {
                it.onError(e)
            }
        }, BackpressureStrategy.DROP)
    }
}
