/*
 * Robolectric tests of the recognizers the SDK builds: barcode detection under a refused licence,
 * OCR with fetched language blobs, language choice from the locale and from keyboard subtypes,
 * scanners that find nothing on a plain sheet, and the accelerometer move catcher. setUp clears
 * the process-wide component, builds a GalleroSDK for this test's application, and fetches the
 * barcode and filter-prediction model blobs before any engine that reads them is used.
 */
package io.gallero.sdk

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.Uri
import android.os.Looper
import android.view.inputmethod.InputMethodInfo
import android.view.inputmethod.InputMethodManager
import android.view.inputmethod.InputMethodSubtype
import io.gallero.hicscanner.HealthInsuranceCardValidationType
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.sap.IGalleroSDKLicenseErrorHandler
import io.gallero.sap.SdkFeature
import io.gallero.sap.Status
import io.gallero.sdk.ocr.LanguageNotInstalledException
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.PDFPageSize
import io.gallero.textorientation.model.TextOrientation
import java.util.Locale
import net.syvodor.snap.binarize.LanguageResolver
import net.syvodor.snap.binarize.NullLanguageSource
import net.syvodor.snap.camera.sensor.SignificantMoveCatcher
import net.syvodor.snap.camera.sensor.SignificantMoveListener
import net.syvodor.snap.entity.Language
import net.syvodor.snap.ocr.keyboard.KeyboardLanguageSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class RecognizersTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var sdk: GalleroSDK

    @Before
    fun setUp() {
        resetGalleroSdk()
        sdk = GalleroSDK(app)
        val blobs = sdk.blobFactory()
        for (blob in listOf(blobs.barcodeScannerModelBlob(), blobs.filterPredictionModelBlob())) sdk.blobManager().fetch(blob)
    }

    @Test
    fun barcodeDetectorFindsNothingWhileTheLicenceRefuses() {
        val heard = mutableListOf<SdkFeature>()
        sdk.sdkComponent!!.sapManager().setLicenceErrorHandler(object : IGalleroSDKLicenseErrorHandler {
            override fun handleLicenceStatusError(status: Status, feature: SdkFeature) { heard += feature }
        })
        val detector = sdk.barcodeDetector()
        val bitmap = sheetOnTable()
        // An NV21 frame takes width*height*3/2 bytes, which is 180000 for 400x300, and an RGBA
        // frame takes 4 bytes per pixel. With no licence, every entry point must return null.
        assertNull(detector.detectFromNv21(ByteArray(400 * 300 * 3 / 2), 400, 300, 0))
        assertNull(detector.detectFromJpeg(bitmap.jpeg(), 400, 300, 0))
        assertNull(detector.detectFromRgba(ByteArray(400 * 300 * 4), 400, 300, 0))
        assertNull(detector.detectFromBitmap(bitmap, 0))
        // Each refused call posts one report to the main looper, so the four calls give four
        // Barcode reports once the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(List(4) { SdkFeature.Barcode }, heard)
    }

    @Test
    fun ocrRecognizesWithInstalledLanguagesOnly() {
        val ocr = sdk.ocrRecognizer()
        // Before any language blob is fetched, no language counts as installed.
        assertTrue(ocr.installedLanguages.isEmpty())
        val blobs = sdk.blobFactory().ocrLanguageBlobs()
        // The OCR blobs are the English and German trained data plus a font file; once they are
        // fetched, exactly ENG and DEU must be installed.
        assertEquals(setOf("eng.traineddata", "deu.traineddata", "pdf.ttf"), blobs.map { java.io.File(it.localPath).name }.toSet())
        blobs.forEach { sdk.blobManager().fetch(it) }
        assertEquals(setOf(Language.ENG, Language.DEU), ocr.installedLanguages)

        // The scene image is read as raw JPEG bytes relative to the working directory and stored
        // as a page.
        val page = Page(sdk.pageFileStorage().add(java.io.File("src/test/resources/scenes/invoice.jpg").readBytes()))
        val uri = sdk.pageFileStorage().getImageURI(page.pageId, PageFileType.ORIGINAL)
        val english = setOf(Language.ENG)
        val result = ocr.recognizeTextFromPages(listOf(page), english)
        // The recognized text doubles as the assertion message, so a failure shows what was read.
        assertTrue(result.recognizedText!!, result.recognizedText!!.contains("Total due: 318.40 EUR"))
        assertEquals(1, result.pageTexts.size)
        val pdf = ocr.recognizeTextWithPdfFromPages(listOf(page), PDFPageSize.A4, english).sandwichedPdfDocumentFile!!
        // The sandwiched PDF file must begin with the %PDF header.
        assertEquals("%PDF", String(pdf.readBytes().copyOf(4)))
        // The URI variants are run on the same ORIGINAL image, but their results are not checked.
        ocr.recognizeTextFromUris(listOf(uri), english)
        ocr.recognizeTextWithPdfFromUris(listOf<Uri>(uri), PDFPageSize.FROM_IMAGE, english)
        // Asking for a language whose blob was not fetched, here FRA, must throw
        // LanguageNotInstalledException even though ENG is installed.
        assertThrows(LanguageNotInstalledException::class.java) {
            ocr.recognizeTextFromPages(listOf(page), setOf(Language.ENG, Language.FRA))
        }
    }

    @Test
    fun languageResolverFollowsTheLocale() {
        // Locale.setDefault changes the JVM-wide default, and it stays set after this test. A
        // German locale must resolve to DEU, and an unknown language code to ENG.
        Locale.setDefault(Locale.GERMANY)
        assertEquals(Language.DEU, LanguageResolver(app).language)
        Locale.setDefault(Locale("xx"))
        assertEquals(Language.ENG, LanguageResolver(app).language)
        assertEquals(Language.ENG, NullLanguageSource().language)

    }

    @Test
    @Config(shadows = [KeyboardSubtypes::class])
    fun keyboardLanguagesComeFromKeyboardSubtypes() {
        val imm = app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Registers one enabled input method; its subtypes come from the KeyboardSubtypes shadow
        // below.
        shadowOf(imm).setEnabledInputMethodInfoList(listOf(InputMethodInfo("p", "Keyboard", "Keyboard", null)))
        // Only keyboard-mode subtypes should count: de_DE gives DEU, the voice-mode fr subtype
        // gives nothing, and zh_CN gives both simplified and traditional Chinese.
        KeyboardSubtypes.subtypes = listOf("de_DE" to "keyboard", "fr" to "voice", "zh_CN" to "keyboard").map {
            InputMethodSubtype.InputMethodSubtypeBuilder().setSubtypeLocale(it.first).setSubtypeMode(it.second).build()
        }
        assertEquals(setOf(Language.DEU, Language.CHI_SIM, Language.CHI_TRA), KeyboardLanguageSource(app).languages.toSet())
    }

    /** Robolectric keeps no subtypes; this one hands out the test's. */
    @Implements(InputMethodManager::class)
    class KeyboardSubtypes : ShadowInputMethodManager() {
        /**
         * Kept in the companion object so the test can set the list without holding the shadow
         * instance.
         */
        companion object { var subtypes = emptyList<InputMethodSubtype>() }

        @Implementation
        protected fun getEnabledInputMethodSubtypeList(imi: InputMethodInfo?, implicit: Boolean): List<InputMethodSubtype> = subtypes
    }

    @Test
    fun recognizersAnswerNothingRecognized() {
        val hic = sdk.healthInsuranceCardScanner()
        // Given a sheet with no text or code, each scanner must report nothing: a null result, a
        // NOTRECOGNIZED orientation, or the NONE filter.
        hic.reinitWithValidationType(HealthInsuranceCardValidationType.ValidationAutoSupported)
        assertNull(hic.recognizeBitmap(sheetOnTable(), 0))
        assertEquals(TextOrientation.TEXT_ORIENTATION_NOTRECOGNIZED, sdk.textOrientationScanner().recognizeBitmap(sheetOnTable(), 0.5f))
        assertEquals(ImageFilterType.NONE, sdk.filterPredictor().predict(sheetOnTable()))
        // Params must reject 2 for both arguments with an IllegalArgumentException.
        assertThrows(IllegalArgumentException::class.java) { MultipleObjectsDetector.Params(2f, 2f) }
        // An empty frame sized 0x0 must give null from the MRZ scanner.
        assertNull(sdk.mrzScanner().recognizeMRZ(ByteArray(0), 0, 0, 0))
        assertNull(sdk.dcScanner().recognizeDCBitmap(sheetOnTable(), 0))
        assertNull(sdk.payFormScanner().recognizeFormJPEG(sheetOnTable().jpeg(), 400, 300, 0))
    }

    @Test
    fun significantMoveCatcherReportsAJolt() {
        val sensorManager = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The accelerometer is added to the shadow sensor manager before the catcher registers, so
        // the catcher has a sensor to listen to.
        shadowOf(sensorManager).addSensor(accelerometer)
        var moves = 0
        SignificantMoveCatcher(app).registerSignificantMoveListener(object : SignificantMoveListener {
            override fun getSignificantMoveThreshold() = 2f
            override fun onSignificantMove() { moves++ }
        })
        // The test expects one move: the step from 9.8 to 9.9 is 0.1, below the threshold of 2,
        // and the step to 15 is 5.1, above it.
        for (z in listOf(9.8f, 9.9f, 15f)) {
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, z)).build())
        }
        assertEquals(1, moves)
    }
}
