package io.gallero.sdk.storage

import android.app.Application
import android.preference.PreferenceManager

import io.gallero.sdk.persistence.CustomPageStorage
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageProcessor
import io.gallero.sdk.persistence.PageStorageSettings

/**
 * Provides the page storage. Pages go under the CUSTOM_SDK_FILES_PATH preference when it is set,
 * else under the app's files directory.
 */
class StorageModule(private val application: Application) {

    fun providePageStorageSettings(): PageStorageSettings = PageStorageSettings()

    fun providePageStorage(pageStorageSettings: PageStorageSettings): PageStorage {
        val customSdkFilesPath = PreferenceManager.getDefaultSharedPreferences(application)
            .getString("CUSTOM_SDK_FILES_PATH", "")
        return if (customSdkFilesPath.isNullOrEmpty()) InternalPageStorage(application, pageStorageSettings)
        else CustomPageStorage(application, pageStorageSettings)
    }

    fun providePageFileStorage(pageStorageProcessor: PageStorageProcessor, pageStorage: PageStorage): PageFileStorage =
        PageFileStorage(pageStorageProcessor, pageStorage)
}
