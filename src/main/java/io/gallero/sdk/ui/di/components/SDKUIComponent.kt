/*
 * Shared UI graph that depends on the core SdkComponent and adds RXModule's schedulers. The
 * fragment components list it as their dependency. Dagger lets a dependent component see only the
 * types this interface exposes through provision methods, so each method here is what makes one
 * object injectable into the fragments.
 */
package io.gallero.sdk.ui.di.components

import android.app.Application
import android.content.Context

import dagger.Component

import io.reactivex.Scheduler
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.PageProcessor
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.SDKUISingleton
import io.gallero.sdk.ui.di.UiScheduler
import io.gallero.sdk.ui.di.modules.RXModule

import net.syvodor.snap.blob.BlobFactory
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.injection.SdkComponent
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.mrzscanner.MRZScanner
import net.syvodor.snap.persistence.cleanup.Cleaner

@SDKUISingleton
@Component(dependencies = [(SdkComponent::class)], modules = [(RXModule::class)])
interface SDKUIComponent {
    /**
     * Removing any of these provision methods hides that type from every fragment component that
     * depends on this one.
     */
    fun blobManager(): BlobManager
    fun pageStorage(): PageStorage
    fun pageStorageSettings(): PageStorageSettings
    fun pageFileStorage(): PageFileStorage
    fun barcodeFileStorage(): BarcodeFileStorage
    fun blobFactory(): BlobFactory
    fun draftPagesRepository(): DraftPagesRepository
    fun pageProcessor(): PageProcessor
    fun imageProcessor(): ImageProcessor
    fun contourDetector(): ContourDetector
    fun provideCleaner(): Cleaner

    /**
     * WorkflowModule's factory provider needs Application, which reaches WorkflowCameraComponent
     * only through this export.
     */
    fun provideContext(): Context
    fun provideApplication(): Application

    fun mrzScanner(): MRZScanner

    fun multipleObjectsDetector(): MultipleObjectsDetector

    /**
     * The qualifier must match RXModule's binding, which is backed by Schedulers.io(); dependents
     * ask for it by this qualifier.
     */
    @BackgroundTaskScheduler
    fun provideBackgroundTaskScheduler(): Scheduler

    @UiScheduler
    fun provideUiScheduler(): Scheduler
}
