/*
 * Robolectric tests open the document scanner through its own newIntent with camera-configuration
 * entries, press its buttons and check view state, the activity result and the stored page files.
 * start() grants the camera permission unless told not to, then idles 1.5 s so the camera is open
 * and the shutter takes clicks. click() idles 200 ms after each press so posted work finishes.
 * Most tests turn auto-snapping off and work the shutter by hand; with the default configuration
 * the screen ends as licence-invalid instead.
 */
package io.gallero.sdk.ui.view.camera

import android.Manifest
import android.app.Activity
import android.provider.Settings
import android.os.Looper
import android.view.View
import android.widget.TextView
import io.gallero.sdk.GalleroSDK
import io.gallero.sdk.R
import io.gallero.sdk.resetGalleroSdk
import io.gallero.sdk.persistence.Page
import io.gallero.sdk.ui.utils.CheckableFrameLayout
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfiguration
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams
import io.gallero.sdk.ui.view.camera.configuration.DocumentScannerConfigurationParams.AUTO_SNAPPING_ENABLED
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.time.Duration
import net.syvodor.snap.camera.CameraPreviewMode
import net.syvodor.snap.camera.GalleroCameraView
import net.syvodor.snap.ui.PolygonView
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
class DocumentScannerActivityTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetGalleroSdk()
        // Pages are stored on the calling thread; results still come back through the main looper.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() = RxJavaPlugins.reset()

    /** Starts the screen with its own newIntent and lets the camera open (the shutter works 1 s after). */
    private fun start(vararg entries: Pair<DocumentScannerConfigurationParams, Serializable>, granted: Boolean = true): Activity {
        // Without the grant the screen starts on its permission view and requests CAMERA, as the
        // denied-permission test checks.
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val configuration = DocumentScannerConfiguration()
        // Each pair is written into the camera configuration map under its parameter's key; a
        // repeated parameter keeps its last value.
        entries.forEach { configuration.getCameraConfiguration()[it.first.key] = it.second }
        val activity = Robolectric.buildActivity(DocumentScannerActivity::class.java,
                DocumentScannerActivity.newIntent(app, configuration)).setup().get()
        idle(1500)
        return activity
    }

    /**
     * Runs the main looper forward by millis, 200 ms unless given, executing everything due by
     * then.
     */
    private fun idle(millis: Long = 200) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Reads the Page array stored under SNAPPED_PAGE_EXTRA; the !! fails the test if the result
     * carries none.
     */
    private fun Activity.snappedPages(): List<Page> =
        shadowOf(this).resultIntent.getParcelableArrayExtra(DocumentScannerActivity.SNAPPED_PAGE_EXTRA)!!.map { it as Page }

    @Test
    fun cameraFramesEndInLicenseInvalid() {
        val activity = start()
        assertTrue(activity.findViewById<View>(R.id.galleroCameraView) is GalleroCameraView)
        assertTrue(activity.findViewById<View>(R.id.polygonView) is PolygonView)
        // Every control of the camera screen must be inflated, not just the camera and polygon
        // views.
        listOf(R.id.shutterBtn, R.id.cancelBtn, R.id.flashBtn, R.id.autoSnapBtn, R.id.multiPageBtn, R.id.hint)
                .forEach { assertTrue(activity.findViewById<View>(it) != null) }
        // Together with start's 1.5 s, by 2.5 s after launch the screen has finished with
        // RESULT_LICENSE_INVALID.
        idle(1000)
        assertTrue(activity.isFinishing)
        assertEquals(DocumentScannerActivity.RESULT_LICENSE_INVALID, shadowOf(activity).resultCode)
    }

    @Test
    fun shutterStoresThePageAndCloses() {
        val activity = start(AUTO_SNAPPING_ENABLED to false)
        activity.click(R.id.shutterBtn)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Exactly one page is returned, and page storage holds both its original and its document
        // image as non-empty files.
        val page = activity.snappedPages().single()
        val storage = GalleroSDK(app).sdkComponent!!.pageStorage()
        assertTrue(storage.getOriginalImage(page.pageId).length() > 0)
        assertTrue(storage.getDocumentImage(page.pageId).length() > 0)
    }

    @Test
    fun multiPageSnapsUntilTheMaximum() {
        val activity = start(AUTO_SNAPPING_ENABLED to false,
                DocumentScannerConfigurationParams.MULTI_PAGE_ENABLED to true,
                DocumentScannerConfigurationParams.MAX_NUMBER_OF_PAGES to 2)
        // After the first of two allowed pages the screen stays open and the save button reads "1
        // page". The second shot reaches MAX_NUMBER_OF_PAGES = 2 and finishes with both pages,
        // each under its own id.
        activity.click(R.id.shutterBtn)
        assertFalse(activity.isFinishing)
        assertEquals("1 page", activity.findViewById<TextView>(R.id.saveBtn).text.toString())
        activity.click(R.id.shutterBtn)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(2, activity.snappedPages().map { it.pageId }.distinct().size)
    }

    @Test
    fun cancelGivesResultCanceled() {
        val activity = start(AUTO_SNAPPING_ENABLED to false)
        activity.click(R.id.cancelBtn)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun buttonsToggleTheState() {
        val activity = start(AUTO_SNAPPING_ENABLED to false)
        // Flash, multi-page and auto-snap all start unchecked and a click checks each one. A
        // second flash click unchecks it again, so the buttons toggle rather than latch.
        for (id in listOf(R.id.flashBtn, R.id.multiPageBtn, R.id.autoSnapBtn)) {
            val button = activity.findViewById<CheckableFrameLayout>(id)
            assertFalse(button.isChecked)
            activity.click(id)
            assertTrue(button.isChecked)
        }
        activity.click(R.id.flashBtn)
        assertFalse(activity.findViewById<CheckableFrameLayout>(R.id.flashBtn).isChecked)
    }

    @Test
    fun deniedPermissionShowsThePermissionViewWhoseButtonOpensTheSettings() {
        val activity = start(granted = false)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.cameraPermissionView).visibility)
        // The activity asks for exactly the camera permission, and enableCameraBtn opens the
        // system app-details screen for this package.
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        activity.click(R.id.enableCameraBtn)
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:io.gallero.sdk", settings.dataString)
    }

    @Test
    fun configurationReachesFragmentViewAndPresenter() {
        val activity = start(AUTO_SNAPPING_ENABLED to false,
                DocumentScannerConfigurationParams.FLASH_ENABLED to true,
                DocumentScannerConfigurationParams.MULTI_PAGE_ENABLED to true,
                DocumentScannerConfigurationParams.MULTI_PAGE_BUTTON_HIDDEN to true,
                DocumentScannerConfigurationParams.CANCEL_BUTTON_TITLE to "Back",
                DocumentScannerConfigurationParams.PAGE_COUNTER_BUTTON_TITLE to "Done (%d)",
                DocumentScannerConfigurationParams.CAMERA_PREVIEW_MODE to CameraPreviewMode.FIT_IN,
                DocumentScannerConfigurationParams.DOCUMENT_IMAGE_SIZE_LIMIT to Page.Size(100, 100))
        // FLASH_ENABLED checks the flash button, MULTI_PAGE_BUTTON_HIDDEN hides the multi-page
        // button and CAMERA_PREVIEW_MODE reaches the camera view.
        assertTrue(activity.findViewById<CheckableFrameLayout>(R.id.flashBtn).isChecked)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.multiPageBtn).visibility)
        assertEquals("Back", activity.findViewById<TextView>(R.id.cancelBtn).text.toString())
        assertEquals(CameraPreviewMode.FIT_IN, activity.findViewById<GalleroCameraView>(R.id.galleroCameraView).previewMode)
        activity.click(R.id.shutterBtn)
        // PAGE_COUNTER_BUTTON_TITLE is a format string, so "Done (%d)" with one page reads "Done
        // (1)". With multi-page on, the shutter does not finish the screen; the save button does.
        assertEquals("Done (1)", activity.findViewById<TextView>(R.id.saveBtn).text.toString())
        activity.click(R.id.saveBtn)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // DOCUMENT_IMAGE_SIZE_LIMIT is carried onto the returned page.
        assertEquals(Page.Size(100, 100), activity.snappedPages().single().documentImageSizeLimit)
    }

    @Test
    fun theStartupMessageShowsOnceThePermissionIsGranted() {
        val activity = start(AUTO_SNAPPING_ENABLED to false)
        // startup_massage is visible once start has granted the permission and idled.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.startup_massage).visibility)
    }
}
