/*
 * Dagger scope: a binding marked with it yields one instance per component.
 */
package io.gallero.sdk.ui.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class PerFragment
