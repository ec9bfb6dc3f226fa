/*
 * Per-fragment Dagger graph that injects BarcodeCameraFragment. It takes shared objects from
 * SDKUIComponent and adds a Navigator and the caller-supplied scanned-barcode holder.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component

import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.BarcodeModule
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.barcode.BarcodeCameraFragment

@PerFragment
@Component(dependencies = [(SDKUIComponent::class)], modules = [(NavigatorModule::class), (BarcodeModule::class)])
interface BarcodeCameraComponent {
    fun inject(fragment: BarcodeCameraFragment)
}
