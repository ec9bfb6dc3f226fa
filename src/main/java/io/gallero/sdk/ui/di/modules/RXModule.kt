/*
 * Binds two qualified Schedulers: background work to the shared io pool, and UI work to the
 * Android main thread.
 */
package io.gallero.sdk.ui.di.modules

import dagger.Module
import dagger.Provides

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.gallero.sdk.ui.di.BackgroundTaskScheduler
import io.gallero.sdk.ui.di.UiScheduler

@Module
class RXModule {

    @Provides
    @BackgroundTaskScheduler
    internal fun provideBackgroundTaskScheduler(): Scheduler = Schedulers.io()

    @Provides
    @UiScheduler
    internal fun provideUiScheduler(): Scheduler = AndroidSchedulers.mainThread()
}
