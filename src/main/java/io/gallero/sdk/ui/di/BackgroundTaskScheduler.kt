/*
 * Qualifier that marks the Scheduler binding used for background work.
 */
package io.gallero.sdk.ui.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class BackgroundTaskScheduler
