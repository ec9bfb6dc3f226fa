/*
 * Offers one process-wide entry point to the SDK's scanners, processors, storage and license
 * state. The first instance created builds a Dagger SdkComponent from the application context and
 * stores it in the companion. Every later instance, whichever constructor it used, finds that
 * field set and reuses the same component. Each accessor then forwards to the matching provision
 * method of that shared component, and the license properties query its sapManager on every read.
 */
package io.gallero.sdk

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context

import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.SdkLicenseInfo
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.businesscard.BusinessCardsImageProcessor
import io.gallero.sdk.filterpredictor.FilterPredictor
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.persistence.BarcodeFileStorage
import io.gallero.sdk.persistence.PageFileStorage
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
import net.syvodor.snap.injection.ApplicationModule
import net.syvodor.snap.injection.DaggerSdkComponent
import net.syvodor.snap.injection.RecognizerModule
import net.syvodor.snap.injection.SdkComponent
import net.syvodor.snap.lib.detector.ContourDetector
import net.syvodor.snap.mrzscanner.MRZScanner
import net.syvodor.snap.payformscanner.PayFormScanner
import net.syvodor.snap.persistence.PageFactory
import net.syvodor.snap.persistence.cleanup.Cleaner
import net.syvodor.snap.process.DocumentProcessor
import net.syvodor.snap.process.TextRecognition
import net.syvodor.snap.process.draft.DocumentDraftExtractor

/**
 * Entry point of the SDK. Builds the shared [SdkComponent] once from the application
 * context and exposes the components it provides.
 */
class GalleroSDK(context: Context) {
    /**
     * Each secondary constructor upcasts its argument so the call resolves to the primary Context
     * constructor instead of back to itself, and all three reach the same init block.
     */
    constructor(activity: Activity) : this(activity as Context)
    constructor(service: Service) : this(service as Context)
    constructor(application: Application) : this(application as Context)

    companion object {
        // Held in the companion, so every GalleroSDK instance in the process sees the same
        // component. Null means none has been built yet or it was reset through setSdkComponent.
        private var sdkComponent: SdkComponent? = null

        protected fun getSdkComponent(): SdkComponent?  {
            return sdkComponent
        }

        // Setting null makes the next construction build a fresh component. Until then, accessors
        // on existing instances throw NullPointerException from their !! checks. After the
        // rebuild, they see the new component.
        protected fun setSdkComponent(component: SdkComponent?){
            this.sdkComponent = component;
        }
    }

    /**
     * This returns the same reference as the companion's getSdkComponent, and is null only if it
     * was cleared after construction.
     */
    var sdkComponent: SdkComponent?
        get() = Companion.sdkComponent
        /**
         * Writes go straight to the companion field, so the assignment in init is seen by all
         * instances.
         */
        private set(value) { Companion.sdkComponent = value }

    init {
        // Skipping the build when a component already exists is what keeps it shared: a second
        // GalleroSDK keeps the first instance's component.
        if (sdkComponent == null) {
            // Only the application context reaches the modules, so the component is never built
            // from the Activity or Service itself. The cast throws ClassCastException if
            // applicationContext is not an Application.
            val application = context.applicationContext as Application

            // ApplicationModule and StorageModule both receive the Application, while
            // RecognizerModule takes no arguments.
            sdkComponent = DaggerSdkComponent.builder()
                .applicationModule(ApplicationModule(application))
                .storageModule(StorageModule(application))
                .recognizerModule(RecognizerModule())
                .build()
        }

        // Create the license manager eagerly
        sdkComponent!!.sapManager()
    }

