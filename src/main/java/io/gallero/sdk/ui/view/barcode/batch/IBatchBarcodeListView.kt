/*
 * Defines the contract for a view that lists scanned barcodes. Its State holds a
 * BehaviorProcessor, which replays the latest barcode list to each new subscriber, and user
 * actions are passed to a Listener.
 */
package io.gallero.sdk.ui.view.barcode.batch

import io.reactivex.processors.BehaviorProcessor
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.ui.utils.StatelessView

interface IBatchBarcodeListView : StatelessView<IBatchBarcodeListView.State> {

    fun setListener(userInteractionListener: Listener)

    data class State(
        val barcodes: BehaviorProcessor<List<BarcodeItem>> = BehaviorProcessor.createDefault(emptyList())
    ) {
        companion object {
            /**
             * A getter, so each access builds a new State with its own processor rather than
             * sharing one instance.
             */
            val DEFAULT get() = State()
        }
    }

    interface Listener {
        fun submitButtonClick()
        fun clearClick()
        fun deleteScannedBarcode(barcodeItem: BarcodeItem)

        companion object {
            val NULL: Listener = object : Listener {
                override fun submitButtonClick() = Unit
                override fun clearClick() = Unit
                override fun deleteScannedBarcode(barcodeItem: BarcodeItem) = Unit
            }
        }
    }
}
