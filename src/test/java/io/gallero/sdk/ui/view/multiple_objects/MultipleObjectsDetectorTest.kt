/*
 * Robolectric tests cover the multiple-objects screen end to end, the detector on synthetic
 * images, and the presenter wired by hand around a fake detector. Screen tests grant the camera
 * permission, start the activity and take pictures with snap(), which waits out the shutter's
 * one-second delay. Results are read back through parseActivityResult and the page file storage.
 * IO work runs on the trampoline, so detection and saving are done before the looper is idled. One
 * test sets the camera.scene system property, and tearDown clears it after every test.
 */
package io.gallero.sdk.ui.view.multiple_objects

import android.Manifest
import android.app.Activity
import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Looper
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.TextView
import io.gallero.multipleobjectsscanner.MultipleObjectsDetector
import io.gallero.multipleobjectsscanner.model.Polygon
import io.gallero.sap.IGalleroSDKLicenseErrorHandler
import io.gallero.sap.SdkFeature
import io.gallero.sap.Status
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.R
import io.gallero.sdk.jpeg
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.blank
import io.gallero.sdk.resetGalleroSdk
import io.gallero.sdk.sheetOnTable
import io.gallero.sdk.ui.utils.CheckableTextView
import io.gallero.sdk.ui.utils.navigator.Navigator
import io.gallero.sdk.ui.view.interactor.CheckCameraPermissionUseCase
import io.gallero.sdk.ui.view.interactor.DetectSaveMultipleObjectsUseCase
import io.gallero.sdk.ui.view.multiple_objects.MultipleObjectsDetectorPresenter.Companion.SaveAndFinishSnapping
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfiguration
import io.gallero.sdk.ui.view.multiple_objects.configuration.MultipleObjectsDetectorConfigurationParams
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.time.Duration
import net.syvodor.snap.lib.detector.DetectionResult
import org.junit.After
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

