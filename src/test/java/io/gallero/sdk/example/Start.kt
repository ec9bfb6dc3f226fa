package io.gallero.sdk.example

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.view.View
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.R
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorActivity
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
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
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        when (val screen = System.getProperty("screen", "sdk")) {
            "sdk" -> sdk()
            "multiple" -> multiple()
            "hic" -> hic()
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

    private fun multiple() {
        val activity = screen(MultipleObjectsDetectorActivity::class.java,
            MultipleObjectsDetectorActivity.newIntent(app, MultipleObjectsDetectorConfiguration()), R.id.shutterButton)
        println("Snapped objects: ${MultipleObjectsDetectorActivity.parseActivityResult(shadowOf(activity).resultIntent)}")
    }

    private fun hic() {
        screen(HealthInsuranceCardScannerActivity::class.java,
            HealthInsuranceCardScannerActivity.newIntent(app, HealthInsuranceCardScannerConfiguration()))
    }

    /**
     * Starts a screen through its own intent with the camera permission granted, lets its camera run
     * on the scene for a few seconds, taps the shutter (if given) and prints the result code and extras.
     */
    private fun screen(screen: Class<out Activity>, intent: Intent, shutter: Int? = null): Activity {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // Real time passes too, for the work the screen does on background threads.
        fun run(seconds: Int) = repeat(seconds * 10) {
            if (!activity.isFinishing) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
        }
        run(3)
        if (shutter != null && !activity.isFinishing) {
            println("Tapping the shutter")
            activity.findViewById<View>(shutter).performClick()
            run(5)
        }
        println("${screen.simpleName} finished: ${activity.isFinishing}, result code: ${shadowOf(activity).resultCode}")
        val extras = shadowOf(activity).resultIntent?.extras
        extras?.keySet()?.forEach { key -> println("  $key: ${extras.get(key).let { (it as? Array<*>)?.contentToString() ?: it }}") }
        return activity
    }
}
