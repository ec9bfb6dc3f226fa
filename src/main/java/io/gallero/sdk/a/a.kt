package io.gallero.sdk.a

import android.app.Application

import dagger.Module
import dagger.Provides

import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.storage.StorageModule

/**
 * The SDK's file storage: pages, draft pages and barcode images.
 */
@Module
class a(private val application: Application) {

    private val storageModule = StorageModule(application)

    @Provides
    fun pageStorageSettings(): PageStorageSettings = storageModule.providePageStorageSettings()

    @Provides
    fun pageStorage(pageStorageSettings: PageStorageSettings): PageStorage =
        storageModule.providePageStorage(pageStorageSettings)

    @Provides
    fun pageFileStorage(pageStorageProcessor: PageStorageProcessor, pageStorage: PageStorage): PageFileStorage =
        storageModule.providePageFileStorage(pageStorageProcessor, pageStorage)

    @Provides
    fun draftPagesRepository(pageStorageProcessor: PageStorageProcessor): DraftPagesRepository =
        DraftPagesRepository(pageStorageProcessor)

    @Provides
    fun barcodeFileStorage(): BarcodeFileStorage = BarcodeFileStorage(application)
}
