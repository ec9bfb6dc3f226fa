/*
 * A runnable harness that plays a host app of the SDK under Robolectric, with the screen system
 * property choosing what runs. The sdk choice calls the SDK's services directly on the image named
 * by camera.scene and prints their results. The other choices launch one SDK activity through its
 * newIntent, let the main looper run, tap the shutter if there is one, and print the result code
 * and extras. The barcode and batch choices fetch the barcode model blob first. Results are
 * printed, never asserted.
 */
package io.gallero.sdk.example

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import android.graphics.BitmapFactory
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.R
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.ui.view.barcode.BarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import io.gallero.sdk.ui.view.camera.DocumentScannerActivity
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.hic.HealthInsuranceCardScannerActivity
import io.gallero.sdk.ui.view.hic.configuration.HealthInsuranceCardScannerConfiguration
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorActivity
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.gallero.sdk.ui.entity.workflow.ScanBarCodeWorkflowStep
import io.gallero.sdk.ui.entity.workflow.ScanDocumentPageWorkflowStep
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.view.workflow.WorkflowScannerActivity
import io.gallero.sdk.ui.view.workflow.configuration.WorkflowScannerConfiguration
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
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
 *     mvn -q test -Dtest=Start -Dscreen=sdk -Dcamera.scene=src/test/resources/scenes/invoice.jpg
 *
 *     mvn -q test -Dtest=Start -Dscreen=barcode -Dcamera.scene=src/test/resources/scenes/qr.png
 *
 * Screens: document, barcode, batch, multiple, hic, workflow. The camera stand-in sees the image named by camera.scene.
 */
@RunWith(RobolectricTestRunner::class)
class Start {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun start() {
        // Defaults to sdk when the property is absent; an unknown name is only printed, and the
        // test still passes.
        when (val screen = System.getProperty("screen", "sdk")) {
            "sdk" -> sdk()
            "document" -> run(DocumentScannerActivity::class.java, DocumentScannerActivity.newIntent(app, DocumentScannerConfiguration()))
            "barcode" -> {
                fetchBarcodeModel()
                run(BarcodeScannerActivity::class.java, BarcodeScannerActivity.newIntent(app, BarcodeScannerConfiguration()))
            }
            "batch" -> {
                fetchBarcodeModel()
                run(BatchBarcodeScannerActivity::class.java, BatchBarcodeScannerActivity.newIntent(app, BatchBarcodeScannerConfiguration()))
            }
            "multiple" -> run(MultipleObjectsDetectorActivity::class.java, MultipleObjectsDetectorActivity.newIntent(app, MultipleObjectsDetectorConfiguration()))
            "hic" -> run(HealthInsuranceCardScannerActivity::class.java, HealthInsuranceCardScannerActivity.newIntent(app, HealthInsuranceCardScannerConfiguration()))
            "workflow" -> workflow()
            else -> println("Unknown screen: $screen")
        }
    }