@RunWith(RobolectricTestRunner::class)
class MultipleObjectsDetectorTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Before
    fun setUp() {
        resetGalleroSdk()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        RxJavaPlugins.reset()
        // Clears the scene set by the two-cards test so it cannot reach tests that run after it.
        System.clearProperty("camera.scene")
    }

    private fun start(configuration: MultipleObjectsDetectorConfiguration = MultipleObjectsDetectorConfiguration()): Activity =
        Robolectric.buildActivity(MultipleObjectsDetectorActivity::class.java, MultipleObjectsDetectorActivity.newIntent(app, configuration)).setup().get()

    /** Waits for the shutter to take clicks (1 s after the camera opens), then takes a picture. */
    private fun snap(activity: Activity) {
        looper.idleFor(Duration.ofMillis(1100))
        activity.findViewById<View>(R.id.shutterButton).performClick()
        // Idles again after the click so the picture's posted results are applied before the
        // caller checks them.
        looper.idle()
    }

    @Test
    fun opensTheCameraWhoseFramesFindNothingUnderTheRefusingLicence() {
        val heard = mutableListOf<SdkFeature>()
        // Records every feature the licence reports an error for.
        GalleroSDK(app).sdkComponent!!.sapManager().setLicenceErrorHandler(object : IGalleroSDKLicenseErrorHandler {
            override fun handleLicenceStatusError(status: Status, feature: SdkFeature) { heard += feature }
        })
        val activity = start()
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.cameraPermissionView).visibility)
        // Under the refusing licence only MultipleObjectsDetection errors are reported, and the
        // screen stays open rather than finishing.
        assertTrue(heard.isNotEmpty() && heard.all { it == SdkFeature.MultipleObjectsDetection })
        assertFalse(activity.isFinishing)
    }

    @Test
    fun shutterPictureOfTwoCardsFinishesWithOneCroppedPagePerCard() {
        // Set before start; tearDown clears it.
        System.setProperty("camera.scene", "src/test/resources/scenes/cards.jpg")
        val activity = start()
        snap(activity)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val pages = MultipleObjectsDetectorActivity.parseActivityResult(shadowOf(activity).resultIntent)
        // A 320x200 card, then a 300x190 one turned by 10 degrees.
        val storage = GalleroSDK(app).pageFileStorage()
        val documents = pages.map { page -> storage.getImageURI(page.pageId, PageFileType.DOCUMENT).path!!.let { BitmapFactory.decodeFile(it) } }
        assertEquals(2, documents.size)
        // Each cropped document must match its card to within 8 px per side, in detection order.
        for ((document, size) in documents.zip(listOf(320 to 200, 300 to 190))) {
            assertEquals(size.first.toFloat(), document.width.toFloat(), 8f)
            assertEquals(size.second.toFloat(), document.height.toFloat(), 8f)
            // Pixels 2 px inside two opposite corners must have a low (blue) byte above 0xC0, that
            // is, be light.
            for ((x, y) in listOf(2 to 2, document.width - 3 to document.height - 3)) assertTrue(document.getPixel(x, y) and 0xFF > 0xC0)
        }
    }

    @Test
    fun detectorKeepsTheObjectsWithinTheAspectRatioRangeTurnedUpright() {
        // A 150x100 card and a 300x40 strip on a dark 400x300 image.
        val luma = ByteArray(400 * 300 * 3 / 2) { i ->
            val x = i % 400; val y = i / 400
            // NV21 layout: 400*300 luma bytes followed by half as many chroma bytes. Luma is 0xF0
            // inside the two rectangles and 0x28 elsewhere, and every chroma byte is 0x28.
            if (i < 400 * 300 && (x in 50 until 200 && y in 50 until 150 || x in 50 until 350 && y in 200 until 240)) 0xF0.toByte() else 0x28
        }
        // The same luma as an opaque grey ARGB bitmap; multiplying the byte by 0x010101 copies it
        // into red, green and blue.
        val image = Bitmap.createBitmap(IntArray(400 * 300) { 0xFF000000.toInt() or (luma[it].toInt() and 0xFF) * 0x010101 }, 400, 300, Bitmap.Config.ARGB_8888)
        val detector = GalleroSDK(app).multipleObjectsDetector()
        // With Params(1f, 2f) only the 150x100 card (ratio 1.5) comes back, not the 300x40 strip
        // (ratio 7.5).
        detector.setParams(MultipleObjectsDetector.Params(1f, 2f))
        val card = detector.detectOnBitmap(image).single()
        // Points are normalized, so the card from (50, 50) to (200, 150) on 400x300 gives x values
        // 0.125 and 0.5 and y values 50/300 and 0.5.
        assertEquals(listOf(PointF(0.125f, 50 / 300f), PointF(0.5f, 50 / 300f), PointF(0.5f, 0.5f), PointF(0.125f, 0.5f)), card.polygonF)
        // Turned clockwise by 90 degrees, the upright image is 300x400 and the card's top-left is at (150, 50).
        assertEquals(PointF(0.5f, 0.125f), detector.detectOnNV21(luma, 400, 300, 90).single().polygonF[0])
        // A blank image yields no polygons at all.
        assertEquals(emptyList<Polygon>(), detector.detectOnBitmap(blank()))
    }

    @Test
    fun batchModeKeepsSnappingAndCancelGivesCanceled() {
        val activity = start(MultipleObjectsDetectorConfiguration().apply {
            // With BATCH_ENABLED the shutter stays enabled after each picture instead of the
            // screen finishing.
            getCameraConfiguration()[MultipleObjectsDetectorConfigurationParams.BATCH_ENABLED.key] = true
        })
        snap(activity)
        snap(activity)
        assertFalse(activity.isFinishing)
        assertTrue(activity.findViewById<View>(R.id.shutterButton).isEnabled)
        activity.findViewById<TextView>(R.id.cancelButton).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun batchStopsAtTheMaximumWithOneRotatedCroppedPagePerObject() {
        val sdk = GalleroSDK(app).sdkComponent!!
        // Returns the same two quads, the top-left and bottom-right quarters, for every bitmap and
        // none for preview frames, so each picture yields exactly two objects.
        val twoObjects = object : MultipleObjectsDetector {
            override fun setParams(params: MultipleObjectsDetector.Params) {}
            override fun detectOnNV21(nv21: ByteArray, width: Int, height: Int, orientation: Int) = emptyList<Polygon>()
            override fun detectOnBitmap(image: Bitmap, orientation: Int) = listOf(quad(0f, 0.5f), quad(0.5f, 1f))
            fun quad(from: Float, to: Float) = Polygon(DetectionResult.OK, emptyList(),
                listOf(PointF(from, from), PointF(to, from), PointF(to, to), PointF(from, to)))
        }
        val events = mutableListOf<Any>()
        // Trampoline schedulers for both scheduler arguments make detection and saving run
        // synchronously inside imageSnapped. Navigation events are recorded instead of acted on.
        val presenter = MultipleObjectsDetectorPresenter(CheckCameraPermissionUseCase(app),
            DetectSaveMultipleObjectsUseCase(sdk.pageProcessor(), sdk.providePageFileStorage(), sdk.imageProcessor(), twoObjects),
            object : Navigator { override fun navigate(event: Any) { events += event } },
            Schedulers.trampoline(), Schedulers.trampoline())
        presenter.setBatchEnabled(true)
        presenter.setMaxScannedObjects(3)
        // The view is built on a context wrapped in GalleroSDKTheme and attached through resume
        // before any picture is taken.
        presenter.resume(MultipleObjectsDetectorView(ContextThemeWrapper(app, R.style.GalleroSDKTheme), Robolectric.buildAttributeSet().build()))

        presenter.imageSnapped(sheetOnTable(400, 300).jpeg(), 90)
        // The first picture's two pages are below the maximum of 3, so nothing is navigated yet.
        assertEquals(emptyList<Any>(), events)
        presenter.imageSnapped(sheetOnTable(400, 300).jpeg(), 90)
        // 2 pages are below the maximum of 3, so the second picture's 2 more end the snapping with all 4.
        val pages = (events.single() as SaveAndFinishSnapping).snappedObjects
        assertEquals(4, pages.size)
        val storage = GalleroSDK(app).pageFileStorage()
        fun size(id: String, type: PageFileType) = File(storage.getImageURI(id, type).path!!).readBytes()
            .let { BitmapFactory.decodeByteArray(it, 0, it.size) }.let { it.width to it.height }
        // The 400x300 picture snapped with orientation 90 is stored upright as 300x400.
        assertEquals(300 to 400, size(pages[0].pageId, PageFileType.ORIGINAL))
        // The first quad spans half of each side, 0.5 x 300 by 0.5 x 400, so its document is
        // 150x200.
        assertEquals(150 to 200, size(pages[0].pageId, PageFileType.DOCUMENT))
    }

    @Test
    fun topBarButtonColoursMayBeGivenAsAnyNumber() {
        val activity = start(MultipleObjectsDetectorConfiguration().apply {
            // Both literals exceed the Int range, so Kotlin types them as Long; the screen still
            // applies them as colours.
            getCameraConfiguration()[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_ACTIVE_COLOR.key] = 0xFFFF0000
            getCameraConfiguration()[MultipleObjectsDetectorConfigurationParams.TOP_BAR_BUTTONS_INACTIVE_COLOR.key] = 0xFF808080
        })
        val colours = activity.findViewById<CheckableTextView>(R.id.flashButtonText).textColors
        // The active colour is used for the checked state and the inactive colour for the default
        // state.
        assertEquals(0xFFFF0000.toInt(), colours.getColorForState(intArrayOf(android.R.attr.state_checked), 0))
        assertEquals(0xFF808080.toInt(), colours.getColorForState(intArrayOf(), 0))
    }
}
