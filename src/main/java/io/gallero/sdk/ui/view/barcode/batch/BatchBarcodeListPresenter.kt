/*
 * Holds the list of scanned barcodes for the batch screen and handles the view's actions. While
 * the view is resumed, it listens to LastScannedBarcodeHolder results and keeps the first item of
 * each non-empty result that is not already listed. It appends that item to the state's barcodes
 * subject, and pause cancels these subscriptions. Decoding uses the injected mapper: inline for
 * the default mapper, on the background scheduler otherwise. Each processed barcode and the final
 * submit are reported through the navigator.
 */
package io.gallero.sdk.ui.view.barcode.batch

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.utils.CrossViewStatePresenter
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.barcode.LastScannedBarcodeHolder
import javax.inject.Inject

class BatchBarcodeListPresenter @Inject constructor(private val navigator : Navigator,
                                                    private val dataMapper : FormattedBarcodeDataMapper,
                                                    private val lastScannedBarcodeHolder : LastScannedBarcodeHolder,
                                                    @BackgroundTaskScheduler private val backgroundTaskScheduler: Scheduler)
    : CrossViewStatePresenter<IBatchBarcodeListView.State, IBatchBarcodeListView>(), IBatchBarcodeListView.Listener {

    /**
     * Gathers the scan stream and the background decode tasks so that pause can cancel them
     * together.
     */
    private val subscribtions = CompositeDisposable()

    override fun resume(view: IBatchBarcodeListView) {
        super.resume(view)
        view.setListener(this)
        // State outlives a single resume, so the default is set only the first time; the stream
        // below reads it without a null check.
        if (state == null) {
            updateState(IBatchBarcodeListView.State.DEFAULT)
        }
        // Take the first barcode of each result and skip ones already in the list
        val barcodesStream = lastScannedBarcodeHolder.observeBarcodeScanningResults()
                .filter { !it.barcodeItems.isEmpty() }
                .map { it.barcodeItems.first() }
                .filter{ newItem ->
                    state!!.barcodes.value!!.none { scanned -> scanned.barcodeFormat == newItem.barcodeFormat &&
                            scanned.text == newItem.text }
                }
        // The duplicate check reads the list when each item arrives. With an EAN13 "123" already
        // listed, another EAN13 "123" is dropped, while a QR "123" passes.
        subscribtions.add(barcodesStream.subscribe { processNewBarcode(it) } )
    }

    private fun processNewBarcode(newItem: BarcodeItem) {
        // The default mapper runs on the calling thread, so the item is appended once and already
        // decoded.
        if (dataMapper is FormattedBarcodeDataMapper.Companion.DefaultFormattedBarcodeDataMapper) {
            val newBarcode = BarcodeItem(newItem, dataMapper.decodeFormattedData(newItem))
            state!!.barcodes.onNext(state!!.barcodes.value!! + newBarcode)
        } else {
            // Show the raw item at once, then swap in the decoded one when the custom mapper is done
            state!!.barcodes.onNext(state!!.barcodes.value!! + newItem)
            subscribtions.add(
                    Completable.fromAction {
                        val newBarcode = BarcodeItem(newItem, dataMapper.decodeFormattedData(newItem))
                        val currentValue = state!!.barcodes.value!!
                        // Replaces only if the raw item is still listed; if the user deleted it or
                        // cleared the list meanwhile, the decoded result is dropped. For example,
                        // [A, B] becomes [A, B'].
                        if (currentValue.contains(newItem)) {
                            state!!.barcodes.onNext(currentValue.replace(newItem, newBarcode))
                        }
                    }
                            .subscribeOn(backgroundTaskScheduler)
                            .subscribe()
            )
        }
        // Sent for every accepted barcode, without waiting for a background decode to finish.
        navigator.navigate(NewBarcodeProcessed())
    }

    override fun pause() {
        super.pause()
        // clear disposes the current subscriptions but leaves the container usable for the next
        // resume.
        subscribtions.clear()
    }

    override fun submitButtonClick() {
        navigator.navigate(BarcodesScanFinished(state!!.barcodes.value!!))
    }

    /**
     * List minus removes only the first element equal to the item.
     */
    override fun deleteScannedBarcode(barcodeItem: BarcodeItem) {state!!.barcodes.onNext(state!!.barcodes.value!! - barcodeItem) }

    override fun clearClick() {
        state!!.barcodes.onNext(emptyList())
    }

    /**
     * Swaps every element equal to oldValue and keeps the order and length of the list.
     */
    private fun <E> Iterable<E>.replace(oldValue: E, newValue: E): List<E> =
            map { if (it == oldValue) newValue else it }

    data class BarcodesScanFinished(val barcodes : List<BarcodeItem>)
    class NewBarcodeProcessed()
}
