/*
 * Robolectric tests of the SDK entry point and the services it returns: licence refusal, page file
 * storage and where it lives, image processing with contour detection and cropping, page removal,
 * and Java serialization of a Page. Before each test, resetGalleroSdk clears the process-wide
 * component so the test builds one for its own application. Test images come from the shared
 * helpers sheetOnTable and blank, and their JPEG bytes come from the jpeg extension.
 */
package io.gallero.sdk

import android.app.Application
import android.graphics.Bitmap
import android.graphics.PointF
import android.os.Looper
import android.preference.PreferenceManager
import io.gallero.sap.IGalleroSDKLicenseErrorHandler
import io.gallero.sap.SdkFeature
import io.gallero.sap.Status
import io.gallero.sdk.persistence.CameraImageFormat
import io.gallero.sdk.persistence.InternalPageStorage
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.persistence.PageFileStorage.PageFileType
import io.gallero.sdk.persistence.PageStorageSettings
import io.gallero.sdk.process.ImageFilterType
import io.gallero.sdk.process.RotateOperation
import io.gallero.sdk.ui.view.interactor.RemovePageUseCase
import io.gallero.sdk.ui.view.interactor.SaveBitmapToFileUseCase
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import net.syvodor.snap.binarize.ImageProcessorBinarizer
import net.syvodor.snap.lib.detector.DetectionResult
import net.syvodor.snap.util.bitmap.ImageQualityOptimizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleroSDKTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetGalleroSdk()

    @Test
    fun licenceRefusesAndTellsTheHandlerOnTheMainLooper() {
        val sdk = GalleroSDK(app)
        // Two GalleroSDK instances share one component, the one kept for the process.
        assertSame(sdk.sdkComponent, GalleroSDK(app).sdkComponent)
        // With no licence set, the status is StatusFailureNotSet, and neither the licence info nor
        // the SDK reports an active licence.
        assertEquals(Status.StatusFailureNotSet, sdk.licenseInfo.status)
        assertFalse(sdk.licenseInfo.isValid)
        assertFalse(sdk.isLicenseActive)

        val heard = mutableListOf<Pair<Status, SdkFeature>>()
        val sapManager = sdk.sdkComponent!!.sapManager()
        sapManager.setLicenceErrorHandler(object : IGalleroSDKLicenseErrorHandler {
            override fun handleLicenceStatusError(status: Status, feature: SdkFeature) { heard += status to feature }
        })
        // The silent check refuses without calling the handler. The plain check refuses and posts
        // the handler call to the main looper, so the list stays empty until the looper is idled.
        assertFalse(sapManager.checkLicenseStatusSilently(SdkFeature.Barcode))
        assertFalse(sapManager.checkLicenseStatus(SdkFeature.EdgeDetection))
        assertTrue(heard.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        // Running the queued main-looper work delivers exactly one report, for the feature the
        // plain check asked about.
        assertEquals(listOf(Status.StatusFailureNotSet to SdkFeature.EdgeDetection), heard)
    }

    @Test
    fun pageFileStorageKeepsEachPagesFiles() {
        val storage = GalleroSDK(app).pageFileStorage()
        // Pages are added both from JPEG bytes and from a bitmap; each must get an image file and
        // a preview file for every PageFileType.
        val fromJpeg = storage.add(sheetOnTable().jpeg())
        val fromBitmap = storage.add(sheetOnTable())
        for (id in listOf(fromJpeg, fromBitmap)) for (type in PageFileType.values()) {
            assertTrue(File(storage.getImageURI(id, type).path!!).exists())
            assertTrue(File(storage.getPreviewImageURI(id, type).path!!).exists())
        }
        // Compared as sets because the order of the stored page ids is not fixed by the test.
        assertEquals(setOf(fromJpeg, fromBitmap), storage.getStoredPages().toSet())

        // Replacing the DOCUMENT image with a 200x100 bitmap must read back at width 200.
        storage.setImageForId(blank(200, 100), fromJpeg, PageFileType.DOCUMENT)
        assertEquals(200, decode(storage.getImageURI(fromJpeg, PageFileType.DOCUMENT).path!!).width)
        storage.setFilteredPreviewForId(blank().jpeg(), fromJpeg, ImageFilterType.BINARIZED)
        // A preview generated from a 1200x900 bitmap must fit within 600 on each side.
        val preview = storage.generateAndSetFilteredPreviewForId(sheetOnTable(1200, 900), fromJpeg, ImageFilterType.NONE)
        assertTrue(preview.width <= 600 && preview.height <= 600)
        // At this point the test expects a filtered preview file for every filter type, and after
        // removeFilteredPreviewImages it expects none.
        val filtered = ImageFilterType.values().map { File(storage.getFilteredPreviewImageURI(fromJpeg, it).path!!) }
        assertTrue(filtered.all { it.exists() })
        storage.removeFilteredPreviewImages(fromJpeg)
        assertTrue(filtered.none { it.exists() })

        // removeAllExcept keeps only the listed page; remove and removeAll report success with
        // true, and removeAll also deletes a page added after the others.
        storage.removeAllExcept(listOf(fromBitmap))
        assertEquals(listOf(fromBitmap), storage.getStoredPages())
        assertTrue(storage.remove(fromBitmap))
        assertTrue(storage.getStoredPages().isEmpty())
        val last = storage.add(blank().jpeg())
        assertTrue(storage.removeAll())
        assertFalse(File(storage.getImageURI(last, PageFileType.ORIGINAL).path!!).exists())
    }

    @Test
    fun pagesGoWhereTheSettingsSay() {
        val internal = GalleroSDK(app).pageFileStorage().add(blank().jpeg())
        // Without a custom path, each page gets its own directory under
        // filesDir/gallero-sdk/snapping_pages/<pageId>.
        assertTrue(File(app.filesDir, "gallero-sdk/snapping_pages/$internal").isDirectory)

        val custom = File(app.cacheDir, "custom")
        // commit writes the preference synchronously, so it is stored before the next GalleroSDK
        // is built; that instance must put its pages under the custom folder's snapping_pages.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("CUSTOM_SDK_FILES_PATH", custom.path).commit()
        val customId = GalleroSDK(app).pageFileStorage().add(blank().jpeg())
        assertTrue(File(custom, "snapping_pages/$customId").isDirectory)

        // Default settings give a bare file name; the settings built with true and PNG give a .png
        // name.
        assertEquals("document_image", InternalPageStorage(app, PageStorageSettings()).getDocumentImage("p").name)
        assertEquals("document_image.png", InternalPageStorage(app, PageStorageSettings(true, CameraImageFormat.PNG)).getDocumentImage("p").name)
    }

    @Test
    fun imageProcessingAndPageDetection() {
        val sdk = GalleroSDK(app)
        val binarized = ImageProcessorBinarizer(sdk.imageProcessor()).binarizeBitmap(sheetOnTable(), false)
        // Binarizing the sheet must leave only opaque black and opaque white pixels.
        assertEquals(setOf(0xFF000000.toInt(), 0xFFFFFFFF.toInt()), pixels(binarized).toSet())
        // A 90 degree rotation turns a 400x300 bitmap into a 300x400 one.
        val rotated = sdk.imageProcessor().process(sheetOnTable(400, 300), listOf(RotateOperation(90)))!!
        assertEquals(300 to 400, rotated.width to rotated.height)
        // For a 4000x3000 image and the argument 171, the optimizer must return an image 2000
        // wide.
        assertEquals(2000, ImageQualityOptimizer().optimizeImage(blank(4000, 3000), 171).width)

        val detector = sdk.contourDetector()
        assertEquals(DetectionResult.OK, detector.detect(sheetOnTable().jpeg()))
        val corners = detector.polygonF
        // Polygon points are relative to the image size: the first corner lies near (0.2, 0.15)
        // and the third near (0.8, 0.85), matching the sheet's bounds, within 0.03.
        assertEquals(0.2f, corners[0].x, 0.03f)
        assertEquals(0.15f, corners[0].y, 0.03f)
        assertEquals(0.8f, corners[2].x, 0.03f)
        assertEquals(0.85f, corners[2].y, 0.03f)
        // The plain grey image has no edges, so nothing is detected.
        assertEquals(DetectionResult.ERROR_NOTHING_DETECTED, detector.detect(blank().jpeg()))

        val page = Page(sdk.pageFileStorage().add(sheetOnTable()))
        // cropAndRotate keeps the polygon on the returned page and writes the DOCUMENT image. The
        // sheet covers 60% of 400 by 70% of 300, so 240x210, and the 90 degree turn makes it 210
        // wide and 240 high.
        val cropped = sdk.pageProcessor().cropAndRotate(page, 90, corners)
        assertEquals(corners, cropped.polygon)
        val document = decode(sdk.pageFileStorage().getImageURI(page.pageId, PageFileType.DOCUMENT).path!!)
        assertEquals(210f, document.width.toFloat(), 12f)
        assertEquals(240f, document.height.toFloat(), 12f)

        // A sheet turned by about 8 degrees, corners (150,45) (410,80) (380,350) (115,320): straightened, not boxed.
        val xs = intArrayOf(150, 410, 380, 115)
        val ys = intArrayOf(45, 80, 350, 320)
        // Pixel i sits at x = i % 512 and y = i / 512. It counts as inside when its cross product
        // with every edge, taken in corner order, is non-negative, so the corners must stay in
        // this winding order.
        val tilted = Bitmap.createBitmap(IntArray(512 * 384) { i ->
            val inside = (0 until 4).all { k -> (xs[(k + 1) % 4] - xs[k]) * (i / 512 - ys[k]) - (ys[(k + 1) % 4] - ys[k]) * (i % 512 - xs[k]) >= 0 }
            if (inside) 0xFFF0F0EC.toInt() else 0xFF302820.toInt()
        }, 512, 384, Bitmap.Config.ARGB_8888)
        assertEquals(DetectionResult.OK, detector.detect(tilted.jpeg()))
        val straightened = Page(sdk.pageFileStorage().add(tilted))
        sdk.pageProcessor().cropAndRotate(straightened, 0, detector.polygonF)
        val sheet = decode(sdk.pageFileStorage().getImageURI(straightened.pageId, PageFileType.DOCUMENT).path!!)
        // The expected size averages opposite sides of the tilted sheet. The top side is about 262
        // long and the bottom about 267, giving about 264 wide; the left side is about 277 and the
        // right about 272, giving about 274 high. A bounding box would instead be about 295x305.
        assertEquals(264f, sheet.width.toFloat(), 12f)
        assertEquals(274f, sheet.height.toFloat(), 12f)
        // Points 4% in from each corner must be light, with a blue channel above 0xC0; dark table
        // pixels there would mean the sheet was boxed rather than straightened.
        for ((x, y) in listOf(0.04 to 0.04, 0.96 to 0.04, 0.96 to 0.96, 0.04 to 0.96)) {
            assertTrue(sheet.getPixel((x * sheet.width).toInt(), (y * sheet.height).toInt()) and 0xFF > 0xC0)
        }
    }

    @Test
    fun cleanerRemovesPagesThroughTheUseCase() {
        val sdk = GalleroSDK(app)
        val pages = List(2) { Page(sdk.pageFileStorage().add(blank().jpeg())) }
        // removePages must emit one value and complete, after which neither page is stored.
        RemovePageUseCase(sdk.cleaner()).removePages(pages).test().assertValueCount(1).assertComplete()
        assertTrue(sdk.pageFileStorage().getStoredPages().isEmpty())
    }

    @Test
    fun aPageWithItsPolygonSurvivesJavaSerialization() {
        // A Java serialization round trip must give an equal Page, including its polygon and
        // detection status.
        val page = Page("p", listOf(PointF(0.1f, 0.2f), PointF(0.9f, 0.2f), PointF(0.9f, 0.8f), PointF(0.1f, 0.8f)), DetectionResult.OK)
        val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(page) } }.toByteArray()
        assertEquals(page, ObjectInputStream(bytes.inputStream()).readObject())
    }

    @Test
    fun aBitmapSavedIntoAMissingFolderGivesAnError() {
        // Saving into a folder that does not exist must fail with an IOException and emit no
        // value; saving into filesDir must emit the path of a non-empty file.
        SaveBitmapToFileUseCase().save(sheetOnTable(), 90, File(app.filesDir, "missing").path).test().assertNoValues().assertError(IOException::class.java)
        SaveBitmapToFileUseCase().save(sheetOnTable(), 90, app.filesDir.path).test().assertValue { File(it).length() > 0 }.assertComplete()
    }

    /**
     * Decodes a stored file so its pixel size can be checked.
     */
    private fun decode(path: String): Bitmap = android.graphics.BitmapFactory.decodeFile(path)

    /**
     * Copies every pixel, row by row, using the bitmap width as the stride.
     */
    private fun pixels(bitmap: Bitmap) = IntArray(bitmap.width * bitmap.height).also {
        bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
    }
}
