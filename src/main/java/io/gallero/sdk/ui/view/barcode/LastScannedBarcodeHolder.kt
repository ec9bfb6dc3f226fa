/*
 * Relays barcode scanning results from whoever pushes them to any current subscribers.
 */
package io.gallero.sdk.ui.view.barcode

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.gallero.sdk.barcode.entity.BarcodeScanningResult

class LastScannedBarcodeHolder {
    /**
     * PublishSubject does not replay, so subscribers get only results pushed after they subscribe,
     * and nothing is kept here.
     */
    private val scannedBarcodeSubject: PublishSubject<BarcodeScanningResult> = PublishSubject.create()

    fun observeBarcodeScanningResults(): Observable<BarcodeScanningResult> = scannedBarcodeSubject

    fun pushNewBarcodeScanningResult(barcodeScanningResult: BarcodeScanningResult) {
        scannedBarcodeSubject.onNext(barcodeScanningResult)
    }
}
