/*
 * Per-fragment graph that injects MRZCameraFragment, using SDKUIComponent's exports plus the
 * Navigator from NavigatorModule.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component

import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.mrz.MRZCameraFragment

@PerFragment
@Component(dependencies = [(SDKUIComponent::class)], modules = [(NavigatorModule::class)])
interface MRZCameraComponent {
    fun inject(fragment: MRZCameraFragment)
}
