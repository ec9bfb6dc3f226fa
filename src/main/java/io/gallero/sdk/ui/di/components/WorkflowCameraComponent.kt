/*
 * Per-fragment graph that injects WorkflowCameraFragment. WorkflowModule builds its scanners
 * factory from the Application exported by SDKUIComponent.
 */
package io.gallero.sdk.ui.di.components

import dagger.Component

import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.di.modules.NavigatorModule
import io.gallero.sdk.ui.di.modules.WorkflowModule
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.view.workflow.WorkflowCameraFragment

@PerFragment
@Component(dependencies = [(SDKUIComponent::class)], modules = [(NavigatorModule::class), (WorkflowModule::class)])
interface WorkflowCameraComponent {
    fun inject(fragment: WorkflowCameraFragment)

    fun provideWorkflowScannersFactory(): WorkflowScannersFactory
}
