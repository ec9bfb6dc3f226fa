/*
 * Qualifier that marks the Scheduler binding running work on the UI thread.
 */
package io.gallero.sdk.ui.di

import javax.inject.Qualifier

import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class UiScheduler
