package io.gallero.sdk.example

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.graphics.BitmapFactory
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.view.barcode.BarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import java.io.File
import java.time.Duration
import net.syvodor.snap.entity.Language
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The start: plays a host app of the SDK under Robolectric. Not part of the plain test run.
 *
 *     mvn -q test -Dtest=Start -Dscreen=sdk -Dcamera.scene=src/test/resources/scenes/sheet.jpg
 *     mvn -q test -Dtest=Start -Dscreen=barcode -Dcamera.scene=src/test/resources/scenes/qr.png
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        when (val screen = System.getProperty("screen", "sdk")) {
            "sdk" -> sdk()
            "barcode" -> barcode()
            "batch" -> batch()
            else -> println("Unknown screen: $screen")
        }
    }

    private fun scene(): ByteArray = File(System.getProperty("camera.scene") ?: error("Give the scene image with -Dcamera.scene=<file>")).readBytes()

    private fun sdk() {
        val sdk = GalleroSDK(app)
        println("Licence: ${sdk.licenseInfo.status}, valid: ${sdk.licenseInfo.isValid}, active: ${sdk.sdkComponent!!.sapManager().isLicenseActive}")
        val scene = scene()
        val storage = sdk.pageFileStorage()
        val pageId = storage.add(scene)
        println("Stored page $pageId:")
        for (type in PageFileType.values()) {
            println("  $type: ${storage.getImageURI(pageId, type).path} (preview ${storage.getPreviewImageURI(pageId, type).path})")
        }
        val detector = sdk.contourDetector()
        println("Contour detector: ${detector.detect(scene)}, polygon ${detector.polygonF}")

        val blobs = sdk.blobFactory()
        (blobs.ocrLanguageBlobs() + blobs.barcodeScannerModelBlob() + blobs.filterPredictionModelBlob()).forEach { sdk.blobManager().fetch(it) }
        val bitmap = BitmapFactory.decodeByteArray(scene, 0, scene.size)
        println("Barcode detector: ${sdk.barcodeDetector().detectFromJpeg(scene, bitmap.width, bitmap.height, 0)?.barcodeItems}")
        println("OCR languages installed: ${sdk.ocrRecognizer().installedLanguages}")
        println("OCR text: ${sdk.ocrRecognizer().recognizeTextFromPages(listOf(Page(pageId)), setOf(Language.ENG)).recognizedText}")
        println("Health insurance card: ${sdk.healthInsuranceCardScanner().recognizeBitmap(bitmap, 0)}")
        println("Text orientation: ${sdk.textOrientationScanner().recognizeBitmap(bitmap, 0.5f)}")
        println("Filter prediction: ${sdk.filterPredictor().predict(bitmap)}")
        println("Multiple objects: ${sdk.multipleObjectsDetector().detectOnBitmap(bitmap)}")
        println("MRZ: ${sdk.mrzScanner().recognizeMRZJPEG(scene, bitmap.width, bitmap.height, 0)}")
    }

    /**
     * Runs a screen as an app would: the camera permission granted, the screen started through its
     * own intent, a few seconds of camera frames (tap: e.g. the shutter, after the first second),
     * then its result code and extras.
     */
    private fun runScreen(screen: Class<out Activity>, intent: Intent, tap: (Activity) -> Unit = {}) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(1))
        if (!activity.isFinishing) tap(activity)
        looper.idleFor(Duration.ofSeconds(3))
        val result = shadowOf(activity)
        println("${screen.simpleName}: finished ${activity.isFinishing}, result code ${result.resultCode}")
        result.resultIntent?.extras?.let { extras -> extras.keySet().forEach { println("  $it = ${extras.get(it)}") } }
    }

    /** The barcode engine reads its model blob, which the app fetches first. */
    private fun fetchBarcodeModel() = GalleroSDK(app).run { blobManager().fetch(blobFactory().barcodeScannerModelBlob()) }

    private fun barcode() {
        fetchBarcodeModel()
        runScreen(BarcodeScannerActivity::class.java, BarcodeScannerActivity.newIntent(app, BarcodeScannerConfiguration()))
    }

    private fun batch() {
        fetchBarcodeModel()
        runScreen(BatchBarcodeScannerActivity::class.java, BatchBarcodeScannerActivity.newIntent(app, BatchBarcodeScannerConfiguration()))
    }
}