    @Deprecated("use [ocrRecognizer]", ReplaceWith("GalleroSDK(Context).ocrRecognizer"))
    fun textRecognition(): TextRecognition {
        // Like every accessor below, this relies on !! and throws NullPointerException if the
        // shared component was cleared after construction.
        return sdkComponent!!.textRecognition()
    }
    fun cleaner(): Cleaner {
        return sdkComponent!!.cleaner()
    }
    fun imageProcessor(): ImageProcessor {
        return sdkComponent!!.imageProcessor()
    }
    fun dcScanner(): DCScanner {
        return sdkComponent!!.dcScanner()
    }
    fun pdfRenderer(): PDFRenderer {
        return sdkComponent!!.pdfRenderer()
    }
    fun documentDraftExtractor(): DocumentDraftExtractor{
        return sdkComponent!!.documentDraftExtractor()
    }
    fun textOrientationScanner(): TextOrientationScanner {
        return sdkComponent!!.textOrientationScanner()
    }
    fun chequeScanner(): ChequeScanner {
        return sdkComponent!!.chequeScanner()
    }
    fun blurEstimator(): BlurEstimator {
        return sdkComponent!!.blurEstimator()
    }
    fun mrzScanner(): MRZScanner {
        return sdkComponent!!.mrzScanner()
    }
    fun blobFactory(): BlobFactory{
        return sdkComponent!!.blobFactory()
    }
    fun blobManager(): BlobManager{
        return sdkComponent!!.blobManager()
    }
    fun multipleObjectsDetector(): MultipleObjectsDetector {
        return sdkComponent!!.multipleObjectsDetector()
    }
    fun pageFactory(): PageFactory {
        return sdkComponent!!.pageFactory()
    }
    fun healthInsuranceCardScanner(): HealthInsuranceCardScanner {
        // The public name differs from the component's hicScanner provision it returns.
        return sdkComponent!!.hicScanner()
    }
    fun filterPredictor(): FilterPredictor {
        return sdkComponent!!.filterPredictor()
    }
    fun contourDetector(): ContourDetector {
        return sdkComponent!!.contourDetector()
    }
    fun pageFileStorage(): PageFileStorage {
        return sdkComponent!!.providePageFileStorage()
    }
    @Deprecated("Use GalleroSDK.pageFileStorage()", ReplaceWith("pageFileStorage()"))
    val pageFileStorage: PageFileStorage
        get() {
            // Makes the same provision call as pageFileStorage(), so the deprecated property and
            // the function return identical results.
            return sdkComponent!!.providePageFileStorage()
        }
    fun ocrRecognizer(): OpticalCharacterRecognizer {
        // The component method is spelled ocrRecogniser, and this public method uses the other
        // spelling.
        return sdkComponent!!.ocrRecogniser()
    }
    fun pageProcessor(): PageProcessor {
        return sdkComponent!!.pageProcessor()
    }
    fun tiffWriter(): TIFFWriter {
        return sdkComponent!!.tiffWriter()
    }
    fun businessCardsImageProcessor(): BusinessCardsImageProcessor {
        return sdkComponent!!.businessCardsImageProcessor()
    }
    fun barcodeDetector(): GalleroBarcodeDetector {
        return sdkComponent!!.barcodeDetector()
    }
    fun barcodeFileStorage(): BarcodeFileStorage {
        return sdkComponent!!.provideBarcodeFileStorage()
    }
    fun documentProcessor(): DocumentProcessor {
        return sdkComponent!!.documentProcessor()
    }
    fun payFormScanner(): PayFormScanner {
        return sdkComponent!!.payFormScanner()
    }
    val licenseInfo: SdkLicenseInfo
        get() {
            // The value is not cached: each read asks sapManager for licenseStatus again, so it
            // follows the manager's current state.
            return sdkComponent!!.sapManager().licenseStatus
        }
    @Deprecated("use [licenseInfo.isValid]", ReplaceWith("licenseInfo.isValid"))
    val isLicenseValid: Boolean
        get() {
            // Both deprecated flags read isLicenseActive, so isLicenseValid and isLicenseActive
            // always return the same value.
            return sdkComponent!!.sapManager().isLicenseActive
        }
    @Deprecated("use [licenseInfo.isValid]", ReplaceWith("licenseInfo.isValid"))
    val isLicenseActive: Boolean
        get() {
            return sdkComponent!!.sapManager().isLicenseActive
        }
}
