/*
 * Per-fragment graph that injects CameraFragment from SDKUIComponent's exports plus the Navigator
 * from NavigatorModule.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component

import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.view.camera.CameraFragment

@PerFragment
@Component(dependencies = [(SDKUIComponent::class)], modules = [(NavigatorModule::class)])
interface CameraComponent {
    fun inject(fragment: CameraFragment)
}
