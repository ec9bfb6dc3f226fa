/*
 * Wraps page cleanup by a Cleaner in Flowables that emit one Signal once cleanup returns and then
 * complete. An IOException is logged and the stream completes with no item. The cleanup runs again
 * on each subscription, on whatever scheduler the caller subscribes on.
 */
package io.gallero.sdk.ui.view.interactor

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.events.Signal
import java.io.IOException
import javax.inject.Inject
import net.syvodor.snap.persistence.cleanup.Cleaner
import net.syvodor.snap.util.log.LoggerProvider

class RemovePageUseCase @Inject constructor(
    private val cleaner: Cleaner
) {

    fun removePage(page: Page): Flowable<Signal> {
        return Flowable.create({ emitter ->
            try {
                cleaner.cleanUpPagesData(page)
                emitter.onNext(Signal.signal())
            } catch (e: IOException) {
                LoggerProvider.getLogger().logException(e)
            }

            emitter.onComplete()
        }, BackpressureStrategy.DROP)
    }

    fun removePages(pages: List<Page>): Flowable<Signal> {
        return Flowable.create({ emitter ->
            try {
                // The list is spread into the Cleaner's varargs, so every page goes through one
                // call and one Signal covers the whole batch. An empty list still reaches the
                // Cleaner as a zero-length array.
                cleaner.cleanUpPagesData(*pages.toTypedArray())
                emitter.onNext(Signal.signal())
            } catch (e: IOException) {
                LoggerProvider.getLogger().logException(e)
            }

            emitter.onComplete()
        }, BackpressureStrategy.DROP)
    }
}
