/*
 * Supplies the storage objects through Dagger, all built around one application and the page
 * storage settings; which page storage implementation is used is decided from a preference each
 * time it is provided.
 */
package io.gallero.sdk.storage

import android.app.Application
import android.preference.PreferenceManager

import dagger.Module
import dagger.Provides

import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.CustomPageStorage
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings

/**
 * The SDK's file storage: pages, draft pages and barcode images. Pages go under the
 * CUSTOM_SDK_FILES_PATH preference when it is set, else under the app's files directory.
 */
@Module
class StorageModule(private val application: Application) {

    /**
     * Default settings mean JPEG files with no extension added to their names.
     */
    @Provides
    fun providePageStorageSettings(): PageStorageSettings = PageStorageSettings()

    @Provides
    fun providePageStorage(pageStorageSettings: PageStorageSettings): PageStorage {
        val customSdkFilesPath = PreferenceManager.getDefaultSharedPreferences(application)
            .getString("CUSTOM_SDK_FILES_PATH", "")
        // An absent preference and an empty string both choose internal storage; any non-empty
        // value, even blank spaces, chooses the custom storage, which is handed the application
        // rather than the path.
        return if (customSdkFilesPath.isNullOrEmpty()) InternalPageStorage(application, pageStorageSettings)
        else CustomPageStorage(application, pageStorageSettings)
    }

    @Provides
    fun providePageFileStorage(pageStorageProcessor: PageStorageProcessor, pageStorage: PageStorage): PageFileStorage =
        PageFileStorage(pageStorageProcessor, pageStorage)

    @Provides
    fun draftPagesRepository(pageStorageProcessor: PageStorageProcessor): DraftPagesRepository =
        DraftPagesRepository(pageStorageProcessor)

    @Provides
    fun barcodeFileStorage(): BarcodeFileStorage = BarcodeFileStorage(application)
}
