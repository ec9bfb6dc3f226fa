/*
 * Dagger scope for SDKUIComponent; scoped bindings live as long as that component.
 */
package io.gallero.sdk.ui.di

import javax.inject.Scope

import kotlin.annotation.AnnotationRetention

@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class SDKUISingleton
