/*
 * Robolectric tests of the single barcode scanner screen and its helpers. They cover how the
 * screen finishes on a licence refusal, a scan, a cancel or after the beep, which image files a
 * result brings, auto-snapping, the barcode image folder, and parcelling of configurations. setUp
 * clears the process-wide component and fetches the barcode model blob. start builds the activity
 * from a configuration, and most tests then hand a scan straight to the fragment's presenter
 * rather than through camera frames.
 */
package io.gallero.sdk.ui.view.barcode

import android.Manifest
import android.app.Activity
import android.app.Application
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.barcode.BarcodeAutoSnappingController
import io.gallero.sdk.barcode.BarcodeDetectorFrameHandler
import io.gallero.sdk.barcode.StubGalleroBarcodeDetector
import io.gallero.sdk.barcode.entity.BarcodeFormat
import io.gallero.sdk.barcode.entity.BarcodeItem
import io.gallero.sdk.barcode.entity.BarcodeScanningResult
import io.gallero.sdk.camera.FrameHandlerResult
import io.gallero.sdk.jpeg
import io.gallero.sdk.parcelled
import io.gallero.sdk.resetGalleroSdk
import io.gallero.sdk.sheetOnTable
import io.gallero.sdk.ui.barcode.R
import io.gallero.sdk.ui.view.barcode.InternalBarcodeScannerActivity.Companion.SCANNED_BARCODE_EXTRA
import io.gallero.sdk.ui.view.barcode.InternalBarcodeScannerActivity.Companion.SCANNED_BARCODE_IMAGE_PATH_EXTRA
import io.gallero.sdk.ui.view.barcode.InternalBarcodeScannerActivity.Companion.SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA
import io.gallero.sdk.ui.view.barcode.batch.BatchBarcodeScannerActivity
import io.gallero.sdk.ui.view.barcode.batch.configuration.BatchBarcodeScannerConfiguration
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeImageGenerationType
import io.gallero.sdk.ui.view.barcode.configuration.BarcodeScannerConfiguration
import java.io.File
import java.time.Duration
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.camera.PictureCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class BarcodeScannerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A single QR item reading hello. JUnit makes a new test instance for each test, so the
     * previewFrame one test sets does not reach another.
     */
    private val qr = BarcodeScanningResult(listOf(BarcodeItem("hello", "hello".toByteArray(), null, BarcodeFormat.QR_CODE)))

    @Before
    fun setUp() {
        resetGalleroSdk()
        GalleroSDK(app).run { blobManager().fetch(blobFactory().barcodeScannerModelBlob()) }
    }

    private fun start(beep: Boolean = false, configure: BarcodeScannerConfiguration.() -> Unit = {}): Activity {
        // The beep is off by default here so a scan finishes at once; configure runs last, so it
        // can change further settings.
        val configuration = BarcodeScannerConfiguration().apply { setSuccessBeepEnabled(beep); configure() }
        return Robolectric.buildActivity(BarcodeScannerActivity::class.java, BarcodeScannerActivity.newIntent(app, configuration)).setup().get()
    }

    private fun Activity.fragment() = (this as BarcodeScannerActivity).barcodeCameraFragment

    /**
     * With 0, it only runs main-looper tasks that are already due.
     */
    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun aCameraFrameEndsTheScreenAsLicenceInvalid() {
        // With the permission granted the camera runs, and within one second of looper time the
        // refused licence must end the screen with RESULT_LICENSE_INVALID, a code defined on the
        // batch screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val activity = start()
        idle(1000)
        assertTrue(activity.isFinishing)
        assertEquals(BatchBarcodeScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun aScannedResultFinishesWithIt() {
        val activity = start()
        // A Success result given to the presenter must end the screen at once with RESULT_OK and
        // the result in SCANNED_BARCODE_EXTRA; with the default image generation, no image path
        // extra is added.
        activity.fragment().barcodeCameraPresenter.barcodeScanned(FrameHandlerResult.Success(qr))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent.getParcelableExtra<BarcodeScanningResult>(SCANNED_BARCODE_EXTRA)!!
        assertEquals("hello", result.barcodeItems.single().text)
        assertFalse(shadowOf(activity).resultIntent.hasExtra(SCANNED_BARCODE_IMAGE_PATH_EXTRA))
    }

    @Test
    fun imageGenerationTypesGiveTheImagePaths() {
        val directory = GalleroSDK(app).barcodeFileStorage().getBarcodeImagesDirectory()

        val frame = start { setBarcodeImageGenerationType(BarcodeImageGenerationType.VIDEO_FRAME) }
        // With VIDEO_FRAME, the preview frame attached to the result is saved and its path is
        // returned.
        frame.fragment().barcodeCameraPresenter.barcodeScanned(FrameHandlerResult.Success(qr.apply { previewFrame = sheetOnTable() }))
        val framePath = shadowOf(frame).resultIntent.getStringExtra(SCANNED_BARCODE_PREVIEW_FRAME_PATH_EXTRA)!!

        val picture = start { setBarcodeImageGenerationType(BarcodeImageGenerationType.CAPTURED_IMAGE) }
        // With CAPTURED_IMAGE, a scan alone does not finish the screen; it waits for a picture,
        // which is handed here to the camera view's onPictureTaken.
        picture.fragment().barcodeCameraPresenter.barcodeScanned(FrameHandlerResult.Success(qr))
        assertFalse(picture.isFinishing)
        picture.fragment().barcodeCameraView.onPictureTaken(sheetOnTable().jpeg(), 0)
        val picturePath = shadowOf(picture).resultIntent.getStringExtra(SCANNED_BARCODE_IMAGE_PATH_EXTRA)!!

        for (path in listOf(framePath, picturePath)) {
            val file = File(path)
            assertEquals(directory, file.parentFile)
            // Both files must sit in the barcode image folder and begin with the JPEG
            // start-of-image marker FF D8.
            assertEquals(0xFF.toByte() to 0xD8.toByte(), file.readBytes().let { it[0] to it[1] })
        }
    }

    @Test
    fun autoSnappingTakesAPictureForAResultWhileEnabled() {
        // The view is resumed before the controller attaches, and the callback collects every JPEG
        // taken.
        val camera = GalleroCameraView(app, null).apply { onResume() }
        val pictures = mutableListOf<ByteArray>()
        camera.addPictureCallback(PictureCallback { image, _ -> pictures += image })
        val handler = BarcodeDetectorFrameHandler(StubGalleroBarcodeDetector(null))
        val controller = BarcodeAutoSnappingController.attach(camera, handler)
        idle()
        // A result that arrives while the controller is disabled, or a result without a barcode
        // after it is enabled, must take no picture. Only a barcode result while the controller is
        // enabled takes one, once the looper runs.
        handler.notifyHandlers(FrameHandlerResult.Success(qr))
        controller.enabled = true
        handler.notifyHandlers(FrameHandlerResult.Success(null))
        idle()
        assertTrue(pictures.isEmpty())
        handler.notifyHandlers(FrameHandlerResult.Success(qr))
        idle()
        assertEquals(1, pictures.size)
    }

    @Test
    fun cancelGivesCanceled() {
        val activity = start()
        // The cancel button must end the screen with RESULT_CANCELED.
        activity.findViewById<View>(R.id.cancelBtn).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun withTheBeepTheResultComesWhenItHasPlayed() {
        // Gives the shadow media player a 200 ms clip for the bleep resource URI, so the beep can
        // play to its end.
        ShadowMediaPlayer.addMediaInfo(
            DataSource.toDataSource("android.resource://${app.packageName}/${R.raw.bleep}"),
            ShadowMediaPlayer.MediaInfo(200, 0)
        )
        val activity = start(beep = true)
        // With the beep on, the result waits for playback: the screen is not finished right after
        // the scan, and it is finished once 250 ms of looper time pass the end of the 200 ms clip.
        activity.fragment().barcodeCameraPresenter.barcodeScanned(FrameHandlerResult.Success(qr))
        assertFalse(activity.isFinishing)
        idle(250)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun barcodeImagesDirectoryIsEmptiedAndMovedByTheCustomPath() {
        val storage = GalleroSDK(app).barcodeFileStorage()
        File(storage.getBarcodeImagesDirectory(), "a.jpg").writeText("a")
        // Cleanup deletes the files but keeps the directory, so list() returns an empty array
        // rather than null.
        storage.cleanupBarcodeImagesDirectory()
        assertTrue(storage.getBarcodeImagesDirectory().list()!!.isEmpty())

        val custom = File(app.cacheDir, "custom")
        // The same storage object must pick up the committed custom path and return
        // custom/barcode_images.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CUSTOM_SDK_FILES_PATH", custom.path).commit()
        assertEquals(File(custom, "barcode_images"), storage.getBarcodeImagesDirectory())
    }

    @Test
    fun configurationsKeepTheirSettingsThroughAParcel() {
        val single = BarcodeScannerConfiguration().apply { setFinderTextHint("Scan"); setFlashEnabled(true) }
        // Only barcodeCameraConfiguration is compared, before and after a parcel round trip.
        assertEquals(single.barcodeCameraConfiguration, single.parcelled().barcodeCameraConfiguration)
        val batch = BatchBarcodeScannerConfiguration().apply { setFinderTextHint("Scan"); setClearButtonTitle("Clear") }
        assertEquals(batch.barcodeCameraConfiguration, batch.parcelled().barcodeCameraConfiguration)
    }
}
