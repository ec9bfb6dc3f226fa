/*
 * Builds the workflow fragment's WorkflowScannersFactory from three inputs: the Application, two
 * optional acceptance scores that may be null, and caller-registered scanner classes keyed by
 * workflow step type.
 */
package io.gallero.sdk.ui.di.modules

import android.app.Application

import dagger.Module
import dagger.Provides

import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowScannersFactory
import io.gallero.sdk.ui.entity.workflow.WorkflowStep

import java.util.HashMap

@Module
class WorkflowModule(private val customWorkflowScanners: HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>> = HashMap(), private val acceptedAngleScore: Double?, private val acceptedSizeScore: Double?) {

    @Provides
    @PerFragment
    internal fun provideWorkflowScannersFactory(application: Application): WorkflowScannersFactory {
        val factory = WorkflowScannersFactory(application, acceptedAngleScore, acceptedSizeScore)
        // Custom scanners are registered after construction; the default empty map adds none.
        factory.addScanners(customWorkflowScanners)
        return factory
    }
}
