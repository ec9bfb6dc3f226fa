/*
 * Hands a caller-owned LastScannedBarcodeHolder to the barcode fragment graph, which returns that
 * same instance for every request.
 */
package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides

import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.view.barcode.LastScannedBarcodeHolder

@Module
class BarcodeModule(private val lastScannedBarcodeHolder: LastScannedBarcodeHolder) {

    @Provides
    @PerFragment
    internal fun provideLastScannedBarcodeHolder() = lastScannedBarcodeHolder
}