    /**
     * Starts the screen through its own intent, lets the camera run on the scene for a few seconds,
     * taps the shutter where there is one, and prints the result code and extras.
     */
    private fun run(screen: Class<out Activity>, intent: Intent, framesBeforeShutter: Duration = Duration.ofSeconds(3)): Activity {
        // The screens check the permission and store pictures on the io scheduler: run that work in place.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        // The camera permission is granted before the activity is built, so the screen already has
        // it when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // setup drives the activity through create, start and resume.
        val activity = Robolectric.buildActivity(screen, intent).setup().get()
        // idleFor advances the main looper's clock by the given time and runs every task that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(framesBeforeShutter)
        // Screens use different ids for the shutter view, so shutterBtn is tried first and then
        // shutterButton. A finishing activity, or one with neither view, is not tapped.
        if (!activity.isFinishing) (activity.findViewById<View>(R.id.shutterBtn) ?: activity.findViewById(R.id.shutterButton))?.let {
            it.performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        val result = shadowOf(activity)
        println("Finished: ${activity.isFinishing}, result code: ${result.resultCode}")
        // Extras are printed only when the screen set a result intent.
        result.resultIntent?.extras?.let { extras -> extras.keySet().forEach { println("  $it: ${show(extras.get(it))}") } }
        return activity
    }

    /**
     * A document page, then a barcode. The shutter is tapped as soon as the camera is open, before
     * its first frame, so the page is taken and stored; the frames of the barcode step then meet
     * the licence check. The background work runs at once, within the main looper's clock.
     */
    private fun workflow() {
        val steps = listOf(ScanDocumentPageWorkflowStep("Document", "Take a picture of the page"), ScanBarCodeWorkflowStep("Barcode", "Show the barcode"))
        val activity = run(WorkflowScannerActivity::class.java,
            WorkflowScannerActivity.newIntent(app, WorkflowScannerConfiguration(), Workflow(steps)), Duration.ZERO)
        // Prints the finder title shown at the end and the page ids in storage, which shows
        // whether the document step stored its page.
        println("Step shown at the end: ${activity.findViewById<TextView>(R.id.finder_title).text}; pages stored: ${GalleroSDK(app).pageFileStorage().getStoredPages()}")
    }

    /** The barcode engine reads its model blob, which the app fetches first. */
    private fun fetchBarcodeModel() = GalleroSDK(app).run { blobManager().fetch(blobFactory().barcodeScannerModelBlob()) }

    /**
     * Arrays are shown element by element, recursively. A Page is shown with the folder that holds
     * its DOCUMENT image, found through the page storage.
     */
    private fun show(value: Any?): String = when (value) {
        is Array<*> -> value.joinToString(prefix = "[", postfix = "]") { show(it) }
        is Page -> "Page(${value.pageId}, ${value.detectionStatus}, polygon ${value.polygon}, files in " +
            "${File(GalleroSDK(app).pageFileStorage().getImageURI(value.pageId, PageFileType.DOCUMENT).path!!).parent})"
        else -> value.toString()
    }

    /**
     * Fails with a message naming the property when camera.scene is not set.
     */
    private fun scene(): ByteArray = File(System.getProperty("camera.scene") ?: error("Give the scene image with -Dcamera.scene=<file>")).readBytes()

    private fun sdk() {
        val sdk = GalleroSDK(app)
        // sapManager is reached through the component that the GalleroSDK constructor sets up.
        println("Licence: ${sdk.licenseInfo.status}, valid: ${sdk.licenseInfo.isValid}, active: ${sdk.sdkComponent!!.sapManager().isLicenseActive}")
        val scene = scene()
        val storage = sdk.pageFileStorage()
        // The scene bytes are stored as a page, and the image and preview paths are then printed
        // for every file type.
        val pageId = storage.add(scene)
        println("Stored page $pageId:")
        for (type in PageFileType.values()) {
            println("  $type: ${storage.getImageURI(pageId, type).path} (preview ${storage.getPreviewImageURI(pageId, type).path})")
        }
        val detector = sdk.contourDetector()
        println("Contour detector: ${detector.detect(scene)}, polygon ${detector.polygonF}")

        val blobs = sdk.blobFactory()
        (blobs.ocrLanguageBlobs() + blobs.barcodeScannerModelBlob() + blobs.filterPredictionModelBlob()).forEach { sdk.blobManager().fetch(it) }
        // The scene is decoded once: the bitmap feeds the bitmap-based recognizers, and its width
        // and height go to the JPEG-based ones.
        val bitmap = BitmapFactory.decodeByteArray(scene, 0, scene.size)
        println("Barcode detector: ${sdk.barcodeDetector().detectFromJpeg(scene, bitmap.width, bitmap.height, 0)?.barcodeItems}")
        println("OCR languages installed: ${sdk.ocrRecognizer().installedLanguages}")
        // Page(pageId) refers to the page stored above, so OCR reads the same scene.
        println("OCR text: ${sdk.ocrRecognizer().recognizeTextFromPages(listOf(Page(pageId)), setOf(Language.ENG)).recognizedText}")
        println("Health insurance card: ${sdk.healthInsuranceCardScanner().recognizeBitmap(bitmap, 0)}")
        println("Text orientation: ${sdk.textOrientationScanner().recognizeBitmap(bitmap, 0.5f)}")
        println("Filter prediction: ${sdk.filterPredictor().predict(bitmap)}")
        println("Multiple objects: ${sdk.multipleObjectsDetector().detectOnBitmap(bitmap).map { it.polygonF }}")
        println("MRZ: ${sdk.mrzScanner().recognizeMRZJPEG(scene, bitmap.width, bitmap.height, 0)}")
    }
}
