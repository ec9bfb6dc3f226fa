/*
 * Gives the batch barcode graph a caller-owned scanned-barcode holder. It also builds a
 * FormattedBarcodeDataMapper from a class, which defaults to the class of
 * FormattedBarcodeDataMapper.DEFAULT.
 */
package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides

import io.gallero.sdk.barcode.entity.FormattedBarcodeDataMapper
import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.view.barcode.LastScannedBarcodeHolder

@Module
class BatchBarcodeModule(private val formattedBarcodeDataMapperClass: Class<out FormattedBarcodeDataMapper> = FormattedBarcodeDataMapper.DEFAULT::class.java, private val lastScannedBarcodeHolder: LastScannedBarcodeHolder) {

    @Provides
    @PerFragment
    internal fun provideFormattedBarcodeDataMapper(): FormattedBarcodeDataMapper {
        // Creates a fresh mapper through the class's no-argument constructor; @PerFragment then
        // reuses it within one component.
        return formattedBarcodeDataMapperClass.getDeclaredConstructor().newInstance()
    }

    @Provides
    @PerFragment
    internal fun provideLastScannedBarcodeHolder() = lastScannedBarcodeHolder
}
