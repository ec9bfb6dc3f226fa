/*
 * Supplies the Navigator held by the given Navigable; because of @PerFragment it is read once per
 * component instance.
 */
package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides

import io.gallero.sdk.ui.di.PerFragment
import io.gallero.sdk.ui.utils.navigator.Navigable
import io.gallero.sdk.ui.utils.navigator.Navigator

@Module
class NavigatorModule(val navigable: Navigable) {

    @Provides
    @PerFragment
    fun providesNavigator(): Navigator {
        return navigable.navigator
    }
}
