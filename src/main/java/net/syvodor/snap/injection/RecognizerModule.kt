/*
 * Maps each recognizer interface to the engine implementation the graph hands out. For most
 * methods, Dagger builds the implementation argument from the graph, and the method returns it
 * under the interface type. The barcode detector is constructed directly with the graph's
 * BlobManager, and the multiple objects detector with no arguments. Because nothing here is
 * scoped, every request for one of these interfaces yields a new implementation object.
 */
package net.syvodor.snap.injection

import dagger.Module
import dagger.Provides

import io.gallero.multipleobjectsscanner.DefaultMultipleObjectsDetector
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sdk.barcode.DefaultGalleroBarcodeDetector
import io.gallero.sdk.barcode.GalleroBarcodeDetector
import io.gallero.sdk.filterpredictor.FilterPredictor
import io.gallero.sdk.filterpredictor.TensorFlowFilterPredictor
import io.gallero.sdk.hicscanner.DefaultHealthInsuranceCardScanner
import io.gallero.sdk.hicscanner.HealthInsuranceCardScanner
import io.gallero.sdk.ocr.BlobOcrRecognizer
import io.gallero.sdk.ocr.OpticalCharacterRecognizer
import io.gallero.sdk.textorientation.DefaultTextOrientationScanner
import io.gallero.sdk.textorientation.TextOrientationScanner

import net.syvodor.snap.blob.BlobManager

/**
 * Chooses the engine-backed implementation of each recognizer.
 */
@Module
class RecognizerModule {
    @Provides
    fun textOrientationScanner(scanner: DefaultTextOrientationScanner): TextOrientationScanner = scanner

    @Provides
    fun filterPredictor(predictor: TensorFlowFilterPredictor): FilterPredictor = predictor

    @Provides
    fun hicScanner(scanner: DefaultHealthInsuranceCardScanner): HealthInsuranceCardScanner = scanner

    /**
     * Callers asking for OpticalCharacterRecognizer always receive the BlobOcrRecognizer
     * implementation.
     */
    @Provides
    fun ocrRecognizer(recognizer: BlobOcrRecognizer): OpticalCharacterRecognizer = recognizer

    /**
     * Built by hand here, so BlobManager must already be provided, which ApplicationModule does.
     */
    @Provides
    fun barcodeDetector(blobManager: BlobManager): GalleroBarcodeDetector = DefaultGalleroBarcodeDetector(blobManager)

    @Provides
    fun multipleObjectsDetector(): MultipleObjectsDetector = DefaultMultipleObjectsDetector()
}
