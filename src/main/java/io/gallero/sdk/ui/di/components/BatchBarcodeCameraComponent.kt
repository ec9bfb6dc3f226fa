/*
 * Per-fragment graph that injects BatchBarcodeCameraFragment. On top of SDKUIComponent's exports
 * it adds a Navigator, a reflectively built barcode data mapper and the scanned-barcode holder.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component

import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.BatchBarcodeModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeCameraFragment

@PerFragment
@Component(dependencies = [(SDKUIComponent::class)], modules = [(NavigatorModule::class), (BatchBarcodeModule::class)])
interface BatchBarcodeCameraComponent {
    fun inject(fragment: BatchBarcodeCameraFragment)
}
