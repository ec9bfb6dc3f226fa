/*
 * Binds the application-wide objects to the Dagger graph: the Application as Context and
 * AssetManager, the licence manager, the blob storage and factory classes, and the edge detector.
 * None of the methods is scoped, so each injection runs the method again and gets a fresh object.
 * The exception is sapManager, which always hands out the SapSingleton instance.
 */
package net.syvodor.snap.injection

import android.app.Application
import android.content.Context
import android.content.res.AssetManager

import dagger.Module
import dagger.Provides

import io.gallero.sap.SapManager

import net.syvodor.snap.blob.BlobFactory
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.connectivity.BlobsStorage
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.persistence.BlobStoreStrategy
import net.syvodor.snap.security.SapSingleton

/**
 * The application, the licence manager, the engines' data files and the edge detector.
 */
@Module
class ApplicationModule(private val application: Application) {

    @Provides
    fun application(): Application = application

    @Provides
    fun context(): Context = application

    @Provides
    fun assetManager(): AssetManager = application.assets

    /**
     * Delegates to SapSingleton, so injected code and ContourDetectorFrameHandler share one
     * licence manager.
     */
    @Provides
    fun sapManager(): SapManager = SapSingleton.getInstance()

    /**
     * Receives the Application as its Context, so files resolve under the app's files directory.
     */
    @Provides
    fun blobStoreStrategy(): BlobStoreStrategy = BlobStoreStrategy(application)

    @Provides
    fun blobsStorage(): BlobsStorage = BlobsStorage()

    @Provides
    fun blobFactory(blobStoreStrategy: BlobStoreStrategy, blobsStorage: BlobsStorage, assetManager: AssetManager): BlobFactory =
        BlobFactory(blobStoreStrategy, blobsStorage, assetManager)

    @Provides
    fun blobManager(blobStoreStrategy: BlobStoreStrategy, assetManager: AssetManager, blobFactory: BlobFactory): BlobManager =
        BlobManager(blobStoreStrategy, assetManager, blobFactory)

    /**
     * A new detector for every injection, so threshold changes on one instance do not reach the
     * others.
     */
    @Provides
    fun contourDetector(): ContourDetector = ContourDetector()
}
