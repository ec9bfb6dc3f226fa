/*
 * Declares the objects the outside can pull from the graph built from ApplicationModule,
 * StorageModule and RecognizerModule. Each provision method resolves its type through those
 * modules or through the type's own @Inject constructor. Unscoped bindings give a new object on
 * each call. The builder supplies the module instances; ApplicationModule has to be passed in
 * because it wraps the Application. The UI components read their collaborators from these methods
 * instead of constructing them.
 */
package net.syvodor.snap.injection

import android.app.Application
import android.content.Context

import dagger.Component

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SapManager
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor
import io.gallero.sdk.filterpredictor.FilterPredictor
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.DraftPagesRepository
import io.gallero.sdk.persistence.PageFileStorage
import io.gallero.sdk.persistence.PageStorage
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.process.BlurEstimator
import io.gallero.sdk.process.ImageProcessor
import io.gallero.sdk.process.PDFRenderer
import io.gallero.sdk.process.PageProcessor
import io.gallero.sdk.storage.StorageModule
import io.gallero.sdk.textorientation.TextOrientationScanner
import io.gallero.tiffwriter.TIFFWriter

import net.syvodor.snap.blob.BlobFactory
import net.syvodor.snap.blob.BlobManager
import net.syvodor.snap.chequescanner.ChequeScanner
import net.syvodor.snap.dcscanner.DCScanner
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.mrzscanner.MRZScanner
import net.syvodor.snap.payformscanner.PayFormScanner
import net.syvodor.snap.persistence.PageFactory
import net.syvodor.snap.persistence.cleanup.Cleaner
import net.syvodor.snap.process.DocumentProcessor
import net.syvodor.snap.process.TextRecognition
import net.syvodor.snap.process.draft.DocumentDraftExtractor

/**
 * The SDK's object graph, built once by GalleroSDK and handed to the UI components.
 */
@Component(modules = [ApplicationModule::class, StorageModule::class, RecognizerModule::class])
interface SdkComponent {
    /**
     * Always returns the SapSingleton instance, whatever the number of calls.
     */
    fun sapManager(): SapManager
    fun textRecognition(): TextRecognition
    fun cleaner(): Cleaner
    fun imageProcessor(): ImageProcessor
    fun dcScanner(): DCScanner
    fun pdfRenderer(): PDFRenderer
    fun documentDraftExtractor(): DocumentDraftExtractor
    fun textOrientationScanner(): TextOrientationScanner
    fun chequeScanner(): ChequeScanner
    fun blurEstimator(): BlurEstimator
    fun mrzScanner(): MRZScanner
    fun blobFactory(): BlobFactory
    fun blobManager(): BlobManager
    fun multipleObjectsDetector(): MultipleObjectsDetector
    fun pageFactory(): PageFactory
    fun hicScanner(): HealthInsuranceCardScanner
    fun filterPredictor(): FilterPredictor
    /**
     * A fresh ContourDetector on every call, because ApplicationModule's binding is unscoped.
     */
    fun contourDetector(): ContourDetector
    fun providePageFileStorage(): PageFileStorage
    /**
     * Resolves to BlobOcrRecognizer through RecognizerModule.
     */
    fun ocrRecogniser(): OpticalCharacterRecognizer
    fun pageProcessor(): PageProcessor
    fun tiffWriter(): TIFFWriter
    fun businessCardsImageProcessor(): BusinessCardsImageProcessor
    /**
     * Built with the graph's BlobManager through RecognizerModule.
     */
    fun barcodeDetector(): GalleroBarcodeDetector
    fun provideBarcodeFileStorage(): BarcodeFileStorage
    fun documentProcessor(): DocumentProcessor
    fun payFormScanner(): PayFormScanner

    /** What the UI components take from this graph besides the above. */
    fun pageStorage(): PageStorage
    fun pageStorageSettings(): PageStorageSettings
    fun draftPagesRepository(): DraftPagesRepository
    fun context(): Context
    fun application(): Application

    /**
     * ApplicationModule must be set before build(), since Dagger cannot construct it without the
     * Application. RecognizerModule has a no-argument constructor, so Dagger can create it when it
     * is not set.
     */
    @Component.Builder
    interface Builder {
        fun applicationModule(module: ApplicationModule): Builder
        fun storageModule(module: StorageModule): Builder
        fun recognizerModule(module: RecognizerModule): Builder
        fun build(): SdkComponent
    }
}
